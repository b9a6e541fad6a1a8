/*
 * Static helpers for a headset companion app. They persist small settings and JSON objects in
 * SPUtils shared preferences and build the six preset and the custom EQ entries, converting gain
 * lists to and from 10-byte arrays. They map device model ids and EQ names to images and strings,
 * and query Bluetooth, location, call and audio state. They also open browser, settings and store
 * screens, and compare app versions. No state is kept in the class itself; everything shared goes
 * through SPUtils, DBUtils or SDKUtils.
 */
package com.selviro.fulunheadset.other;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.language.MultiLanguages;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.http.api.GetAppVersionApi;
import com.selviro.fulunheadset.http.model.HttpData;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.bean.EqInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.activity.BrowserActivity;
import com.selviro.fulunheadset.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MyUtils {

    public static boolean readIsFirstStartApp() {
        // The default of true means a fresh install, with no stored key, reads as a first start
        // until saveIsFirstStartApp(false) is called.
        return SPUtils.getInstance().getBoolean("IsFirstStartApp", true);
    }
    public static void saveIsFirstStartApp(boolean pIndex) {
        SPUtils.getInstance().put("IsFirstStartApp", pIndex);
    }
    public static void saveCurrentDevice(String pDevice) {
        // The address is stored before it is handed to DBUtils.generatePresetEqInfo, so
        // readCurrentDevice already returns the new value while that call runs.
        SPUtils.getInstance().put("CurrentDevice", pDevice);
        DBUtils.generatePresetEqInfo(pDevice);
    }
    public static String readCurrentDevice() {
        // Returns SPUtils' default for a missing key when no device has been saved yet, so callers
        // must handle an empty value.
        return SPUtils.getInstance().getString("CurrentDevice");
    }
    public static void saveDeviceShowName(DeviceInfo pDeviceInfo, String pShowName) {
        // The name is keyed by "dn_" plus the classic Bluetooth address, so each device keeps its
        // own name and saving again overwrites it.
        SPUtils.getInstance().put("dn_"+pDeviceInfo.getClassicsAddress(), pShowName);
    }
    private static String getDeviceShowName(String pDeviceAddress) {
        // Private lookup by raw address; the public overload below adds the null check and the
        // fallback to the device's own name.
        return SPUtils.getInstance().getString("dn_"+pDeviceAddress);
    }
    public static String getDeviceShowName(DeviceInfo pDeviceInfo) {
        if (pDeviceInfo == null) {
            return "";
        }
        String showName = getDeviceShowName(pDeviceInfo.getClassicsAddress());
        // An empty stored value counts as unset, so clearing a custom name by saving "" falls back
        // to pDeviceInfo.getName().
        if (TextUtils.isEmpty(showName)) {
            showName = pDeviceInfo.getName();
        }
        return showName;
    }

    /**
     * If serialization throws, the empty string is stored instead, which getObject reads as absent
     * and answers with null.
     */
    public static void putObject(String pKey, Object object) {
        String tString = "";
        try {
            tString = GsonUtils.toJson(object); // 转json
        }catch (Exception e) {

        }
        SPUtils.getInstance().put(pKey, tString);
    }
    public static <T> T getObject(String pKey, Class<T> pClass) {
        // Missing key, empty text, or JSON that fails to parse into pClass all end in a null
        // return, so callers cannot tell these cases apart.
        String jsonString = SPUtils.getInstance().getString(pKey, "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(jsonString, pClass);
            }catch (Exception e) {

            }
        }
        return null;
    }

    public static boolean isBluetoothEnable() {
        // getDefaultAdapter returns null on hardware without Bluetooth, which is treated the same
        // as Bluetooth being switched off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
    public static boolean isLocationEnabled() {
        // Below Android M this returns true without asking LocationManager, so older devices
        // always pass the location check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return true;
    }

    /**
     * Builds six presets for one device address in a fixed order: normal, pop, rock, classical,
     * jazz and country. Only "normal" is flagged as the preference, and all six have isCustom
     * false with both indexes 0.
     */
    public static List<EqInfo> generatePresetEqInfo(String pDeviceAddress) {
        List<EqInfo> tEqInfoList = new ArrayList<>();

        // byte2FloatList keeps at most the first 10 bytes of each AppConstant gain table, so every
        // preset has at most 10 band values.
        EqInfo tEqInfo = generateEqInfo(pDeviceAddress, "normal", byte2FloatList(AppConstant.EQ.EQ_GAINS_DEFAULT), false, 0,true, 0);
        tEqInfoList.add(tEqInfo);

        tEqInfo = generateEqInfo(pDeviceAddress, "pop", byte2FloatList(AppConstant.EQ.EQ_GAINS_POP), false, 0,false, 0);
        tEqInfoList.add(tEqInfo);
        tEqInfo = generateEqInfo(pDeviceAddress, "rock", byte2FloatList(AppConstant.EQ.EQ_GAINS_ROCK), false, 0,false, 0);
        tEqInfoList.add(tEqInfo);
        tEqInfo = generateEqInfo(pDeviceAddress, "classical", byte2FloatList(AppConstant.EQ.EQ_GAINS_CLASSIC), false, 0,false, 0);
        tEqInfoList.add(tEqInfo);
        tEqInfo = generateEqInfo(pDeviceAddress, "jazz", byte2FloatList(AppConstant.EQ.EQ_GAINS_JAZZ), false, 0,false, 0);
        tEqInfoList.add(tEqInfo);
        tEqInfo = generateEqInfo(pDeviceAddress, "country", byte2FloatList(AppConstant.EQ.EQ_GAINS_COUNTRY), false, 0,false, 0);
        tEqInfoList.add(tEqInfo);

        return tEqInfoList;
    }
    public static EqInfo generateCustomEqInfo(String pDeviceAddress) {
        // The name gets the current time in milliseconds, so two custom entries for one device get
        // distinct names and tags unless made in the same millisecond. All 10 gains start at 0.
        EqInfo tEqInfo = generateEqInfo(pDeviceAddress, "custom" + TimeUtils.getNowMills(), Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f), true, 0,false, 0);
        // nextInt(12)+1 gives an image number from 1 to 12, which getEqImage turns into the mipmap
        // name "ic_eq_custom_" plus that number.
        tEqInfo.setImgId(new Random().nextInt(12)+1);
        return tEqInfo;
    }
    private static EqInfo generateEqInfo(String pDeviceAddress, String pName, List<Float> pValues, boolean pIsCustom, int pCustomIndex, boolean pIsPreference, int pPreferenceIndex) {
        EqInfo tEqInfo = new EqInfo();
        // The tag joins address and name with "_", e.g. address "X" and name "pop" give "X_pop",
        // so each tag is unique per device and name.
        tEqInfo.setTag(pDeviceAddress + "_" + pName);
        tEqInfo.setDeviceAddress(pDeviceAddress);
        tEqInfo.setName(pName);
        tEqInfo.setValues(pValues);
        tEqInfo.setCustom(pIsCustom);
        tEqInfo.setCustomIndex(pCustomIndex);
        tEqInfo.setIsPreference(pIsPreference);
        tEqInfo.setPreferenceIndex(pPreferenceIndex);
        return tEqInfo;
    }
    /**
     * Custom entries show their stored name as is; presets are matched by their internal name to a
     * localized string. A null EqInfo throws, and an empty or unrecognized preset name returns "".
     */
    public static String getEqName(EqInfo pEqInfo) {
        if (!TextUtils.isEmpty(pEqInfo.getName())) {
            if (pEqInfo.isCustom()) {
                return pEqInfo.getName();
            }else {
                switch (pEqInfo.getName()) {
                    case "normal":
                        return StringUtils.getString(R.string.eq_default);
                    case "pop":
                        return StringUtils.getString(R.string.eq_pop);
                    case "rock":
                        return StringUtils.getString(R.string.eq_rock);
                    case "jazz":
                        // The "jazz" preset is shown with the eq_hiphop string, matching the
                        // hiphop image chosen for it in getEqImage.
                        return StringUtils.getString(R.string.eq_hiphop);
                    case "classical":
                        return StringUtils.getString(R.string.eq_classical);
                    case "country":
                        return StringUtils.getString(R.string.eq_rb);
                }
            }
        }
        return "";
    }
    /**
     * Returns a mipmap id, or 0 when the name is empty. Unlike getEqName, an unrecognized preset
     * name falls to the default image rather than to an empty value.
     */
    public static int getEqImage(EqInfo pEqInfo) {
        if (!TextUtils.isEmpty(pEqInfo.getName())) {
            if (pEqInfo.isCustom()) {
                // The id is looked up by resource name at run time, so an imgId outside 1 to 12
                // names a mipmap that may not exist.
                return ResourceUtils.getMipmapIdByName("ic_eq_custom_" + pEqInfo.getImgId());
            }else {
                switch (pEqInfo.getName()) {
                    case "pop":
                        return R.mipmap.ic_eq_preset_pop;
                    case "rock":
                        return R.mipmap.ic_eq_preset_rock;
                    case "jazz":
                        return R.mipmap.ic_eq_preset_hiphop;
                    case "classical":
                        return R.mipmap.ic_eq_preset_classical;
                    case "country":
                        return R.mipmap.ic_eq_preset_rb;
                    case "normal":
                    default:
                        return R.mipmap.ic_eq_preset_default;
                }
            }
        }
        return 0;
    }

    /**
     * Copies at most the first 10 bytes, each widened to a float, e.g. {-3, 0, 5} gives [-3.0,
     * 0.0, 5.0]. Bytes past index 9 are dropped, and a null array throws.
     */
    public static List<Float> byte2FloatList (byte[] pBytes) {
        List<Float> floats = new ArrayList<>(pBytes.length);
        for (int i = 0; i < pBytes.length; i++) {
            if (i < 10) {
                floats.add((float) pBytes[i]);
            }
        }
        return floats;
    }
    /**
     * Always returns exactly 10 bytes. Missing positions stay 0, entries past index 9 are ignored,
     * and null is treated as an empty list, giving 10 zeros.
     */
    public static byte[] float2ByteArray (List<Float> pFloats) {
        if (pFloats == null) {
            pFloats = new ArrayList<>();
        }
        byte[] bytes = new byte[10];
        for (int i = 0; i < pFloats.size(); i++) {
            if (i < 10) {
                // byteValue cuts off the fraction and keeps only the low 8 bits of the integer
                // part, e.g. 3.7f gives 3, -2.5f gives -2, and 200f gives -56.
                bytes[i] = pFloats.get(i).byteValue();
            }
        }
        return bytes;
    }

    /**
     * 是否为APP支持的设备
     */
    public static boolean isSupportDevice(DeviceInfo pDeviceInfo) {
        // Lists the same nine model ids as getDeviceTypeByModel; a model added to one switch must
        // also be added to the other. A null device throws here.
        switch (pDeviceInfo.getDeviceModel()) {
            case AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT60AE_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT62AE_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT65AE_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT65_PID:
            case AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID:
            case AppConstant.DeviceModelPid.HEADSET_Urbn_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT41AE_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT42AE_PID:
                return true;
        }
        return false;
    }
    /**是否打开位置服务*/
    public static boolean isOpenLocationInfo(){
        // Same test as isLocationEnabled without the Android M version check, so on any version it
        // asks LocationManager directly.
        LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        //gps定位
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位
        boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsProvider || isNetWorkProvider;
    }

    /**
     * 跳转位置设置界面
     */
    public static void startLocationSettings(Context pContext){
        // The intent has no FLAG_ACTIVITY_NEW_TASK, so pContext should be an Activity.
        pContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
    /**
     * 使用系统自带的浏览器打开 url，不可用时弹出选择器
     */
    public static void openSystemBrowser(Context pContext, String url) {
        try {
            Intent tIntent = new Intent();
            tIntent.setAction("android.intent.action.VIEW");
            tIntent.setData(Uri.parse(url));
            // First tries an explicit component for the stock browser package; on devices without
            // it, the intent resolves to nothing.
            tIntent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start
            // the browser.
            tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If the explicit browser cannot be resolved, this rebuilds a plain VIEW intent and
            // wraps it in a chooser whose title is the home_nav_store string.
            if (!IntentUtils.isIntentAvailable(tIntent)) {
                tIntent = new Intent();
                tIntent.setAction("android.intent.action.VIEW");
                tIntent.setData(Uri.parse(url));
                tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tIntent = Intent.createChooser(tIntent, StringUtils.getString(R.string.home_nav_store));
            }
            pContext.startActivity(tIntent);
        } catch (Exception tE) {
            tE.printStackTrace();
        }
    }

    /**
     * A guard for actions that need the headset. When SDKUtils reports no connection, it shows a
     * warning dialog itself and returns false, so the caller should just stop.
     */
    public static boolean checkDeviceConnect(Context context) {
        if (SDKUtils.getInstance().isConnect()) {
            return true;
        }else {
            DialogUtils.showWarning(context, R.string.headset_no_connect);
            return false;
        }
    }
    public static boolean checkMusicPlay(Context pContext) {
        AudioManager am = (AudioManager) pContext.getSystemService(Context.AUDIO_SERVICE);
        // True while any app plays audio on the music stream, not only audio sent to the headset.
        return am.isMusicActive();
    }
    /**
     * Checks two sources in turn: the TelephonyManager call state first, then
     * TelecomManager.isInCall only if the first did not already report a call.
     */
    public static boolean checkIsCall(Context pContext) {
        boolean isCalling = false;
        try {
            // 获取电话通话管理器
            TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
            int call_state = tm.getCallState();
            // Both ringing and off-hook differ from CALL_STATE_IDLE, so an incoming ring already
            // counts as a call.
            if (call_state != TelephonyManager.CALL_STATE_IDLE) {
                isCalling = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isCalling) {
            try {
                TelecomManager telecomManager = (TelecomManager) pContext.getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    // Without READ_PHONE_STATE this returns false at once, reporting no call even
                    // though the second source was never asked.
                    if (ActivityCompat.checkSelfPermission(pContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    isCalling = telecomManager.isInCall();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isCalling;
    }


    //获取对应型号的图片
    public static int getHeadsetEarImage (DeviceInfo deviceInfo) {
        if (deviceInfo != null){
            if ( deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID){
                return R.mipmap.ic_headset_ear_budzo_pro;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT41AE_PID){
                return R.mipmap.ic_headset_ear_rt41ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT42AE_PID){
                return R.mipmap.ic_headset_ear_rt42ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT60AE_PID){
                return R.mipmap.ic_headset_ear_rt60ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT62AE_PID){
                return R.mipmap.ic_headset_ear_rt62ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT65_PID){
                return R.mipmap.ic_headset_ear_rt65;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT65AE_PID){
                return R.mipmap.ic_headset_ear_rt65ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID){
                return R.mipmap.ic_headset_ear_rt41ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_Urbn_PID){
                return R.mipmap.ic_headset_ear_urbn;
            }
        }
        return R.mipmap.ic_headset_ear_rt65ae;//默认用RT65型号
    }



    //获取对应型号的产品图片
    public static int getHeadsetEarNewImage (DeviceInfo deviceInfo) {
        if (deviceInfo != null){
            if ( deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID){
                return R.mipmap.ic_headset_ear_budzo_pro;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT41AE_PID){
                return R.mipmap.ic_product_rt41ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT42AE_PID){
                return R.mipmap.ic_product_rt42ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT60AE_PID){
                return R.mipmap.ic_product_t60;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT62AE_PID){
                return R.mipmap.ic_product_rt62ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT65_PID){
                return R.mipmap.ic_product_a65;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT65AE_PID){
                return R.mipmap.ic_product_rt65ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID){
                return R.mipmap.ic_product_rt41ae;
            }else if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_Urbn_PID){
                return R.mipmap.ic_headset_ear_urbn;
            }
        }
        return R.mipmap.ic_product_rt62ae;//默认用RT62型号
    }

    /**
     * 格式化距离长度
     */
    public static String formatDistance(double distance) {
        // Rounds to the nearest whole metre first, so 999.6 becomes 1000 and is shown in
        // kilometres.
        long meter = Math.round(distance);
        if (meter <= 0) {
            // Zero and negative distances both print as "0" with the metre unit.
            return "0" + StringUtils.getString(R.string.distance_m);
        } else if (meter < 1000) {
            return meter + StringUtils.getString(R.string.distance_m);
        } else {
            // Integer division truncates, e.g. 1999 m gives "1" and 2500 m gives "2" with the km
            // unit.
            return (meter / 1000) + StringUtils.getString(R.string.distance_km);
        }
    }

    /**
     * 判断是否中文
     */
    public static boolean isZHLanguage() {
        // Only the language part of the locale is compared, so any "zh" locale, whatever its
        // region, counts as Chinese.
        Locale locale = MultiLanguages.getAppLanguage();
        String language = locale.getLanguage();
        return language.toLowerCase().equals("zh");
    }
    /**
     * 跳转隐私协议
     */
    public static void startPrivacy(Context pContext){
        // Opens the Chinese page when isZHLanguage is true and the English one for every other
        // language.
        BrowserActivity.start(pContext, "http://203.0.113.10/"+(isZHLanguage()?"privacy.html":"privacy_en.html"));
    }


    /**
     * 跳转用户协议
     */
    public static void startUserAgreement(Context pContext){
        // Picks the agreement page by the same language test as startPrivacy.
        BrowserActivity.start(pContext, "http://203.0.113.10/"+(isZHLanguage()?"user_agreement.html":"user_agreement_en.html"));
    }

    /**
     * 获取设备对应的耳机图片列表
     */
    public static List<Integer> getDeviceHeadsetEarImageList(DeviceInfo pDeviceInfo) {
        if(pDeviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT41AE_PID) {
            // Arrays.asList returns a fixed-size list, so callers cannot add or remove items from
            // any of these results.
            return Arrays.asList(R.mipmap.ic_headset_ear_rt41ae);

        }else if(pDeviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT42AE_PID) {
            return Arrays.asList(R.mipmap.ic_headset_ear_rt42ae);

        }else if(pDeviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT60AE_PID) {
            return Arrays.asList(R.mipmap.ic_headset_ear_rt60ae_1, R.mipmap.ic_headset_ear_rt60ae, R.mipmap.ic_headset_ear_rt60ae_3);

        }else if(pDeviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT62AE_PID) {
            return Arrays.asList(R.mipmap.ic_headset_ear_rt62ae);

        }else if(pDeviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT65_PID) {
            return Arrays.asList(R.mipmap.ic_headset_ear_rt65_1, R.mipmap.ic_headset_ear_rt65);

        }else if(pDeviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT65AE_PID) {
            return Arrays.asList(R.mipmap.ic_headset_ear_rt65ae);

        }else if(pDeviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_Urbn_PID) {
            return Arrays.asList(R.mipmap.ic_headset_ear_urbn);

        }else if(pDeviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID) {
            return Arrays.asList(R.mipmap.ic_headset_ear_budzo_pro);

        }else if(pDeviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID) {
            return Arrays.asList(R.mipmap.ic_headset_ear_rt41ae);
        }
        return Arrays.asList(R.mipmap.ic_headset_ear_rt41ae);
    }

    /**
     * Fetches the latest version from GetAppVersionApi and shows an update dialog when the
     * server's numeric version is higher than the installed version code. With pAutoCheck true,
     * the callback is built with null instead of the activity, and the "no update" warnings are
     * not shown.
     */
    public static void checkAppVersion(AppActivity pAppActivity, boolean pAutoCheck) {
        EasyHttp.get(pAppActivity)
                .api(new GetAppVersionApi())
                .request(new HttpCallback<HttpData<GetAppVersionApi.Bean>>(pAutoCheck? null: pAppActivity) {
                    @Override
                    public void onSucceed(HttpData<GetAppVersionApi.Bean> result) {
                        if (result != null && result.getData() != null) {
                            // Compares integer version codes, not version names; checkVersionName
                            // handles the dotted name form.
                            if (AppUtils.getAppVersionCode() < result.getData().getVersion()) {
                                new MessageDialog.Builder(pAppActivity)
                                        .setTitle(R.string.check_update)
                                        .setMessage(StringUtils.getString(R.string.update_title) + " " + result.getData().getName())
                                        .setConfirm(R.string.update_yes)
                                        .setCancel(result.getData().getIsRefresh()? "":StringUtils.getString(R.string.update_no))
                                        .setListener(dialog -> {
                                            startAppMarket(pAppActivity);
                                        })
                                        .setAutoDismiss(!result.getData().getIsRefresh())
                                        .setCancelable(false)
                                        .show();
                            }else {
                                // Only a manual check tells the user that no update was applied;
                                // automatic checks stay silent.
                                if (!pAutoCheck) {
                                    DialogUtils.showWarning(pAppActivity, R.string.check_update_has_new_version);
                                }
                            }
                        }else {
                            // A null result or missing data is handled like "no newer version" and
                            // gives the same manual-check warning.
                            if (!pAutoCheck) {
                                DialogUtils.showWarning(pAppActivity, R.string.check_update_has_new_version);
                            }
                        }
                    }
                });
    }

    /**
     * Returns true only when the remote dotted version is higher than the local one. Any "v" or
     * "V" is removed, then both strings must be exactly 5 characters, e.g. "v1.2.3" against
     * "1.3.0" compares 1.2.3 with 1.3.0 and returns true.
     */
    public static boolean checkVersionName(String pLocalVersion, String pRemoteVersion) {
        boolean result = false;
        try {
            pLocalVersion = pLocalVersion.replace("v", "").replace("V", "");
            pRemoteVersion = pRemoteVersion.replace("v", "").replace("V", "");
            // Empty strings and any length other than 5, e.g. "1.10.0", do nothing and leave the
            // result false.
            if (TextUtils.isEmpty(pLocalVersion) || TextUtils.isEmpty(pRemoteVersion)) {

            }else if (pLocalVersion.length() != 5 || pRemoteVersion.length() != 5) {

            }else {
                // Splits on the first and last dot, so the 5-character rule in practice means
                // single-digit parts like "1.2.3".
                int localV1 = Integer.valueOf(pLocalVersion.substring(0, pLocalVersion.indexOf(".")));
                int localV2 = Integer.valueOf(pLocalVersion.substring(pLocalVersion.indexOf(".")+1, pLocalVersion.lastIndexOf(".")));
                int localV3 = Integer.valueOf(pLocalVersion.substring(pLocalVersion.lastIndexOf(".")+1, pLocalVersion.length()));

                int remoteV1 = Integer.valueOf(pRemoteVersion.substring(0, pRemoteVersion.indexOf(".")));
                int remoteV2 = Integer.valueOf(pRemoteVersion.substring(pRemoteVersion.indexOf(".")+1, pRemoteVersion.lastIndexOf(".")));
                int remoteV3 = Integer.valueOf(pRemoteVersion.substring(pRemoteVersion.lastIndexOf(".")+1, pRemoteVersion.length()));

                LogUtils.d("localVersion=" + pLocalVersion + ";local1=" + localV1 + ";local2=" + localV2 + ";local3=" + localV3 + "\n"
                        + "remoteVersion=" + pRemoteVersion + ";remote1=" + remoteV1 + ";remote2=" + remoteV2 + ";remote3=" + remoteV3);

                // Compares major, then minor, then patch; equal versions and a lower remote
                // version both give false.
                if (remoteV1 > localV1 || (remoteV1 == localV1 && remoteV2 > localV2) || (remoteV1 == localV1 && remoteV2 == localV2 && remoteV3 > localV3)) {
                    result = true;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void startAppMarket(AppActivity pAppActivity) {
        try {
            // Opens the store page for this app's own package through the market: scheme.
            Uri uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pAppActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showWarning(pAppActivity, R.string.no_market_app);
        }
    }

    public static boolean isApi33() {
        // TIRAMISU is API level 33, so this is true on Android 13 and newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * 获取耳机的产品类型，不支持的型号返回 -1
     */
    public static int getDeviceTypeByModel(int pDeviceModel) {
        // Every supported model maps to AppConstant.DeviceType.HEADSET; any other id gives -1.
        switch (pDeviceModel) {
            case AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT60AE_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT62AE_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT65AE_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT65_PID:
            case AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID:
            case AppConstant.DeviceModelPid.HEADSET_Urbn_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT41AE_PID:
            case AppConstant.DeviceModelPid.HEADSET_RT42AE_PID:
                return AppConstant.DeviceType.HEADSET;
            default:
                return -1;
        }
    }

    /**
     * Returns a string resource id for a key gesture, or 0 for an unknown action; 0 is not a valid
     * resource id, so callers must check it before loading the text.
     */
    public static int getKeyActionStr(int pAction) {
        switch (pAction) {
            case AppConstant.KeyAction.SINGLE:
                return R.string.click_1;
            case AppConstant.KeyAction.DOUBLE:
                return R.string.click_2;
            case AppConstant.KeyAction.THREE:
                return R.string.click_3;
            case AppConstant.KeyAction.LONG:
                return R.string.click_long;
        }
        return 0;
    }

    /**
     * Maps each of the ten known key functions to its label resource id and returns 0 for any
     * other value, which callers must check the same way.
     */
    public static int getKeyFunctionStr(int pFunction) {
        switch (pFunction) {
            case AppConstant.KeyFunction.NONE:
                return R.string.function_none;
            case AppConstant.KeyFunction.RECALL:
                return R.string.function_recall;
            case AppConstant.KeyFunction.ASSISTANT:
                return R.string.function_assistant;
            case AppConstant.KeyFunction.PREVIOUS:
                return R.string.function_previous;
            case AppConstant.KeyFunction.NEXT:
                return R.string.function_next;
            case AppConstant.KeyFunction.VOLUME_UP:
                return R.string.function_volume_up;
            case AppConstant.KeyFunction.VOLUME_DOWN:
                return R.string.function_volume_down;
            case AppConstant.KeyFunction.PLAY_PAUSE:
                return R.string.function_play_pause;
            case AppConstant.KeyFunction.GAME_MODE:
                return R.string.function_game_mode;
            case AppConstant.KeyFunction.ANC_MODE:
                return R.string.function_anc_mode;
        }
        return 0;
    }
}
