/*
 * Holds shared constants: the GATT UUIDs used for writing and notifications, the text command
 * strings, picture tables, the EventBus event ids that MainActivity.onMessageEvent switches on,
 * and storage key names.
 */
package com.gartera.massagerCN;

public class Constants {
    /**
     * sendCmd looks up UUID_SERVICE on each connection and writes to its UUID_WRITE
     * characteristic; MainActivity.deviceConnected subscribes to UUID_NOTIFY in the same service.
     */
    public static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_WRITE ="0000fff5-0000-1000-8000-00805f9b34fb";
    public static final String UUID_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";

    public static int MaxDeviceCount = 1;

    public static int[] treatmentPics = {R.drawable.renwu_1,R.drawable.renwu_2,
            R.drawable.renwu_3, R.drawable.renwu_4,R.drawable.renwu_5,
            R.drawable.renwu_6,  R.drawable.renwu_7,R.drawable.renwu_8,
            R.drawable.renwu_9, R.drawable.renwu_10,R.drawable.renwu_11,
            R.drawable.renwu_12,R.drawable.renwu_13,R.drawable.renwu_14,
            R.drawable.renwu_15,R.drawable.renwu_16,R.drawable.renwu_17,
            R.drawable.renwu_18,
    };
    /**
     * modePics and modeStrings both hold six entries and line up by index.
     */
    public static int[] modePics = {R.mipmap.yuan_1, R.mipmap.yuan_2, R.mipmap.yuan_3, R.mipmap.yuan_4,R.mipmap.yuan_5,R.mipmap.yuan_6};
    public static String[] modeStrings = {"Scraping", "beat", "Acupuncture", "cupping", "Tai-Chi", "Kneading"};
    /**
     * Command text without a line terminator; BluetoothService.sendCmd appends the newline when
     * writing.
     */
    public static final String CMD_开始 = "AT+QPOWS=1";
    public static final String CMD_暂停 = "AT+QPOWP=0";
    public static final String CMD_设置强度 = "AT+CSTR=";
    public static final String CMD_查询强度 = "AT+CSTR?";
    public static final String CMD_设置时间 = "AT+CDCLK=";
    public static final String CMD_查询倒计时 = "AT+CDCLK?";
    public static final String CMD_设置模式 = "AT+CMODE=";
    public static final String CMD_查询模式 = "AT+CMODE?";

    /**
     * MainActivity.onMessageEvent has cases for EVENT_CONNECTED, EVENT_START_TREATMENT,
     * EVENT_SET_HISTORY and EVENT_SET_MODE.
     */
    public static final int EVENT_SCAN_DEVICES = 1;
    public static final int EVENT_CONNECTED = 2;
    public static final int EVENT_START_TREATMENT = 3;
    public static final int EVENT_SET_HISTORY = 4;
    public static final int EVENT_SET_MODE=5;


    public static final String DB_NAME = "database_name";
    public static final String SP_CURRENT_MODE_CODE = "SP_CURRENT_MODE_CODE";
    public static final String SP_CURRENT_MODE_TYPE = "SP_CURRENT_MODE_TYPE";


    // 蓝牙连接相关时长
    private static final long TIME_OUT = 1000 * 5;


}
