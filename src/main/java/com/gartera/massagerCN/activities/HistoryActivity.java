/*
 * Shows a month calendar that marks every day with stored history records and lists the records of
 * the day the user picks. Picking a date calls setRcv, which queries the DAO by date string,
 * refills the shared data list and refreshes the adapter. Tapping a row stores selectedBean and
 * fills the detail panel. The start button then posts that record's created time on EventBus and
 * closes the screen. Back first hides the detail panel, then the list, and only then leaves.
 */
package com.gartera.massagerCN.activities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.gartera.massagerCN.Constants;
import com.gartera.massagerCN.MassagerApp;
import com.gartera.massagerCN.R;
import com.gartera.massagerCN.bean.HistoryBean;
import com.gartera.massagerCN.greendao.HistoryBeanDao;
import com.gartera.massagerCN.utils.MyEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryActivity extends AppCompatActivity {

    @BindView(R.id.datePicker)
    DatePicker datePicker;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rcv)
    RecyclerView rcv;
    private MyAdapter myAdapter;
    @BindView(R.id.text_create_time)
    TextView textCreateTime;
    @BindView(R.id.text_dura_time)
    TextView textDuraTime;
    @BindView(R.id.text_power)
    TextView textPower;
    @BindView(R.id.btn_start_treatment)
    Button btnStartTreatment;
    @BindView(R.id.container_treatment_detail)
    LinearLayout containerTreatmentDetail;

    private HistoryBeanDao historyDao;
    private SimpleDateFormat dateFormat, timeFormat;
    /**
     * Shared by setRcv and the adapter; the adapter reads rows from it by position, so any change
     * must be followed by notifyDataSetChanged.
     */
    List<HistoryBean> data;
    /**
     * Stays null until a list row is tapped.
     */
    private HistoryBean selectedBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Must follow setContentView, because binding finds the views in the inflated layout; the
        // bound fields are null until then.
        ButterKnife.bind(this);
        data = new ArrayList<>();
        toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_48dp);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(R.string.history);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        rcv.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new MyAdapter();
        rcv.setAdapter(myAdapter);
        historyDao = MassagerApp.getHistoryDao(this);
        // dateFormat shows unpadded year, month and day plus 24-hour time, for the detail panel.
        // timeFormat shows only the time, for list rows.
        dateFormat = new SimpleDateFormat("yyyy/M/d HH:mm");
        timeFormat = new SimpleDateFormat("HH:mm");
        // This decor only defers to the defaults and is replaced by the one set after the record
        // dates are collected.
        datePicker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorTR(Canvas canvas, Rect rect, Paint paint, String s) {
                super.drawDecorTR(canvas, rect, paint, s);
            }

            @Override
            public void drawDecorTR(Canvas canvas, Rect rect, Paint paint) {
                super.drawDecorTR(canvas, rect, paint);
            }
        });
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so March gives 2 and 3 is passed.
        datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1);
        datePicker.setFestivalDisplay(false);
        datePicker.setTodayDisplay(false);
        datePicker.setHolidayDisplay(false);
        datePicker.setDeferredDisplay(false);
        datePicker.setMode(DPMode.SINGLE);
        // The picked date string is passed unchanged and must match the stored date strings
        // exactly.
        datePicker.setOnDatePickedListener(date -> {
            Log.e("aaa", "onCreate: "+ date);
            setRcv(date);
        });
        // recordDates collects each distinct date string once across all records. An empty list
        // marks no days.
        List<String> recordDates = new ArrayList<>();
        // Loads every stored record to find which days have any.
        List<HistoryBean> list = historyDao.queryBuilder().list();
        if (list != null && list.size() != 0){
            for (HistoryBean bean: list){
                Log.e("aaa", "onCreate2: "+bean.getDate() +"  "+bean.getCreatedTime() );
                if (!recordDates.contains(bean.getDate()))recordDates.add(bean.getDate());
            }
        }
        // Registers the marked days before the decor that paints them is set.
        DPCManager.getInstance().setDecorBG(recordDates);
        datePicker.setDPDecor(new DPDecor(){
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setColor(getResources().getColor(R.color.datebackground));
                // A circle as wide as the cell, centred in it; a 100 px wide cell gets a radius of
                // 50.
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
            }
        });

        btnStartTreatment.setOnClickListener(v -> {
            // EVENT_SET_HISTORY carries the session's created time. selectedBean is set only by
            // tapping a list row.
            EventBus.getDefault().post(new MyEvent(Constants.EVENT_SET_HISTORY, selectedBean.getCreatedTime()));
            finish();
        });
    }

    public void setRcv(String date){
        // An exact string match on the Date property, so records stored in another date format are
        // never found.
        List<HistoryBean> list = historyDao.queryBuilder().where(HistoryBeanDao.Properties.Date.eq(date)).build().list();
        Log.e("ccc", "setRcv: "+list + " "+ list.size());
        // Clearing first means a day with no records shows no rows; the list is only made visible
        // when at least one record is found.
        data.clear();
        if (list.size() != 0){
            rcv.setVisibility(View.VISIBLE);
            data.addAll(list);
            for (HistoryBean b : list){
                Log.e("aaaa", "setRcv: " + b.getDate());
                Log.e("aaa", "setRcv: "+data.size());
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Each press closes one layer: detail panel first, then the list, then the activity.
        if (containerTreatmentDetail.getVisibility() == View.VISIBLE)
            containerTreatmentDetail.setVisibility(View.GONE);
        else if (rcv.getVisibility() == View.VISIBLE)
            rcv.setVisibility(View.GONE);
        else super.onBackPressed();
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder>{

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(HistoryActivity.this).inflate(R.layout.item_history_list, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.textView.setText(timeFormat.format(data.get(position).getCreatedTime()));
            // The position captured here is current because setRcv rebinds all rows after every
            // change to data.
            holder.itemView.setOnClickListener(v -> {
                selectedBean = data.get(position);
                setDetailView();
                containerTreatmentDetail.setVisibility(View.VISIBLE);
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Holds the row's time text view so binding does not look it up again.
         */
        class Holder extends RecyclerView.ViewHolder{

            TextView textView;

            Holder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.text_time);
            }
        }
    }

    private void setDetailView() {
        // Reads selectedBean, which the row click sets just before calling this.
        textCreateTime.setText(dateFormat.format(selectedBean.getCreatedTime()));
        textPower.setText(String.valueOf(selectedBean.getLevel()));
        // The duration is shown in minutes, so 30 becomes "30 min".
        textDuraTime.setText(String.format("%d min", selectedBean.getDurationTime()));
    }
}
