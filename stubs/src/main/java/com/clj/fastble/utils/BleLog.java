package com.clj.fastble.utils;

/**
 * Replaces the FastBle library (com.clj.fastble), which no registry here serves: its log switch.
 */
public class BleLog {

    public static boolean isPrint = false;
}
