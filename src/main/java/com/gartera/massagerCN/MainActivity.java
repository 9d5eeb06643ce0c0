/*
 * Hosts the app's four-page screen, a pager driven by a bottom navigation bar, and bridges it to
 * BluetoothService. onCreate registers with EventBus, binds the service, installs the pager
 * adapter, restores the saved tab and asks for Bluetooth to be switched on. MyEvent messages then
 * drive the flow: a connection event subscribes to the notify characteristic and fans each
 * notification out as a string to the registered BLENotifyListeners. Disconnects reported through
 * the service's Callback2 reset the fragments and return to the first page. Fragments reach the
 * service through getBluetoothService and can observe every touch through MyTouchListener.
 */
package com.gartera.massagerCN;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;

import com.gartera.massagerCN.bean.HistoryBean;
import com.gartera.massagerCN.custom.BottomNavigationViewEx;
import com.gartera.massagerCN.custom.NoScrollViewPager;
import com.gartera.massagerCN.fragments.AboutFragment;
import com.gartera.massagerCN.fragments.HomeFragment;
import com.gartera.massagerCN.fragments.StartFragment;
import com.gartera.massagerCN.fragments.TreatmentFragment;
import com.gartera.massagerCN.greendao.HistoryBeanDao;
import com.gartera.massagerCN.utils.DpUtil;
import com.gartera.massagerCN.utils.MyEvent;
import com.gartera.massagerCN.utils.ToastUtil;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.ConnectException;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult matches on it.
     */
    private static final int REQUEST_ENABLE_BT = 20;

    @BindView(R.id.container)
    ConstraintLayout container;

    @BindView(R.id.bnv)
    BottomNavigationViewEx bnv;

    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;

    private ServiceConnection mServiceConnection;
    /**
     * Null until onServiceConnected runs, which cannot happen before onCreate returns, and again
     * after onServiceDisconnected.
     */
    private BluetoothService mBluetoothService;

    /**
     * Plain ArrayLists: registering a listener twice makes it fire twice, and unregister removes
     * one occurrence. A listener must not register or unregister from inside its own callback,
     * because the for-each loops over these lists would throw ConcurrentModificationException.
     */
    private ArrayList<BLENotifyListener> bleNotifyListeners = new ArrayList<>();
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    /**
     * Index 0 to 3 of the shown page; it indexes both the pager and the navigation id array in
     * onCreate, and is saved under "lastTab".
     */
    private int currentTab = 0;

    /**
     * 监听 touch
     */
    public interface MyTouchListener {
        void onTouchEvent(MotionEvent ev);
    }

    public void registerMyTouchListener(MyTouchListener myTouchListener) {
        myTouchListeners.add(myTouchListener);
    }

    public interface BLENotifyListener {
        void onNotify(String s);
    }

    public void registerNotifyListener(BLENotifyListener bleNotifyListener) {
        bleNotifyListeners.add(bleNotifyListener);
    }

    public void unRegisterNotifyListener(BLENotifyListener bleNotifyListener) {
        bleNotifyListeners.remove(bleNotifyListener);
    }

    public void unRegisterMyTouchListener(MyTouchListener myTouchListener) {
        myTouchListeners.remove(myTouchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every event reaches the listeners before normal dispatch; they only observe and cannot
        // consume it, and null entries are skipped.
        for (MyTouchListener myTouchListener : myTouchListeners) {

            if (myTouchListener != null) {
                myTouchListener.onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager calls this once per page when it creates the fragment. After a recreation the
         * fragment manager hands back the saved fragments without it, so instantiateItem keeps the
         * first three in fields for the event handlers.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                homeFragment = new HomeFragment();
                return homeFragment;
            } else if (position == 1) {
                treatmentFragment = new TreatmentFragment();
                return treatmentFragment;
            } else if (position == 2) {
                startFragment = new StartFragment();
                return startFragment;
            } else if (position == 3) {
                return new AboutFragment();
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds, or one built by
            // getItem, so the fields always point at the live instances; position 3 is not kept.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                homeFragment = (HomeFragment) fragment;
            } else if (position == 1) {
                treatmentFragment = (TreatmentFragment) fragment;
            } else if (position == 2) {
                startFragment = (StartFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Four pages, matching navigation_0 to navigation_3.
            return 4;
        }
    }

    //接收蓝牙连接事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so fragment and view calls here need
        // no extra posting.
        switch (event.getEventId()) {
            // The notify subscription is requested before page 1 is shown.
            case Constants.EVENT_CONNECTED:
                deviceConnected();
                jumpTab(1);
                break;
            case Constants.EVENT_START_TREATMENT:
                jumpTab(2);
                break;
            // Two chained timers: after 500 ms page 2 is shown and the history record is loaded,
            // then 600 ms later, about 1100 ms after the event, the mode and data are applied. The
            // timers run on new threads, but observeOn moves each step to the main thread for the
            // fragment calls.
            case Constants.EVENT_SET_HISTORY:
                //先跳到开始界面
                Flowable.timer(500, TimeUnit.MILLISECONDS, Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(l -> {
                            jumpTab(2);
                            long createdTime = event.getCreatedTime();
                            // The event's createdTime must match a stored HistoryBean; the first
                            // match is used.
                            HistoryBean historyBean = historyDao.queryBuilder().where(HistoryBeanDao.Properties.CreatedTime.eq(createdTime)).list().get(0);
                            //设置模式
                            Flowable.timer(600, TimeUnit.MILLISECONDS, Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(l2 -> {
                                        //锁定模式
                                        Log.e(TAG, "onMessageEvent: " + historyBean);
                                        // Applies the record's family and type, then hands the
                                        // record to startFragment and has treatmentFragment
                                        // reapply its mode; both fields must already be set by the
                                        // adapter.
                                        MassagerApp.setMassageParam(MainActivity.this, historyBean.getMassageFamily(), historyBean.getMassageType());
                                        //设置时间进入设置模式
                                        startFragment.setData(historyBean);
                                        treatmentFragment.setMode();
                                    });
                        });
                break;
            case Constants.EVENT_SET_MODE://设置模式
                // Same 600 ms delay, then startFragment.resetMode on the main thread.
                Flowable.timer(600, TimeUnit.MILLISECONDS, Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(l -> {
                            startFragment.resetMode();
                        });
                break;
        }
    }

    /**
     * Filled by SectionsPagerAdapter; with four pages and an offscreen limit of 4 the pager
     * creates and keeps every page, so these are set once the pager has laid out.
     */
    private HomeFragment homeFragment;
    private TreatmentFragment treatmentFragment;
    private StartFragment startFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The BleManager connection is closed before unbinding, and EventBus is unregistered last.
        if (mBluetoothService != null) {
            mBluetoothService.closeConnect();
        }
        unbindService();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // On connect it stores the service and registers callback as its Callback2, so disconnects
        // are routed to this activity.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Log.e(TAG, "onServiceConnected: ");
                mBluetoothService = ((BluetoothService.BluetoothBinder) binder).getService();
                mBluetoothService.setConnectCallback(callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBluetoothService = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives asynchronously, so
        // mBluetoothService is still null for the rest of onCreate.
        bindService();
        initCalendar();
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewpager.setOffscreenPageLimit(4);
        viewpager.setAdapter(mSectionsPagerAdapter);
        historyDao = MassagerApp.getHistoryDao(this);
        if (savedInstanceState != null) {
            //恢复到之前的状态
            currentTab = savedInstanceState.getInt("lastTab");
            // Example: a saved lastTab of 2 selects R.id.navigation_2. The item listener is
            // installed later in initView, so this only marks the item and selectTab below moves
            // the pager.
            bnv.setSelectedItemId(new int[]{R.id.navigation_0, R.id.navigation_1, R.id.navigation_2, R.id.navigation_3}[currentTab]);
        }
        initView();
        selectTab();
        //判断蓝牙
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the activity finishes and returns before the enable request is made.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Device not support bluetooth", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The user's answer comes back in onActivityResult under REQUEST_ENABLE_BT;
        // RESULT_CANCELED ends the activity, RESULT_OK only shows a toast.
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BT);
        }
    }

    private HistoryBeanDao historyDao;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Turn on Bluetooth failure. Dr.Stim needs to open Bluetooth to work", Toast.LENGTH_SHORT).show();
                    Flowable.timer(500, TimeUnit.MILLISECONDS, Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(l -> finish());
                    finish();
                } else if (resultCode == RESULT_OK) {
                    Toast.makeText(this, R.string.bluetooth_enable, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // currentTab goes into the bundle that onCreate reads back under the same key.
        outState.putInt("lastTab", currentTab);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        bnv.setTextVisibility(false);
        bnv.enableShiftingMode(false);
        bnv.enableItemShiftingMode(false);
        bnv.enableAnimation(false);
        bnv.setIconSize(32, 32);
        bnv.setItemHeight(DpUtil.dp2px(this, 48));
        // Each menu id sets currentTab to its index and moves the pager; returning true shows the
        // item as selected, and an unknown id returns false.
        bnv.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_0:
                    currentTab = 0;
                    selectTab();
                    return true;
                case R.id.navigation_1:
                    currentTab = 1;
                    selectTab();
                    return true;
                case R.id.navigation_2:
                    currentTab = 2;
                    selectTab();
                    return true;
                case R.id.navigation_3:
                    currentTab = 3;
                    selectTab();
                    return true;
            }
            return false;
        });
    }

    private void selectTab() {
        viewpager.setCurrentItem(currentTab);
    }

    /**
     * Requires homeFragment and mBluetoothService to be set, as they are once the pager and the
     * service binding are up.
     */
    private void deviceConnected() {
        //连接后修改蓝牙显示
        homeFragment.setBluetoothBtn(true);
        ifConnected = true;

        Log.e(TAG, "deviceConnected:  notify");
        mBluetoothService.notify(Constants.UUID_SERVICE, Constants.UUID_NOTIFY, new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                byte[] value = characteristic.getValue();
                StringBuilder builder = new StringBuilder();
                // Each byte is cast straight to a char, so ASCII maps one to one, e.g. bytes 0x41
                // 0x42 give "AB". A byte of 0x80 or above is sign-extended into the U+FF80 to
                // U+FFFF range rather than decoded with a charset.
                for (byte b : value) {
                    builder.append((char) b);
                }

                // Every listener receives the same string for each notification, in registration
                // order.
                for (BLENotifyListener listener : bleNotifyListeners) {
                    listener.onNotify(builder.toString());
                }

            }

            @Override
            public void onFailure(BleException exception) {
                Log.e(TAG, "Notify Failure: " + exception.getDescription());
            }
        });
    }

    /**
     * On disconnect the handler shows a toast and resets the start page and the home Bluetooth
     * button. It then drops the lost connection from the service's list without another disconnect
     * and returns to page 0.
     */
    private BluetoothService.Callback2 callback = new BluetoothService.Callback2() {

        @Override
        public void onDisConnected(ConnectException exception) {
            Log.e(TAG, "onDisConnected: 设备蓝牙连接断开");
            ToastUtil.showToast(MainActivity.this, getString(R.string.disyet));
            ifConnected = false;
            startFragment.reset();
            homeFragment.setBluetoothBtn(false);
            mBluetoothService.removeGatt(exception.getBluetoothGatt());
            jumpTab(0);
        }
    };


    private boolean ifConnected;


    private void bindService() {
        Intent bindIntent = new Intent(MainActivity.this, BluetoothService.class);
        this.bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private void unbindService() {
        this.unbindService(mServiceConnection);
    }

    /**
     * May return null before the binding completes, so callers must check.
     */
    public BluetoothService getBluetoothService() {
        Log.e(TAG, "getBluetoothService: " + mBluetoothService);

        return mBluetoothService;
    }

    /**
     * setChecked on the menu item does not fire the selection listener, so currentTab and the
     * pager are updated here directly.
     */
    private void jumpTab(int i) {
        bnv.getMenu().getItem(i).setChecked(true);
        currentTab = i;
        selectTab();
    }

    /**
     * Reads three resource colors once and installs a DPTheme into the DPTManager singleton; the
     * remaining theme slots are fixed to white or gray.
     */
    private void initCalendar() {
        final int colorPrimary = getResources().getColor(R.color.colorPrimary);
        final int selectedDateColor = getResources().getColor(R.color.selectedDateColor);
        final int datebackground = getResources().getColor(R.color.datebackground);
        DPTheme theme = new DPTheme() {
            @Override
            public int colorBG() {
                return colorPrimary;
            }

            @Override
            public int colorBGCircle() {
                return selectedDateColor;
            }

            @Override
            public int colorTitleBG() {
                return colorPrimary;
            }

            @Override
            public int colorF() {
                return Color.WHITE;
            }

            @Override
            public int colorG() {
                return Color.WHITE;
            }

            @Override
            public int colorHoliday() {
                return Color.WHITE;
            }

            @Override
            public int colorTitle() {
                return Color.WHITE;
            }

            @Override
            public int colorToday() {
                return Color.GRAY;
            }

            @Override
            public int colorWeekend() {
                return Color.WHITE;
            }
        };
        DPTManager.getInstance().initCalendar(theme);
    }
}
