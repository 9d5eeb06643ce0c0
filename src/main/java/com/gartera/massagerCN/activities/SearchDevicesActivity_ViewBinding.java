/*
 * Fills SearchDevicesActivity's four view fields from a view tree and clears them again. The
 * one-argument constructor uses the activity's decor view as the root. The two-argument
 * constructor looks up each id and casts it to the field's type, throwing with the given field
 * description when the view is missing or of another type. unbind clears target first and then
 * nulls the fields, so a second call throws IllegalStateException.
 */
package com.gartera.massagerCN.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartera.massagerCN.R;

public class SearchDevicesActivity_ViewBinding implements Unbinder {
  private SearchDevicesActivity target;

  @UiThread
  public SearchDevicesActivity_ViewBinding(SearchDevicesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDevicesActivity_ViewBinding(SearchDevicesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDevicesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rcv = null;
    target.progress = null;
    target.btnRefresh = null;
  }
}
