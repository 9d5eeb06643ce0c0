/*
 * Wires a StartFragment to its inflated layout. The constructor looks up seven views by id and
 * stores them in the fragment's fields. It then gives four more views click listeners, and each of
 * them forwards to the fragment's single onViewClicked, which tells them apart by view id. unbind
 * runs once after construction and reverses both steps.
 */
package com.gartera.massagerCN.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartera.massagerCN.R;

public class StartFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are gone, and
   * unbind uses it to reject a second call.
   */
  private StartFragment target;

  /**
   * The four click views are kept only so unbind can detach their listeners. The fragment holds no
   * field for them.
   */
  private View btnMode;

  private View btnHistory;

  private View btnPowerDown;

  private View powerUp;

  @UiThread
  public StartFragment_ViewBinding(final StartFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if source lacks the id or the view
    // has another class. A layout that no longer matches the fragment therefore fails here, at
    // bind time.
    target.imgMode = Utils.findRequiredViewAsType(source, R.id.img_mode, "field 'imgMode'", ImageView.class);
    target.textMode = Utils.findRequiredViewAsType(source, R.id.text_mode, "field 'textMode'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.progressTime = Utils.findRequiredViewAsType(source, R.id.progress_time, "field 'progressTime'", SeekBar.class);
    target.textPower = Utils.findRequiredViewAsType(source, R.id.text_power, "field 'textPower'", TextView.class);
    // btnStart is bound only as a field and gets no listener here, unlike the four views below.
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", ImageView.class);
    target.textRemainTime = Utils.findRequiredViewAsType(source, R.id.text_remain_time, "field 'textRemainTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_mode, "method 'onViewClicked'");
    btnMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_history, "method 'onViewClicked'");
    btnHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_power_down, "method 'onViewClicked'");
    btnPowerDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_up, "method 'onViewClicked'");
    powerUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMode = null;
    target.textMode = null;
    target.textTime = null;
    target.progressTime = null;
    target.textPower = null;
    target.btnStart = null;
    target.textRemainTime = null;

    // Listeners are removed before the references are nulled, so a later click on a view still
    // held elsewhere cannot reach a fragment whose fields are now null.
    btnMode.setOnClickListener(null);
    btnMode = null;
    btnHistory.setOnClickListener(null);
    btnHistory = null;
    btnPowerDown.setOnClickListener(null);
    btnPowerDown = null;
    powerUp.setOnClickListener(null);
    powerUp = null;
  }
}
