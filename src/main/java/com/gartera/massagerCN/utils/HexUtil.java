package com.gartera.massagerCN.utils;

public class HexUtil {

    /**
     * "0a1B" -> {0x0a, 0x1b}. Two hex digits make one byte.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
