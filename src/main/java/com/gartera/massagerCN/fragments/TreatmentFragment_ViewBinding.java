/*
 * Connects a TreatmentFragment to its layout. The constructor finds eight views by id and assigns
 * them to the fragment's fields. It then attaches click listeners to the two rotate controls and
 * the four area buttons, and each listener forwards to the fragment's onViewClicked, which
 * branches on view id. unbind may run once after construction and undoes both steps. The fragment
 * calls it from onDestroyView.
 */
package com.gartera.massagerCN.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartera.massagerCN.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class TreatmentFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses the null value to reject a repeated call.
   */
  private TreatmentFragment target;

  /**
   * These six views are held only so unbind can detach their listeners. The fragment has no fields
   * for them.
   */
  private View ivRotateLeft;

  private View ivRotateRight;

  private View btnArea0;

  private View btnArea1;

  private View btnArea2;

  private View btnArea3;

  @UiThread
  public TreatmentFragment_ViewBinding(final TreatmentFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the field name in its message if source lacks the id or the
    // view is not of the stated class. A mismatch between layout and fragment therefore fails at
    // bind time rather than on first use.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.ivStandingMan = Utils.findRequiredViewAsType(source, R.id.iv_standing_man, "field 'ivStandingMan'", ImageView.class);
    // containerRotate is requested as the percent-layout class the fragment declares, so the
    // layout must use that class for this id.
    target.containerRotate = Utils.findRequiredViewAsType(source, R.id.container_rotate, "field 'containerRotate'", PercentLinearLayout.class);
    target.ivAreas = Utils.findRequiredViewAsType(source, R.id.iv_areas, "field 'ivAreas'", ImageView.class);
    target.textTreatmentContent = Utils.findRequiredViewAsType(source, R.id.text_treatment_content, "field 'textTreatmentContent'", TextView.class);
    target.ivTreatmentImage = Utils.findRequiredViewAsType(source, R.id.iv_treatment_image, "field 'ivTreatmentImage'", ImageView.class);
    target.containerTreatmentDetail = Utils.findRequiredViewAsType(source, R.id.container_treatment_detail, "field 'containerTreatmentDetail'", LinearLayout.class);
    target.btnStartTreatment = Utils.findRequiredViewAsType(source, R.id.btn_start_treatment, "field 'btnStartTreatment'", Button.class);
    // Rotate and area clicks pass through a debouncing listener, which hands the clicked view to
    // onViewClicked so it can switch on the id.
    view = Utils.findRequiredView(source, R.id.iv_rotateLeft, "method 'onViewClicked'");
    ivRotateLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rotateRight, "method 'onViewClicked'");
    ivRotateRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_area0, "method 'onViewClicked'");
    btnArea0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_area1, "method 'onViewClicked'");
    btnArea1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_area2, "method 'onViewClicked'");
    btnArea2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_area3, "method 'onViewClicked'");
    btnArea3 = view;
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
    TreatmentFragment target = this.target;
    // A second call throws here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.ivStandingMan = null;
    target.containerRotate = null;
    target.ivAreas = null;
    target.textTreatmentContent = null;
    target.ivTreatmentImage = null;
    target.containerTreatmentDetail = null;
    target.btnStartTreatment = null;

    // Detaching matters here. onViewClicked redraws images through the fragment's view fields, and
    // those fields were just nulled, so a later click must not reach it.
    ivRotateLeft.setOnClickListener(null);
    ivRotateLeft = null;
    ivRotateRight.setOnClickListener(null);
    ivRotateRight = null;
    btnArea0.setOnClickListener(null);
    btnArea0 = null;
    btnArea1.setOnClickListener(null);
    btnArea1 = null;
    btnArea2.setOnClickListener(null);
    btnArea2 = null;
    btnArea3.setOnClickListener(null);
    btnArea3 = null;
  }
}
