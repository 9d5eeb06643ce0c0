/*
 * Home screen whose buttons open the device search and history screens and announce the newest
 * stored session over EventBus. Views are bound in onCreateView and unbound in onDestroyView. The
 * history DAO is fetched in onViewCreated, so a click on the last-treatment button depends on that
 * step having run. setBluetoothBtn touches btnBluetooth, which unbinding sets to null, so callers
 * must use it only while the view exists.
 */
package com.gartera.massagerCN.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartera.massagerCN.Constants;
import com.gartera.massagerCN.MassagerApp;
import com.gartera.massagerCN.R;
import com.gartera.massagerCN.activities.HistoryActivity;
import com.gartera.massagerCN.activities.SearchDevicesActivity;
import com.gartera.massagerCN.bean.HistoryBean;
import com.gartera.massagerCN.greendao.HistoryBeanDao;
import com.gartera.massagerCN.utils.MyEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends Fragment {


    private static final String TAG = "HomeFragment";
    @BindView(R.id.container_top)
    RelativeLayout containerTop;
    @BindView(R.id.btn_bluetooth)
    ImageButton btnBluetooth;
    @BindView(R.id.btn_addDevice)
    Button btnAddDevice;
    @BindView(R.id.btn_lastTreatment)
    Button btnLastTreatment;
    @BindView(R.id.btn_history)
    Button btnHistory;
    /**
     * Kept so onDestroyView can release the bindings made here.
     */
    private Unbinder bind;

    private HistoryBeanDao historyDao;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        bind = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched after the view exists; onViewClicked uses it on every last-treatment click.
        historyDao = MassagerApp.getHistoryDao(getActivity());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and listeners so the destroyed view is not held by this
        // fragment.
        bind.unbind();
    }

    @OnClick({R.id.btn_bluetooth, R.id.btn_addDevice, R.id.btn_lastTreatment, R.id.btn_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_bluetooth:
                // The bluetooth button has a click binding but no action here.
                break;
            case R.id.btn_addDevice:
                startActivity(new Intent(getActivity(), SearchDevicesActivity.class));
                break;
            case R.id.btn_lastTreatment:
                // Loads the whole table sorted by createdTime descending, so index 0 is the most
                // recent session.
                List<HistoryBean> historyBeans = historyDao.queryBuilder().orderDesc(HistoryBeanDao.Properties.CreatedTime).build().list();
                // When the table is empty, nothing is posted.
                if (historyBeans!=null && historyBeans.size()>=1){
                    // post the most recent treatment's creation time
                    EventBus.getDefault().post(new MyEvent(Constants.EVENT_SET_HISTORY,historyBeans.get(0).getCreatedTime()));
                }
                break;
            case R.id.btn_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
        }
    }

    public void setBluetoothBtn(boolean isConnected) {
        // Shows the connected icon when true and the plain icon when false.
        btnBluetooth.setImageResource(isConnected?R.drawable.ic_bluetooth_connected_grey_300_24dp:R.drawable.ic_bluetooth_grey_700_24dp);
    }
}
