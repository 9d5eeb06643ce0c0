package com.clj.fastble.exception;

/**
 * Replaces the FastBle library (com.clj.fastble), which no registry here serves: a failed BLE
 * operation.
 */
public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
