/*
 * Runs a treatment session on a connected device. The user picks mode, duration and power, and
 * start/pause sends command sequences through the host activity's BluetoothService while a
 * one-second countdown shows the remaining time. The time field holds seconds and is shared by the
 * seek bar, the countdown, which writes the remaining seconds back to it, and the command builder.
 * flag_started and flag_paused track the running and paused states. A fresh start inserts a
 * HistoryBean, and device replies reach onNotify because the fragment registers itself with
 * MainActivity.
 */
package com.gartera.massagerCN.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartera.massagerCN.BluetoothService;
import com.gartera.massagerCN.Constants;
import com.gartera.massagerCN.MainActivity;
import com.gartera.massagerCN.MassagerApp;
import com.gartera.massagerCN.R;
import com.gartera.massagerCN.activities.HistoryActivity;
import com.gartera.massagerCN.activities.SelectModeActivity;
import com.gartera.massagerCN.bean.HistoryBean;
import com.gartera.massagerCN.greendao.HistoryBeanDao;
import com.gartera.massagerCN.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class StartFragment extends Fragment implements MainActivity.BLENotifyListener {
    @BindView(R.id.img_mode)
    ImageView imgMode;
    @BindView(R.id.text_mode)
    TextView textMode;
    @BindView(R.id.text_time)
    TextView textTime;
    @BindView(R.id.text_remain_time)
    TextView textRemainTime;
    @BindView(R.id.progress_time)
    SeekBar progressTime;
    @BindView(R.id.text_power)
    TextView textPower;
    @BindView(R.id.btn_start)
    ImageView btnStart;
    private Unbinder bind;

    /**
     * Indexes Constants.modePics and R.array.modes, and is sent to the device as currentMode + 1.
     */
    private int currentMode;
    /**
     * Seconds. The countdown overwrites it with the seconds left, so pausing and then starting
     * again resends and counts down only what remains.
     */
    private int time;
    private int power;
    private boolean flag_started;
    /**
     * Set by a pause, so the next start resumes without inserting a second history row; stopping
     * and resetting clear it.
     */
    private boolean flag_paused;
    private static final String TAG = "StartFragment";

    private BluetoothService mBluetoothService;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other activity makes this cast throw.
        mBluetoothService = ((MainActivity) context).getBluetoothService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_start, container, false);

        bind = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ticks set the views' texts, so the countdown ends with them.
        stopCountDown();
        bind.unbind();
    }

    /**
     * Applies a stored session. The mode is applied only for family 2. The duration goes through
     * setProgressTime, which restarts the device if it is running, and the power is sent. For
     * example, durationTime 15 gives time 900 and seek bar 15.
     */
    public void setData(HistoryBean historyBean){
        int family = historyBean.getMassageFamily();
        if (family==2){
            currentMode = historyBean.getMassageType();
            setMode();
        }
        setProgressTime(historyBean.getDurationTime());
        progressTime.setProgress(historyBean.getDurationTime());

        power = historyBean.getLevel();
        setPower();
    }

    /**
     * Restores the defaults: mode 0, 20 minutes (1200 s), power 1, stopped, and a remaining label
     * of "00 min 00 s". It sends no command to the device.
     */
    public void reset(){
        currentMode = 0;
        Glide.with(getActivity()).load(Constants.modePics[currentMode]).into(imgMode);
        textMode.setText(getResources().getStringArray(R.array.modes)[currentMode]);
        time = 20*60;
        progressTime.setProgress(20);

        power = 1;
        textPower.setText(String.valueOf(power));

        flag_started = false;
        flag_paused = false;
        btnStart.setImageResource(R.mipmap.kaishi);


        stopCountDown();
        textRemainTime.setText(secondString(0));
    }

    /**
     * The M and d fields are not padded, so a day is stored like "2020-3-7" rather than
     * "2020-03-07".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    private HistoryBeanDao historyDao;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).registerNotifyListener(this);

        textPower.setText(String.valueOf(power));

        textMode.setText(getResources().getStringArray(R.array.modes)[0]);
        flag_started = false;
        flag_paused = false;
        btnStart.setImageResource(R.mipmap.kaishi);

        time = 20*60;

        power = 1;
        textPower.setText(String.valueOf(power));

        historyDao = MassagerApp.getHistoryDao(getActivity());

        // throttleFirst keeps the first click in each 1000 ms window and drops the rest, so a
        // double tap cannot start and then immediately pause.
        RxView.clicks(btnStart)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (mBluetoothService ==null){
                        mBluetoothService = ((MainActivity)getActivity()).getBluetoothService();
                    }
                    if (!mBluetoothService.ifConnected()){
                        ToastUtil.showToast(getActivity(),"no device connected");
                    }else {
                        startTreatment();
                    }
                });


        progressTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label follows the drag live, but time changes only when the touch is
                // released.
                textTime.setText(String.format("%s min", i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                setProgressTime(progress);
            }
        });
    }

    /**
     * Converts minutes to seconds, for example 15 to 900. While running, it pauses the device,
     * resends all settings and restarts the countdown at the full new length.
     */
    private void setProgressTime(int min){
        time = 60 * min;//min
        if (flag_started) {
            send(Constants.CMD_暂停);
            setStartAttrs();
            countDown(time);
        }
    }

    private void stopTreatment(){
        flag_started = false;
        flag_paused = false;
        btnStart.setImageResource(R.mipmap.kaishi);
        // Unlike reset, this also tells the device to pause.
        send(Constants.CMD_暂停);

        stopCountDown();
    }

    /**
     * Toggles the session. From stopped or paused, it sends the settings, records history only on
     * a fresh start, and starts the countdown. While running, it pauses the device and freezes
     * time at the seconds left.
     */
    private void startTreatment(){
        if (!flag_started){
            Log.e("aaa", "startTreatment: ");

            setStartAttrs();
            if (!flag_paused) {
                long currentTimeMillis = System.currentTimeMillis();
                // Integer division truncates, for example when a stop leaves 754 s, the next fresh
                // start records 12 minutes.
                int minutes = time / 60;
                int[] massageParam = MassagerApp.getMassageParam(getActivity());
                String date = dateFormat.format(currentTimeMillis);
                HistoryBean historyBean = new HistoryBean(currentTimeMillis, minutes, 0, massageParam[0], massageParam[1], power, date);
                historyDao.insert(historyBean);
            }
            countDown(time);
        }else{
            send(Constants.CMD_暂停);
            flag_paused = true;
            stopCountDown();
        }
        flag_started = !flag_started;
        btnStart.setImageResource(flag_started?R.mipmap.zanting:R.mipmap.kaishi);
    }

    /**
     * Sends mode, time, power and start in that order, 20 ms apart, from a new thread. Each send
     * runs on the UI thread. time and power are read when each send runs, not when this is called.
     * For family 0, a type above 9 is shifted by 6, so type 10 is sent as mode 17.
     */
    private void setStartAttrs() {
        Flowable.just("")
                .observeOn(Schedulers.newThread())
                .subscribe(o -> {
                    Thread.sleep(20);
                    getActivity().runOnUiThread(()->{
                        int[] massageParam = MassagerApp.getMassageParam(getActivity());
                        if (massageParam[0]==0 && massageParam[1]>9){
                            massageParam[1] = massageParam[1] + 6;
                        }
                        send(Constants.CMD_设置模式 + (massageParam[1] + 1));
                    });
                    Thread.sleep(20);
                    getActivity().runOnUiThread(()->{
                        send(Constants.CMD_设置时间 + timeToString(time));
                    });
                    Thread.sleep(20);
                    getActivity().runOnUiThread(()->{
                        send(Constants.CMD_设置强度 + power);
                    });
                    Thread.sleep(20);
                    getActivity().runOnUiThread(()-> {
                            send(Constants.CMD_开始);
                    });
                });
    }

    /**
     * Builds a zero-padded HHMMSS string. For example, 1200 gives "002000" and 3725 gives
     * "010205".
     */
    private String timeToString(int time){
        String hour = String.valueOf(time / 3600);// h min s
        hour = hour.length()<2?"0"+hour:hour;
        String min = String.valueOf((time % 3600)/60);
        min = min.length()<2?"0"+min:min;
        String sec = String.valueOf(time % 60);
        sec = sec.length()<2?"0"+sec:sec;
        String s = hour + min + sec;
        Log.e(TAG, "timeToString: "+s );
        return  s;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 23 matches the one used when opening SelectModeActivity in onViewClicked.
        if (requestCode==23 && resultCode==Activity.RESULT_OK){
            currentMode = data.getIntExtra("selected",-1);

            // Stores family 2 with the chosen mode, so setStartAttrs and later history rows use
            // the selection.
            MassagerApp.setMassageParam(getActivity(),2, currentMode);
            stopTreatment();
            // The mode command is delayed 20 ms so it follows the pause sent by stopTreatment.
            Flowable.timer(20,TimeUnit.MILLISECONDS,Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l->{
                        setMode();
                    });
            power = 1;
            textPower.setText(String.valueOf(power));
        }
    }

    public void resetMode(){
        flag_started = false;
        flag_paused = false;
        btnStart.setImageResource(R.mipmap.kaishi);
        send(Constants.CMD_暂停);
        stopCountDown();
        power = 1;
        textPower.setText(String.valueOf(power));

        // The params are read before the timer, so the 20 ms delayed send uses the values stored
        // at call time.
        int[] massageParam = MassagerApp.getMassageParam(getActivity());
        Flowable.timer(20,TimeUnit.MILLISECONDS,Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l->{
                    if (massageParam[0]==0 && massageParam[1]>9){
                        massageParam[1] = massageParam[1] + 6;
                    }
                    send(Constants.CMD_设置模式 + (massageParam[1] + 1));
                });
    }


    private void setMode(){
        Glide.with(getActivity()).load(Constants.modePics[currentMode]).into(imgMode);
        textMode.setText(getResources().getStringArray(R.array.modes)[currentMode]);
        // The mode index is sent as currentMode + 1 without the family 0 shift that setStartAttrs
        // applies.
        send(Constants.CMD_设置模式 + (currentMode + 1));
    }

    @OnClick({R.id.btn_mode, R.id.btn_power_down, R.id.power_up,R.id.btn_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_mode:
                startActivityForResult(new Intent(getActivity(), SelectModeActivity.class),23);
                break;
            case R.id.btn_power_down:
                // Power changes only while running and stays between 1 and 20. Pressing up at 20
                // keeps it at 20, and pressing down at 1 keeps it at 1.
                if (flag_started){
                    if (power>=2){
                        power--;
                    }else{
                        power = 1;
                    }
                    setPower();
                }
                break;
            case R.id.power_up:
                if (flag_started){
                    if (power<=19){
                        power++;
                    }else {
                        power = 20;
                    }
                    setPower();
                }
                break;

            case R.id.btn_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
        }
    }

    private void setPower() {
        textPower.setText(String.valueOf(power));
        send(Constants.CMD_设置强度 + power);
    }


    /**
     * Every command passes through here. Without a connection it shows a toast and drops the
     * command, so multi-command sequences can partly fail silently.
     */
    private void send(String cmd) {
        if (mBluetoothService ==null){
            mBluetoothService = ((MainActivity)getActivity()).getBluetoothService();
        }
        if (!mBluetoothService.ifConnected()){
            ToastUtil.showToast(getActivity(),"no device connected");
        }else {
            mBluetoothService.sendCmd(cmd);
        }
    }

    @Override
    public void onNotify(String notify) {
        Log.e("notify", "onNotify: "+notify);
        // Every listed reply is currently ignored.
        switch (notify){
            case "+CMODE: OK":
            case "+CSTR: OK":
            case "+CDCLK: OK":
            case "+QPOWS: OK":
                break;
            case "+QPOWP: OK":
                break;
        }
    }

    /**
     * The running countdown, disposed by stopCountDown.
     */
    private Disposable subscribeCountDown;
    private int countDownLength = 0;
    private int countDownPassed = 0;

    /**
     * Ticks at 0, 1, 2 … seconds. For a length of 3, it shows 3, 2, 1, 0, finishing at the tick
     * that shows 0, three seconds after the start.
     */
    private void countDown(int time) {

        // Disposing the previous interval first keeps two countdowns from writing time at once.
        stopCountDown();

        countDownPassed = 0;
        countDownLength = time;

        subscribeCountDown = Flowable
                .interval(0, 1, TimeUnit.SECONDS, Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    textRemainTime.setText(secondString(countDownLength - countDownPassed));
                    this.time = countDownLength - countDownPassed;
                    countDownPassed++;
                    // Finishing resets both flags, the button and the time to the seek bar's
                    // minutes, but sends no power-off command.
                    if (countDownPassed > countDownLength) {
                        flag_started = false;
                        flag_paused = false;
                        // With flag_started already false, this only resets time from the seek bar
                        // and sends nothing.
                        setProgressTime(progressTime.getProgress());
                        btnStart.setImageResource(R.mipmap.kaishi);
                        stopCountDown();
                    }
                });
    }

    private void stopCountDown() {
        if (subscribeCountDown != null && !subscribeCountDown.isDisposed()){
            subscribeCountDown.dispose();
        }
    }

    /**
     * Formats seconds as "mm min ss s", for example 125 becomes "02 min 05 s". Minutes above 99
     * keep all their digits.
     */
    private String secondString(int sec){
        String m = String.valueOf(sec / 60);
        String s = String.valueOf(sec % 60);
        m = m.length()==1?"0"+m:m;
        s = s.length()==1?"0"+s:s;
        return m+" min "+s+" s";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also called in onDestroyView; the isDisposed check makes the repeat call do nothing.
        stopCountDown();
    }
}
