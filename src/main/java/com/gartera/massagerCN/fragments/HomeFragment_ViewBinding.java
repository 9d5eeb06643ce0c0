/*
 * Connects HomeFragment's annotated fields to views in its inflated layout, and routes clicks on
 * four buttons to onViewClicked. unbind undoes both. Each required lookup throws if the id is
 * missing or the view has the wrong type, and names the field in its message. Four view fields
 * keep the clicked views so unbind can detach their listeners.
 */
package com.gartera.massagerCN.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartera.massagerCN.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private HomeFragment target;

  private View view2131296298;

  private View view2131296293;

  private View view2131296300;

  private View view2131296299;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused for each of the four buttons in turn, so each is stored in its own field before the
    // next lookup.
    View view;
    target.containerTop = Utils.findRequiredViewAsType(source, R.id.container_top, "field 'containerTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_bluetooth, "field 'btnBluetooth' and method 'onViewClicked'");
    target.btnBluetooth = Utils.castView(view, R.id.btn_bluetooth, "field 'btnBluetooth'", ImageButton.class);
    view2131296298 = view;
    // Each listener passes the clicked view to onViewClicked, which picks the action from the
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_addDevice, "field 'btnAddDevice' and method 'onViewClicked'");
    target.btnAddDevice = Utils.castView(view, R.id.btn_addDevice, "field 'btnAddDevice'", Button.class);
    view2131296293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lastTreatment, "field 'btnLastTreatment' and method 'onViewClicked'");
    target.btnLastTreatment = Utils.castView(view, R.id.btn_lastTreatment, "field 'btnLastTreatment'", Button.class);
    view2131296300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_history, "field 'btnHistory' and method 'onViewClicked'");
    target.btnHistory = Utils.castView(view, R.id.btn_history, "field 'btnHistory'", Button.class);
    view2131296299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second call to unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the cleared state holds even if a later step
    // fails.
    this.target = null;

    target.containerTop = null;
    target.btnBluetooth = null;
    target.btnAddDevice = null;
    target.btnLastTreatment = null;
    target.btnHistory = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it alive.
    view2131296298.setOnClickListener(null);
    view2131296298 = null;
    view2131296293.setOnClickListener(null);
    view2131296293 = null;
    view2131296300.setOnClickListener(null);
    view2131296300 = null;
    view2131296299.setOnClickListener(null);
    view2131296299 = null;
  }
}
