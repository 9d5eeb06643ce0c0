package com.clj.fastble.scan;

import com.clj.fastble.data.ScanResult;

/**
 * Replaces the FastBle library (com.clj.fastble), which no registry here serves: a scan that runs
 * for timeoutMillis, reports each device once and then all of them.
 */
public abstract class ListScanCallback {

    private final long timeoutMillis;

    public ListScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public abstract void onScanning(ScanResult result);

    public abstract void onScanComplete(ScanResult[] results);
}
