/*
 * Binds eight HistoryActivity view fields by looking up each id in a root view and checking its
 * type, and sets them back to null in unbind. The one-argument constructor uses the activity
 * window's decor view as root, so it must run after the layout is set. A required view that is
 * missing makes binding fail, and a second unbind throws because the first one clears the target.
 */
package com.gartera.massagerCN.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aigestudio.datepicker.views.DatePicker;

import com.gartera.massagerCN.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // Delegates to the two-argument constructor with the window's root view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    // Each lookup names its field, so a missing or wrongly typed view is reported by field name.
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'datePicker'", DatePicker.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    target.textCreateTime = Utils.findRequiredViewAsType(source, R.id.text_create_time, "field 'textCreateTime'", TextView.class);
    target.textDuraTime = Utils.findRequiredViewAsType(source, R.id.text_dura_time, "field 'textDuraTime'", TextView.class);
    target.textPower = Utils.findRequiredViewAsType(source, R.id.text_power, "field 'textPower'", TextView.class);
    target.btnStartTreatment = Utils.findRequiredViewAsType(source, R.id.btn_start_treatment, "field 'btnStartTreatment'", Button.class);
    target.containerTreatmentDetail = Utils.findRequiredViewAsType(source, R.id.container_treatment_detail, "field 'containerTreatmentDetail'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // The first unbind clears target, so calling unbind again ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the references to the views held by the activity.
    target.datePicker = null;
    target.toolbar = null;
    target.rcv = null;
    target.textCreateTime = null;
    target.textDuraTime = null;
    target.textPower = null;
    target.btnStartTreatment = null;
    target.containerTreatmentDetail = null;
  }
}
