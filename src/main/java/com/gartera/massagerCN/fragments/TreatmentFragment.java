/*
 * Lets the user pick a treatment in two ways: from a spinner list, or by rotating a standing
 * figure through four orientations and tapping one of four areas. The matching images and
 * description are shown for the pick. The choice is saved through MassagerApp.setMassageParam as a
 * mode with an index (0 with the list position, or 1 with orientation*4+area), and EventBus events
 * ask the app to set the mode and start treatment. setMode reads the saved pair back to restore
 * the display. Rotation comes from the rotate buttons or from horizontal swipes that MainActivity
 * forwards to onTouchEvent.
 */
package com.gartera.massagerCN.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartera.massagerCN.Constants;
import com.gartera.massagerCN.MainActivity;
import com.gartera.massagerCN.MassagerApp;
import com.gartera.massagerCN.R;
import com.gartera.massagerCN.utils.MyEvent;
import com.zhy.android.percent.support.PercentLinearLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class TreatmentFragment extends Fragment implements MainActivity.MyTouchListener {

  private static final String TAG = "TreatFragment";
  private Unbinder bind;
  @BindView(R.id.spinner) Spinner spinner;
  @BindView(R.id.btn_start_treatment) Button btnStartTreatment;
  @BindView(R.id.text_treatment_content) TextView textTreatmentContent;
  @BindView(R.id.iv_treatment_image) ImageView ivTreatmentImage;
  @BindView(R.id.iv_standing_man) ImageView ivStandingMan;
  @BindView(R.id.container_rotate) PercentLinearLayout containerRotate;
  @BindView(R.id.iv_areas) ImageView ivAreas;
  @BindView(R.id.container_treatment_detail) LinearLayout containerTreatmentDetail;
  
  /**
   * Position of the last ACTION_DOWN. It is moved forward after each swipe step, so one long drag
   * can rotate the figure more than once.
   */
  private float actionDownX;
  private float actionDownY;
  /**
   * Screen bounds of containerRotate, refreshed on every global layout pass. They stay zero until
   * the first pass.
   */
  private int containerHeight, containerWidth, containerX, containerY;
  /**
   * True from an ACTION_DOWN inside the container until ACTION_UP. Moves rotate the figure only
   * while it is true.
   */
  private boolean ifTouchInContainer = false;
  /**
   * Last spinner position. It is the shared index into matters, mattersDesc and
   * Constants.treatmentPics.
   */
  private int currentListTreat;
  int currentOri = 0;           // 人站的方向确定
  /**
   * Encoded as orientation*4 + area, so currentOriTreat / 4 gives the orientation and
   * currentOriTreat % 4 gives the area. For example, orientation 2 and area 3 give 11.
   */
  int currentOriTreat = -1;         // 选中的治疗区域，-1 表示未选
  /**
   * These are indexed by currentOri: one figure image per orientation and one area overview per
   * orientation. A highlighted area comes from allTreats[orientation][area].
   */
  int[] manOriPics = {R.drawable.ren_1, R.drawable.ren_2, R.drawable.ren_3, R.drawable.ren_4};
  int[] treatPics = {R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four};
  int[][] allTreats = {
      {R.drawable.one_1, R.drawable.one_2, R.drawable.one_3, R.drawable.one_4},
      {R.drawable.two_1, R.drawable.two_2, R.drawable.two_3, R.drawable.two_4},
      {R.drawable.three_1, R.drawable.three_2, R.drawable.three_3, R.drawable.three_4},
      {R.drawable.four_1, R.drawable.four_2, R.drawable.four_3, R.drawable.four_4}
  };

  /**
   * Loaded in onViewCreated and indexed by spinner position, so each array needs an entry for
   * every spinner item.
   */
  String[] matters, mattersDesc;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_treatment, container, false);
    bind = ButterKnife.bind(this, view);
    ((MainActivity) getActivity()).registerMyTouchListener(this);

    // Runs on every layout pass, not just once, so the stored bounds follow later size or position
    // changes.
    view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      containerHeight = containerRotate.getHeight();
      containerWidth = containerRotate.getWidth();
      int[] location = new int[2];
      containerRotate.getLocationOnScreen(location);
      containerX = location[0];
      containerY = location[1];
    });

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    matters = getResources().getStringArray(R.array.matters);
    mattersDesc = getResources().getStringArray(R.array.matters_describe);
    initView();
  }

  private void initView() {
    containerTreatmentDetail.setVisibility(View.GONE);
    // setManOri also saves mode 1 with currentOriTreat, so at this point the saved parameters
    // become (1, -1).
    setManOri();

    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.e(TAG, "onItemSelected: " + i);
        currentListTreat = i;
        // Position 0 only updates currentListTreat and leaves the panel as it is. Any other
        // position shows the panel and fills it.
        if (i > 0) {
          containerTreatmentDetail.setVisibility(View.VISIBLE);
          setTreatmentDetail();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });

    // EVENT_START_TREATMENT is posted at once. After 500 ms, on the main thread, the panel is
    // hidden, mode 0 is stored with the list index, and EVENT_SET_MODE is posted.
    btnStartTreatment.setOnClickListener(view -> {
      Flowable.timer(500, TimeUnit.MILLISECONDS, Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(aLong -> {
            containerTreatmentDetail.setVisibility(View.GONE);
            MassagerApp.setMassageParam(getActivity(),0,currentListTreat);
            EventBus.getDefault().post(new MyEvent(Constants.EVENT_SET_MODE));
          });
      EventBus.getDefault().post(new MyEvent(Constants.EVENT_START_TREATMENT));
    });

  }

  private void setTreatmentDetail() {
    SpannableStringBuilder  spansb = new SpannableStringBuilder();
    SpannableString spanFirst = new SpannableString(matters[currentListTreat]);
    StyleSpan spanstyle = new StyleSpan(Typeface.BOLD);
    RelativeSizeSpan spansize = new RelativeSizeSpan(1.2f);
    // Bold and 1.2x size cover only the name. The colon and the description appended after it stay
    // plain.
    spanFirst.setSpan(spanstyle,0,spanFirst.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    spanFirst.setSpan(spansize,0,spanFirst.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    spansb.append(spanFirst).append(":").append(mattersDesc[currentListTreat]);
    textTreatmentContent.setText(spansb);
    ivTreatmentImage.setImageResource(Constants.treatmentPics[currentListTreat]);
  }

  private void setManOri() {
    // Keeps currentOri in 0..3. Each caller changes it by one step, so a single correction by 4 is
    // enough: 4 becomes 0, and -1 becomes 3.
    if (currentOri >= 4) {
      currentOri = currentOri - 4;
    } else if (currentOri < 0) {
      currentOri = currentOri + 4;
    }
    setCurrentTreatPic();
    ivStandingMan.setImageResource(manOriPics[currentOri]);
  }

  private void setCurrentTreatPic() {

    // Every call saves mode 1 with the current area code, including the call made on each
    // rotation. This overwrites a saved list choice.
    MassagerApp.setMassageParam(getActivity(),1,currentOriTreat);

    // The highlighted picture is shown only under the orientation that owns the chosen area. With
    // no area chosen, or with an area from another orientation (currentOriTreat / 4 differs from
    // currentOri), the plain overview for the current orientation is shown.
    if (currentOriTreat == -1) {
      ivAreas.setImageResource(treatPics[currentOri]);
    } else if ((currentOriTreat / 4) == currentOri) {
      //            指定部分
      ivAreas.setImageResource(allTreats[currentOriTreat / 4][currentOriTreat % 4]);
    } else {
      ivAreas.setImageResource(treatPics[currentOri]);
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    bind.unbind();
  }

  @OnClick({R.id.iv_rotateLeft, R.id.iv_rotateRight, R.id.btn_area0, R.id.btn_area1, R.id.btn_area2, R.id.btn_area3})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_rotateLeft:
        currentOri++;
        setManOri();
        break;
      case R.id.iv_rotateRight:
        currentOri--;
        setManOri();
        break;
      case R.id.btn_area0:
        // The area code combines the orientation and the button. In orientation 2, btn_area1 gives
        // 9, which is read back as allTreats[2][1].
        currentOriTreat = currentOri * 4 + 0;
        setCurrentTreatPic();
        // setCurrentTreatPic has already saved the area before toStartFragment posts its events.
        toStartFragment();
        break;
      case R.id.btn_area1:
        currentOriTreat = currentOri * 4 + 1;
        setCurrentTreatPic();
        toStartFragment();
        break;
      case R.id.btn_area2:
        currentOriTreat = currentOri * 4 + 2;
        setCurrentTreatPic();
        toStartFragment();
        break;
      case R.id.btn_area3:
        currentOriTreat = currentOri * 4 + 3;
        setCurrentTreatPic();
        toStartFragment();
        break;
    }
  }

  private void toStartFragment() {
    // Same events as the start button, in reverse order: EVENT_SET_MODE now, then
    // EVENT_START_TREATMENT after 200 ms on the main thread.
    Flowable.timer(200, TimeUnit.MILLISECONDS, Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(aLong -> {
          EventBus.getDefault().post(new MyEvent(Constants.EVENT_START_TREATMENT));
        });
    EventBus.getDefault().post(new MyEvent(Constants.EVENT_SET_MODE));
  }

  @Override
  public void onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        actionDownX = event.getX();
        actionDownY = event.getY();
        // Compares the event coordinates with the container bounds captured after layout.
        if (actionDownX >= containerX && actionDownX <= containerX + containerWidth
            && actionDownY >= containerY && actionDownY <= containerY + containerHeight) {
          ifTouchInContainer = true;
        }
        break;
      case MotionEvent.ACTION_UP:
        ifTouchInContainer = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (ifTouchInContainer) {
          float moveX = event.getX();
          float moveY = event.getY();

          // A swipe step needs horizontal travel above a third of the width and vertical travel
          // under a fifth of the height, both using integer division. For a 300x500 container,
          // that means more than 100 px across and less than 100 px down.
          if (Math.abs(moveX - actionDownX) > (containerWidth / 3) && Math
              .abs(moveY - actionDownY) < (containerHeight / 5)) {
            // A right swipe lowers currentOri, as iv_rotateRight does, and a left swipe raises it,
            // as iv_rotateLeft does.
            if (moveX > actionDownX) {
              currentOri--;
            } else {
              currentOri++;
            }
            setManOri();
            actionDownX = moveX;
            actionDownY = moveY;
          }
        }

        break;
    }
  }

  private boolean ifVisible;

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    ifVisible = !hidden;
  }

  public void setMode() {
    int[] massageParam = MassagerApp.getMassageParam(getActivity());
    // massageParam[0] is the stored mode (0 for list, 1 for area) and massageParam[1] is the index
    // for that mode.
    if (massageParam[0] == 0) {
      // For a position above 0, setSelection can lead onItemSelected to show and fill the detail
      // panel. The delayed step hides the panel again on the main thread after 100 ms.
      spinner.setSelection(massageParam[1]);
      Flowable.timer(100,TimeUnit.MILLISECONDS,Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(aLong -> containerTreatmentDetail.setVisibility(View.GONE));
    } else if (massageParam[0] == 1) {
      currentOriTreat = massageParam[1];
      // Integer division recovers the orientation. For a stored -1 it gives 0, so the first figure
      // image is used.
      currentOri = currentOriTreat / 4;
      // The images are set directly rather than through setManOri, so restoring them does not save
      // the parameters again.
      ivStandingMan.setImageResource(manOriPics[currentOri]);
      // A session started before any area was picked stores -1, which shows the whole figure.
      ivAreas.setImageResource(currentOriTreat == -1 ? treatPics[currentOri] : allTreats[currentOriTreat /4][currentOriTreat %4]);

    }
  }
}
