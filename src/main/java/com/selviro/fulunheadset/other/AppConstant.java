/*
 * Groups headset app constants into nested holder classes: device product IDs, model codes and
 * display names, key gesture and key function codes, noise modes, EQ preset names and gain tables,
 * and log tags. The only computed value is the OTA battery limit, which reads AppConfig.isDebug()
 * once when Config initializes. No other constant depends on another.
 */
package com.selviro.fulunheadset.other;

public class AppConstant {

    /**
     * The minimum OTA battery level is picked when Config initializes: 5 in debug and 30
     * otherwise, so 30 with the current AppConfig.
     */
    public static class Config {

        // OTA 升级电量最低电量限制
        public static final int OTA_MIN_BATTERY_LIMIT = AppConfig.isDebug() ? 5 : 30;

        public static final float EQ_BASE_VALUE = 10F;
    }

    public static class Key {
        public static final String TYPE = "type";
        public static final String DATA = "data";
    }

    /**
     * Product ID values for each headset model; these are a different numbering from DeviceModel,
     * for example RT41AE is 10041 here but 1 there, so the two must not be swapped.
     */
    public static class DeviceModelPid {
        public static final int HEADSET_RT41AE_PID = 10041;
        public static final int HEADSET_RT42AE_PID = 10042;

        public static final int HEADSET_RT62AE_PID = 10062;

        public static final int HEADSET_RT65AE_PID = 10065;
        public static final int HEADSET_RT65_PID = 41061;
        public static final int HEADSET_OLMIOTWE_PID = 45121;
        public static final int HEADSET_Urbn_PID = 49217;

        public static final int HEADSET_RT60AE_PID = 10060;
        public static final int HEADSET_BudzoPro_PID = 6721;

    }

    /**
     * Small model codes covering only the four AE headsets, numbered 1 to 4.
     */
    public static class DeviceModel {
        public static final int HEADSET_RT41AE = 1;
        public static final int HEADSET_RT42AE = 2;
        public static final int HEADSET_RT62AE = 3;
        public static final int HEADSET_RT65AE = 4;
    }

    public static class DeviceType {
        public static final int HEADSET = 0;
        public static final int SOUND_BOX = 1;
        public static final int OTHER = 2;
    }

    /**
     * Display names, which may contain spaces and mixed case, so they need exact string
     * comparison.
     */
    public static class DeviceModelName {

        public static final String HEADSET_RT41AE = "RT41AE";
        public static final String HEADSET_RT42AE = "RT42AE";
        public static final String HEADSET_RT62AE = "RT62AE";
        public static final String HEADSET_RT65AE = "RT65AE";
        public static final String HEADSET_OLMIOTWE = "TWE-025";
        public static final String HEADSET_RT60AE = "BarbetSound Buds T60";
        public static final String HEADSET_Budzo = "Budzo Pro";
        public static final String HEADSET_Urbn = "Urbn";


    }

    /**
     * Key gesture codes run from 1 to 4, leaving 0 unused.
     */
    public static class KeyAction {
        public static final int SINGLE = 1;
        public static final int DOUBLE = 2;
        public static final int THREE = 3;
        public static final int LONG = 4;
    }

    /**
     * Function codes are bytes from 0 to 9, with 0 meaning no function assigned, so each code fits
     * in a single byte.
     */
    public static class KeyFunction {
        public static final byte NONE = 0;
        public static final byte RECALL = 1;
        public static final byte ASSISTANT = 2;
        public static final byte PREVIOUS = 3;
        public static final byte NEXT = 4;
        public static final byte VOLUME_UP = 5;
        public static final byte VOLUME_DOWN = 6;
        public static final byte PLAY_PAUSE = 7;
        public static final byte GAME_MODE = 8;
        public static final byte ANC_MODE = 9;
    }

    /**
     * Noise control states, where 2 selects transparency rather than plain on.
     */
    public static class NoiseMode {
        public static final int OFF = 0;
        public static final int ON = 1;
        public static final int TRANSPARENCY = 2;
    }

    /**
     * Preset name strings pair with the gain arrays below by meaning only; nothing in this class
     * maps one to the other.
     */
    public static class EQ {
        public static final String POP = "pop"; // 流行
        public static final String ROCK = "rock"; // 摇滚
        public static final String JAZZ = "jazz"; // 爵士
        public static final String CLASSICAL = "classical"; // 古典
        public static final String COUNTRY = "country"; // 乡村
        public static final String NORMAL = "normal"; // 普通
        public static final String CUSTOM = "custom"; // 自定义

        /**
         * Each gain table holds ten signed byte values, one per EQ band, with the default all
         * zero; final fixes only the array reference, so writing an element changes that preset
         * for every reader.
         */
        public static final byte[] EQ_GAINS_DEFAULT = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        public static final byte[] EQ_GAINS_POP = {3, 1, 0, -2, -4, -4, -2, 0, 1, 2};
        public static final byte[] EQ_GAINS_ROCK = {-2, 0, 2, 4, -2, -2, 0, 0, 4, 4};
        public static final byte[] EQ_GAINS_JAZZ = {0, 0, 0, 4, 4, 4, 0, 2, 3, 4};
        public static final byte[] EQ_GAINS_CLASSIC = {0, 8, 8, 4, 0, 0, 0, 0, 2, 2};
        public static final byte[] EQ_GAINS_COUNTRY = {-2, 0, 0, 2, 2, 0, 0, 0, 4, 4};
    }

    /**
     * Log tag strings used to group messages by feature area.
     */
    public static class TAG {
        public static final String SCAN = "scan_log";
        public static final String YS = "ys_log";
        public static final String FUNCTION = "function_log";
        public static final String OTA = "ota_log";
        public static final String EQ = "eq_log";
        public static final String KEY = "key_log";
    }


}
