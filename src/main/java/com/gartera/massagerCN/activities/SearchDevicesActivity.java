/*
 * Runs a screen that finds nearby BLE devices and lets the user pick one to connect to. onCreate
 * sets up the list and calls searchDevices, which checks coarse location permission. Once the
 * permission is granted, either at once or through the request result with code 12,
 * onPermissionGranted binds BluetoothService, or starts a new scan if the service is already held.
 * The service connection installs callback and starts scanning. The callback fills scanResults,
 * which MyAdapter shares, first with already-connected devices and then with matching scan
 * results. Row taps go through mBluetoothService, and the connect outcome comes back through the
 * same callback.
 */
package com.gartera.massagerCN.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartera.massagerCN.BluetoothService;
import com.gartera.massagerCN.Constants;
import com.gartera.massagerCN.R;
import com.gartera.massagerCN.utils.MyEvent;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.ScanResult;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists nearby BLE devices whose names pass the scan filter, plus devices already connected
 * through BluetoothService. Tapping a row connects to it; once its services are discovered,
 * EVENT_CONNECTED is posted and the screen closes.
 */
public class SearchDevicesActivity extends AppCompatActivity {

    private static final String TAG = "SearchDevices";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rcv)
    RecyclerView rcv;
    private BluetoothService mBluetoothService;
    /**
     * Backs MyAdapter. onStartScan adds the already-connected devices, onScanning appends matches,
     * and only the refresh button clears it.
     */
    List<ScanResult> scanResults;
    private MyAdapter adapter;
    private Disposable subscribe;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.btn_refresh)
    ImageButton btnRefresh;
    private ProgressDialog dialog;
    /**
     * Number of connections held when the last scan started. It is not updated after a tap
     * connects, and a row tap compares it with Constants.MaxDeviceCount to choose whether existing
     * connections are dropped.
     */
    private int connectedCount;
    private BleManager bleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_devices);
        // Must run before initView, because it fills toolbar, rcv, progress and btnRefresh, which
        // are null until then.
        ButterKnife.bind(this);
        initView();
        connectedCount = 0;
        scanResults = new ArrayList<>();
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter();
        rcv.setAdapter(adapter);
        // The first scan attempt starts at creation. Without the permission, it only raises the
        // request.
        searchDevices();
        btnRefresh.setOnClickListener(view -> {
            // The list is emptied before rescanning because onStartScan re-adds every connected
            // device on each scan, and without this those rows would appear twice.
            scanResults.clear();
            adapter.notifyDataSetChanged();
            searchDevices();
        });
        // A one-shot timer. It fires once, 200 ms later, on a new thread, and is observed on the
        // main thread to redraw every row a single time. The handle is kept so onDestroy can
        // dispose it if it has not fired.
        subscribe = Flowable.timer(200, TimeUnit.MILLISECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    adapter.notifyDataSetChanged();
                });
    }

    private void searchDevices() {
        // Only one permission is checked. Granted entries are handled immediately; the rest are
        // requested together under code 12, which onRequestPermissionsResult matches.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        List<String> requests = new ArrayList<>();
        for (String permission :
                permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                requests.add(permission);
            }
        }
        if (!requests.isEmpty()) {
            ActivityCompat.requestPermissions(this, requests.toArray(new String[requests.size()]), 12);
        }
    }

    private void onPermissionGranted(String permission) {
        // Permissions other than coarse location fall through and do nothing. On first use,
        // binding leads to a scan from onServiceConnected; after that, the held service scans
        // directly.
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                if (mBluetoothService == null) {
                    bindService();
                } else {
                    mBluetoothService.scanDevice();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the scan only once a service connection has set mBluetoothService, and unbinds
        // whenever a bind is held, even if its connection never arrived.
        if (mBluetoothService != null) {
            mBluetoothService.cancelScan();
        }
        if (bound) {
            unbindService();
        }
        if (subscribe != null && !subscribe.isDisposed()) subscribe.dispose();
    }

    /**
     * Set from bindService's return value. It blocks a second bind and decides whether onDestroy
     * unbinds.
     */
    private boolean bound;

    private void bindService() {
        if (bound) {
            return;
        }
        Intent intent = new Intent(this, BluetoothService.class);
        // bindService returns false when the service cannot be bound. bound then stays false, so a
        // later grant or refresh tries again.
        bound = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        unbindService(mServiceConnection);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Requires the service's onBind to return a BluetoothBinder; any other binder would
            // throw ClassCastException here.
            mBluetoothService = ((BluetoothService.BluetoothBinder) iBinder).getService();
            // The callback is installed before scanDevice so that onStartScan and the result
            // callbacks reach this activity.
            mBluetoothService.setScanCallback(callback);
            mBluetoothService.scanDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so no grant uses a dead service. The held bind connects again by itself.
            mBluetoothService = null;
        }
    };

    private BluetoothService.Callback callback = new BluetoothService.Callback() {


        @Override
        public void onStartScan() {
            connectedCount = 0;
            Log.e(TAG, "onStartScan: ");
            progress.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.GONE);
            // Connected devices are wrapped as ScanResult and added ahead of the new scan's
            // results. For example, two open connections give connectedCount = 2 and two rows at
            // the top.
            List<BluetoothGatt> gattList = mBluetoothService.getGattList();
            if (gattList != null) {
                connectedCount = gattList.size();
                Log.e(TAG, "connectedCount: " + connectedCount);
                for (BluetoothGatt gatt : gattList) {
                    scanResults.add(new ScanResult(gatt.getDevice()));
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScanning(ScanResult result) {
            Log.e(TAG, "onScanning: " + result.getDevice().getName() + " " + result.getDevice().getBluetoothClass().toString() + result.getDevice().getAddress());
            // Unnamed devices are only logged. A named device is kept when its name equals the
            // fixed name or starts with the fixed prefix, and it is inserted as the new last row.
            if (result.getDevice().getName() != null) {
                if (TextUtils.equals(result.getDevice().getName(), "SUNMAS552") || result.getDevice().getName().startsWith("DomasG")) {
                    scanResults.add(result);
                    adapter.notifyItemInserted(scanResults.size() - 1);
                }
            }

        }

        @Override
        public void onScanComplete() {
            progress.setVisibility(View.GONE);
            btnRefresh.setVisibility(View.VISIBLE);
            Log.e(TAG, "onScanComplete: ");
        }

        @Override
        public void onConnecting() {
            // A modal, non-cancelable dialog stops further taps while connecting. onConnectFail or
            // onServicesDiscovered dismisses it.
            dialog = new ProgressDialog(SearchDevicesActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("connecting");
            dialog.show();
        }

        @Override
        public void onConnectFail() {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            // The bound service serves as the Context for the toast.
            Toast.makeText(mBluetoothService, "Connect Failed", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "onConnectFail: ");

        }

        @Override
        public void onDisConnected() {
            // A disconnect is only logged; rows keep their connected text until the next rebind.
            Log.e(TAG, "onDisConnected: ");

        }

        @Override
        public void onServicesDiscovered() {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            Log.e(TAG, "onServicesDiscovered: " + mBluetoothService.getName());
            Toast.makeText(mBluetoothService, mBluetoothService.getName() + " connected", Toast.LENGTH_SHORT).show();
            // Connection is complete once services are discovered. start() posts the event and
            // closes the screen.
            start();
        }

    };

    /**
     * Posts EVENT_CONNECTED, then closes this activity 300 ms later on the main thread.
     */
    private void start() {
        EventBus.getDefault().post(new MyEvent(Constants.EVENT_CONNECTED));
        Flowable.timer(300, TimeUnit.MILLISECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    finish();
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted entry is dispatched on its own. A denial leaves the scan unstarted until
        // refresh calls searchDevices again, which asks once more.
        if (requestCode == 12) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(permissions[i]);
                    }
                }
            }
        }
    }


    /**
     * Rows come from scanResults; the connected status comes from the service's current gatt list.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SearchDevicesActivity.this).inflate(R.layout.item_bluetooth_devices, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ScanResult result = scanResults.get(position);
            String name = result.getDevice().getName();
            // A null or empty device name shows "unknown device".
            holder.tv_name.setText(TextUtils.isEmpty(name) ? "unknown device" : "SUNMAS552");
            holder.tv_mac.setText(result.getDevice().getAddress());
            // A row counts as connected when its MAC address equals that of any gatt in the
            // service's list. Otherwise the status text is cleared, because a recycled holder may
            // still show "connected" from another row.
            List<BluetoothGatt> gattList = mBluetoothService.getGattList();
            boolean isConnected = false;
            if (gattList != null) {
                for (BluetoothGatt gatt :
                        gattList) {
                    if (TextUtils.equals(result.getDevice().getAddress(), gatt.getDevice().getAddress())) {
                        isConnected = true;
                        holder.tv_status.setText(R.string.connected);
                        break;
                    }
                }
                if (!isConnected)
                    holder.tv_status.setText("");
            } else {
                holder.tv_status.setText("");
            }
            // An unconnected row connects on tap. A connected row skips connecting and just
            // reports success through start().
            if (!isConnected)
                holder.itemView.setOnClickListener(view ->
                        runOnUiThread(() -> {
                            Log.e(TAG, "onBindViewHolder: " + connectedCount);
                            // With limit L, taps connect alongside existing connections while
                            // fewer than L were counted at scan start. At L or more, the else
                            // branch first removes every gatt.
                            if (connectedCount < Constants.MaxDeviceCount) {
                                if (mBluetoothService != null) {
                                    // Scanning is cancelled before connecting in both branches, so
                                    // the connect does not run while a scan is still active.
                                    mBluetoothService.cancelScan();
                                    mBluetoothService.connectDevice(scanResults.get(position));
                                    // Redraws every row so that connected status is read again
                                    // from the gatt list.
                                    notifyDataSetChanged();
                                }
                            } else {
                                // Limit reached: drop existing connections before connecting
                                if (mBluetoothService != null) {
                                    mBluetoothService.cancelScan();
                                    mBluetoothService.removeAllGatt();
                                    mBluetoothService.connectDevice(scanResults.get(position));
                                    notifyDataSetChanged();

                                }
                            }
                        })
                );
            else
                holder.itemView.setOnClickListener(view -> runOnUiThread(() -> {
                    // Closes any leftover connecting dialog, then posts EVENT_CONNECTED and closes
                    // the screen without reconnecting.
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    Log.e(TAG, "onServicesDiscovered: " + mBluetoothService.getName());
                    start();

                }));

        }

        @Override
        public int getItemCount() {
            return scanResults.size();
        }

        /**
         * Looks up the three text views once per inflated row, so rebinding does no view lookups.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView tv_mac;
            TextView tv_name;
            TextView tv_status;

            public Holder(View itemView) {
                super(itemView);
                tv_mac = itemView.findViewById(R.id.text_device_mac);
                tv_name = itemView.findViewById(R.id.text_device_name);
                tv_status = itemView.findViewById(R.id.text_status);
            }
        }
    }

    /**
     * The toolbar's navigation button closes the screen. The progress bar starts hidden and
     * refresh starts shown until onStartScan swaps them. The activity title is cleared, and the
     * toolbar gets its own white title.
     */
    private void initView() {
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        progress.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.VISIBLE);
        setTitle(null);
        toolbar.setTitle("Connect Device");
        toolbar.setTitleTextColor(Color.WHITE);
    }
}
