/*
 * Shared constants for the Bluetooth layer: broadcast action names, timing and battery bounds,
 * activity request codes, heart-rate thresholds, and hex strings for device commands. Request
 * strings are compact hex with an even length, which BluetoothManager.sendData requires. Response
 * strings are space-separated byte pairs.
 */
package com.smart.bra.business.ble;

public class BluetoothConsts {

    /**
     * 蓝牙连接成功的广播
     */
    public static final String ACTION_GATT_CONNECTED = "com.smart.bra.action.ACTION_GATT_CONNECTED";
    /**
     * 蓝牙断开连接的广播
     */
    public static final String ACTION_GATT_DISCONNECTED = "com.smart.bra.action.ACTION_GATT_DISCONNECTED";

    // ===============================================================================================
    // 历史心率数据通知

    /**
     * 正常上传历史心率，更新主界面
     */
    public static final String ACTION_NORMAL_UPLOADED_HISTORY_HEART_RATES_DATA = "com.hg.uws.action.ACTION_NORMAL_UPLOADED_HISTORY_HEART_RATES_DATA";

    /**
     * 历史上传EcgScan之后，手机发送重联蓝牙广播
     */
    public static final String ACTION_RECONNECTED_UPLOADED_HISTORY_HEART_RATES_DATA = "com.hg.uws.action.ACTION_RECONNECTED_UPLOADED_HISTORY_HEART_RATES_DATA";

    /**
     * 定时实时心率，更新主界面
     */
    public static final String ACTION_REFRESH_REAL_TIME_HEART_RATE = "com.smart.bra.action.REFRESH_REAL_TIME_HEART_RATE";

    /**
     * 开始刷新界面历史心率的数据集合，响应手机请求
     */
    public static final String ACTION_REFRESH_HISTORY_HEART_RATE = "com.smart.bra.action.REFRESH_HISTORY_HEART_RATE";

    /**
     * 开始刷新界面的电池电量，响应手机请求
     */
    public static final String ACTION_REFRESH_BATTERY_POWER = "com.smart.bra.action.REFRESH_BATTERY_POWER";

    /**
     * 开始刷新界面的胸针配置信息，响应手机请求
     */
    public static final String ACTION_REFRESH_BROOCH_CONFIGURATION = "com.smart.bra.action.REFRESH_BROOCH_CONFIGURATION";

    /**
     * 开始刷新界面的胸针穿戴状态，响应手机请求
     */
    public static final String ACTION_REFRESH_BROOCH_WEAR_STATUS = "com.smart.bra.action.REFRESH_BROOCH_WEAR_STATUS";

    /**
     * 开始刷新界面的胸针Ecg数据
     */
    public static final String ACTION_REFRESH_ECG_DATA = "com.smart.bra.action.REFRESH_ECG_DATA";

    public static final String ACTION_REFRESH_STOP_RECV_ECG_DATA = "com.smart.bra.action.REFRESH_STOP_RECV_ECG_DATA";

    // ===============================================================================================

    public static final String ACTION_TEST_PRINT_SEND_RECV_ECG_DATA = "com.hg.uws.action.ACTION_TEST_PRINT_SEND_RECV_ECG_DATA";

    /**
     * 5 * 1000 = 5000 milliseconds.
     */
    public static final int AFTER_LINKED_BLUE_DEVICE_SEND_DATA_DELAY_TIME = 5 * 1000;

    /**
     * Together with MIN_BATTERY_POWER this bounds battery readings, which span 1000 units.
     */
    public static final int MAX_BATTERY_POWER = 4200;

    public static final int MIN_BATTERY_POWER = 3200;

    /**
     * 设备名称的前缀
     */
    public static final String PREFIX_OF_SMART_BAR_DEVICE_NAME = "BodyStyle";

    /**
     * The two request codes differ, so a result handler can tell device selection apart from the
     * enable-Bluetooth request.
     */
    public static final int REQUEST_SELECT_DEVICE = 1001;

    public static final int REQUEST_ENABLE_BLUETOOTH = 1002;

    public static final int MAX_HEART_RATE_VALUE = 200;

    /**
     * BluetoothReconnect loops while its count is at most this value, so it makes up to six
     * attempts.
     */
    public static final int MAX_RECONNECT_BLUETOOTH_DEVICE = 5;

    public static final int PERCENT_OF_LOWER_BATTERY_POWER = 20;

    public static final int NORMAL_HEART_RATE_VALUE = 80;

    /**
     * The four mood thresholds rise in order: 95, 99, 106, 120.
     */
    public static final int HEART_MOOD_STATUS_TYPE_1 = 95;

    public static final int HEART_MOOD_STATUS_TYPE_2 = 99;

    public static final int HEART_MOOD_STATUS_TYPE_3 = 106;

    public static final int HEART_MOOD_STATUS_TYPE_4 = 120;

    /**
     * Matches the sync bytes 0x55 0xaa that BluetoothBusiness.parsePacket checks for at the start
     * of a frame.
     */
    public static final String RESPONDE_DATA_COMMON_PREFIX = "55 aa";

    /**
     * Three bytes, 01 01 0a; unlike the other responses, its reply below has 0a rather than 03 as
     * its middle byte.
     */
    public static final String REQUEST_REAL_TIME_HEART_RATE = "01010a";

    public static final String RESPONDE_REAL_TIME_HEART_RATE = "02 0a 0a";

    public static final String REQUEST_HISTORY_HEART_RATE = "010102";

    public static final String RESPONDE_HISTORY_HEART_RATE = "02 03 02";

    public static final String REQUEST_BATTERY_POWER = "010101";

    public static final String RESPONDE_BATTERY_POWER = "02 03 01";

    public static final String REQUEST_BROOCH_CONFIGURATION = "010107";

    public static final String RESPONDE_BROOCH_CONFIGURATION = "02 03 07";

    public static final String REQUEST_BROOCH_WEAR_STATUS = "010104";

    public static final String RESPONDE_BROOCH_WEAR_STATUS = "02 03 04";

    public static final String REQUEST_ECG_DATA = "010108";

    public static final String RESPONDE_ECG_DATA = "02 03 08";

    /**
     * Each request pairs with the response below it: both end in the same command byte, and the
     * request's leading 01 becomes 02 in the response.
     */
    public static final String REQUEST_STOP_RECV_ECG_DATA = "010109";

    public static final String RESPONDE_STOP_RECV_ECG_DATA = "02 03 09";

}
