/*
 * Drives a firmware update of a connected headset. It fetches the latest version and download link
 * from a server, decodes the device's current version, and shows the start button only when an
 * update applies. For the one model handled here, it builds an OtaManager whose request delegate
 * forwards to the device communication manager and whose event listener feeds a progress dialog.
 * Starting needs a confirmation, a connection, a linked second earbud, enough battery on both
 * sides and no music or call; then the image is downloaded, handed to OtaManager and started after
 * a short delay. A once-per-second watchdog cancels a stalled update, and a switch sends a factory
 * reset.
 */
package com.selviro.fulunheadset.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Command;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.FactoryResetRequest;
import com.galvozo.devicemanager.models.ABDevice;
import com.galvozo.devicemanager.models.DevicePower;
import com.galvozo.fota.OtaManager;
import com.galvozo.fota.cmd.notification.OtaStateNotificationCallable;
import com.galvozo.fota.cmd.response.OtaInfoResponseCallable;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.hjq.widget.view.SwitchButton;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.Log;
import com.selviro.fulunheadset.aop.Permissions;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.http.api.OtaApi;
import com.selviro.fulunheadset.http.model.HttpData;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.DialogUtils;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.other.sdk.abmate.ABEarbuds;
import com.selviro.fulunheadset.ui.dialog.MessageDialog;
import com.selviro.fulunheadset.ui.dialog.OTADialog;

import java.io.File;

/**
 * des: ota升级ota_activity
 */
public final class OtaActivity extends AppActivity {

    /**
     * Created only in initData for the matching model; for any other model it stays null.
     */
    private OtaManager otaManager;


    /**
     * Set only when a download completes, so before that every dialog update is skipped by the
     * null checks.
     */
    private OTADialog.Builder mOtaDialog;

    TextView tv_current_version;
    TextView tv_last_version;
    View layout_start_ota;
    TextView tv_version_status;
    View view_dot;
    SwitchButton switch_reset;

    /**
     * Default text shown until the device and server report; for other models newVersion keeps
     * "0.0.0" because the server is queried only for the matching one.
     */
    String currentVersion = "0.0.0";
    String newVersion = "0.0.0";
    /**
     * Empty until the server answers; while it is empty initOtaFile does nothing, so a confirmed
     * start has no visible effect.
     */
    private String otaUrl = "";
    /**
     * Follows the TWS link state observer; false until the first non-null value arrives, which
     * blocks starting.
     */
    private boolean mIsTwsConnected;
    /**
     * Milliseconds of the last start or progress event; the watchdog measures stall time from it.
     */
    long otaUpdateProgressTime;
    /**
     * True from start until finish, error or cancel; the watchdog reschedules itself only while it
     * is true.
     */
    boolean isUpdateIng;
    /**
     * Last non-null battery report; null until the first one arrives, which makes the battery
     * check fail.
     */
    private DevicePower mDevicePower;

    @Override
    protected int getLayoutId() {
        return R.layout.ota_activity;
    }

    @Override
    protected void initView() {
        tv_current_version = findViewById(R.id.tv_current_version);
        tv_last_version = findViewById(R.id.tv_last_version);

        layout_start_ota = findViewById(R.id.layout_start_ota);

        tv_version_status = findViewById(R.id.tv_version_status);
        view_dot = findViewById(R.id.view_dot);
        switch_reset = findViewById(R.id.switch_reset);
        setOnClickListener(layout_start_ota);
        setOnClickListener(switch_reset);
        setOnClickListener(R.id.layout_manual);
    }



    @Override
    protected void initData() {
        if(SDKUtils.getInstance().getDeviceInfo().getDeviceModel()==AppConstant.DeviceModelPid.HEADSET_RT65_PID) {
            // The model id, sent as a string, selects which firmware record the server returns.
            EasyHttp.get(this).api(new OtaApi(String.valueOf(AppConstant.DeviceModelPid.HEADSET_RT65_PID)))
                    .request(new HttpCallback<HttpData<OtaApi>>(this) {
                        @Override
                        public void onSucceed(HttpData<OtaApi> data) {
                            if (data != null && data.getData() != null) {
                                newVersion = data.getData().getOtaVersion();
                                otaUrl = data.getData().getOtaDownloadUrl();
                                tv_last_version.setText(SDKUtils.getInstance().getDeviceInfo().getName() + " " + newVersion);
                                // The version comparison needs newVersion, so the device version
                                // is observed only after the server answer has arrived.
                                queryVersion();
                                LogUtils.d("ota_data",data.getData());
                            }
                        }
                    });


            // Both delegate methods forward requests to the shared device communication manager,
            // with or without a callback.
            otaManager = new OtaManager(new OtaManager.RequestDelegate() {
                @Override
                public void sendRequest(Request request) {
                    SDKUtils.getInstance().getDeviceCommManager().sendRequest(request);
                }

                @Override
                public void sendRequest(Request request, DeviceCommManager.RequestCallback callback) {
                    SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, callback);
                }
            }, new OtaManager.EventListener() {
                @Override
                public void onOtaAllowUpdate(boolean result) {
                    if (result) {
                        // The packet size follows the link's maximum payload, so each firmware
                        // chunk fits one transfer.
                        otaManager.setPacketSize(SDKUtils.getInstance().getDeviceCommManager().getMaxPayloadSize());
                    } else {
                        if (mOtaDialog != null && mOtaDialog.isShowing()) {
                            mOtaDialog.showOTAResult(false);
                        }
                    }
                }

                @Override
                public void onOtaStart() {
                    LogUtils.d("ota_log","onOtaStart");
                    // Seeding the timestamp before starting the watchdog gives the device a full
                    // 20 seconds before its first progress event.
                    otaUpdateProgressTime = TimeUtils.getNowMills();
                    isUpdateIng = true;
                    checkOtaTimeout();
                }

                @Override
                public void onOtaProgress(int progress) {
                    LogUtils.d("ota_log", "onOtaProgress", progress);
                    // Only the dialog update is posted to the activity's queue; the timestamp
                    // below is refreshed at once.
                    post(() -> {
                        if (mOtaDialog != null && mOtaDialog.isShowing()) {
                            mOtaDialog.updateProgress(progress);
                        }

                    });

                    // Each progress event pushes the watchdog deadline another 20 seconds ahead.
                    otaUpdateProgressTime = TimeUtils.getNowMills();
                }

                @Override
                public void onOtaFinish() {
                    LogUtils.d("ota_log","onOtaFinish");
                    isUpdateIng = false;
                    if (mOtaDialog != null && mOtaDialog.isShowing()) {
                        mOtaDialog.showOTAResult(true);
                    }

                }

                @Override
                public void onOtaPause() {
                    LogUtils.d("ota_log","onOtaPause");
                    // A pause is handled as a cancellation; clearing the flag ends the watchdog
                    // loop on its next tick.
                    clickCancelOTA();
                }

                @Override
                public void onOtaContinue() {
                    LogUtils.d("ota_log","onOtaContinue");
                }

                @Override
                public void onOtaError(int error) {
                    LogUtils.e("ota_log","onOtaError",error);
                    // Clearing the flag stops the watchdog, and the dialog shows failure if it is
                    // open.
                    isUpdateIng = false;
                    if (mOtaDialog != null && mOtaDialog.isShowing()) {
                        mOtaDialog.showOTAResult(false);
                    }
                }
            });
            // Both observers follow the activity lifecycle and ignore null values, so the last
            // known state is kept.
            SDKUtils.getInstance().getDeviceCommManager().getDeviceTwsConnected().observe(this, this::onTwsConnected);
            SDKUtils.getInstance().getDeviceCommManager().getDevicePower().observe(this, devicePower -> {
                if (devicePower!=null){
                    LogUtils.d("devicePower",devicePower.toString());
                    mDevicePower=devicePower;
                }
            });


            // OTA state notifications from the device are routed to otaManager, which raises the
            // listener events above; OTA info replies are handled by the registered callable
            // class.
            SDKUtils.getInstance().getDeviceCommManager().registerNotificationCallback(Command.OTA_STATE, OtaStateNotificationCallable.class, otaManager);
            SDKUtils.getInstance().getDeviceCommManager().registerResponseCallable(Command.OTA_INFO, OtaInfoResponseCallable.class);

            otaManager.setRetryCallback(new OtaManager.RetryCallback() {
                @Override
                public void beforeRetryCallback() {
                    ABDevice abDevice = SDKUtils.getInstance().getDeviceInfo().abDevice;
                    // Runs before each retry and only for ABEarbuds devices.
                    if (abDevice != null && abDevice instanceof ABEarbuds) {
                        //降低发送速度
                        ABEarbuds abEarbuds = (ABEarbuds) abDevice;
                        int sppSendInterval = abEarbuds.getSppSendInterval();
                        // The increase accumulates across retries and is not reset here: an
                        // interval of 3 becomes 4 on the first retry and 5 on the second.
                        abEarbuds.setSppSendInterval(sppSendInterval + 1);
                    }
                }
            });
        }else{
            // For other models the device version is compared against the default "0.0.0".
            queryVersion();
            tv_last_version.setText(SDKUtils.getInstance().getDeviceInfo().getName() + " " + newVersion);

        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The update starts only after the user confirms; cancelling does nothing.
            case R.id.layout_start_ota://开始ota升级
                new MessageDialog.Builder(getContext())
                        .setMessage(R.string.confirm_ota)
                        .setTitle(null)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                clickStartUpdate();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        }).show();
                break;
            case R.id.layout_manual:
                // Opens the image details screen.
                ImageDetailsActivity.start(getContext());

                break;
            // The switch acts as a one-shot trigger and is unchecked again whichever way the
            // dialog closes.
            case R.id.switch_reset:
                resetDevice();
                break;

            default:

                break;
        }
    }

    @Permissions({
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_PHONE_STATE"
    })
    @Log
    final void clickStartUpdate() {
        // Checks run in order and stop at the first failure, each with its own error message.
        if (!SDKUtils.getInstance().isConnect()) {
            DialogUtils.showError(getContext(), R.string.headset_no_connect);
            return;
        }
        if (!mIsTwsConnected) {
            DialogUtils.showError(getContext(), R.string.ota_tws_no_connect);
            return;
        }

        // Both earbuds must be at or above the limit; with no power report yet, the low-battery
        // message is shown.
        if(mDevicePower!=null&&mDevicePower.getLeftSidePower().getPowerLevel()>=AppConstant.Config.OTA_MIN_BATTERY_LIMIT&&mDevicePower.getRightSidePower().getPowerLevel()>=AppConstant.Config.OTA_MIN_BATTERY_LIMIT) {

            //检测当前是否有播放音乐，如果有进行提示和操作
            if (MyUtils.checkMusicPlay(this) || MyUtils.checkIsCall(this)) {
                DialogUtils.showError(getContext(), R.string.ota_music_call_stop_action_hint);
                return;
            }
            initOtaFile();
        }else{
            DialogUtils.showError(getContext(),R.string.low_battery_hint);
        }
    }

    private void queryVersion() {
        SDKUtils.getInstance().getDeviceCommManager().getDeviceFirmwareVersion().observe(this,
                integer -> {
                    if (integer != null) {
                        // Major, minor and patch sit in bits 16-23, 8-15 and 0-7: 66051 (0x010203)
                        // gives "v1.2.3"; higher bits are dropped.
                        currentVersion = "v" + (integer >> 16 & 0xFF) + "." + (integer >> 8 & 0xFF) + "." + (integer & 0xFF);
                        LogUtils.d("ota_log","currentVersion="+currentVersion);
                        tv_current_version.setText(currentVersion);
                        // Runs again on every firmware version change, so the start button tracks
                        // the current version.
                        checkVersion();
                    }
                });
    }

    private void checkVersion() {
        // The start button is shown only when MyUtils.checkVersionName returns true for the
        // current and server versions.
        boolean canStartOTA = MyUtils.checkVersionName(currentVersion, newVersion);
        if (canStartOTA) {
            layout_start_ota.setVisibility(View.VISIBLE);
        } else {
            layout_start_ota.setVisibility(View.GONE);
        }
    }

    private void onTwsConnected(Boolean twsConnected) {
        if (twsConnected != null) {
            mIsTwsConnected = twsConnected;
        }
    }

    //超过20秒没有进度则取消升级，否则每秒检查一次
    private void checkOtaTimeout() {
        if (isUpdateIng) {
            // Example: last progress at 10000 ms and a check at 30001 ms gives 20001 > 20000, so
            // the update is cancelled; at exactly 20000 it waits another second.
            if (TimeUtils.getNowMills() - otaUpdateProgressTime > 20 * 1000) {
                LogUtils.e("checkOtaTimeout timeout!");
                if (otaManager != null)
                    otaManager.cancelOTA();
                if (mOtaDialog != null && mOtaDialog.isShowing()) {
                    mOtaDialog.showOTAResult(false);
                }
            } else {
                LogUtils.e("checkOtaTimeout delayCheck");
                // Reschedules itself every second for as long as the update runs and progress
                // keeps arriving.
                postDelayed(this::checkOtaTimeout, 1000);
            }
        } else {
            LogUtils.e("checkOtaTimeout no update");
        }
    }
    /**
     * 取消升级
     */
    public void clickCancelOTA() {
        // Reached from onOtaPause, which otaManager raises, so the manager exists here.
        otaManager.cancelOTA();
        isUpdateIng = false;
    }

    private void initOtaFile() {
        if (!TextUtils.isEmpty(otaUrl)) {
            LogUtils.d("ota_log", otaUrl, !TextUtils.isEmpty(otaUrl));
            // Stored under "ota" in the app data path, external storage first; the fixed file name
            // means each download replaces the previous one.
            String otaSave = PathUtils.join(PathUtils.getAppDataPathExternalFirst(), "ota");
            String fileName = otaSave + "/rt65" + ".fo";
            EasyHttp.download(this).method(HttpMethod.GET).file(fileName).url(otaUrl).listener(new OnDownloadListener() {

                @Override
                public void onStart(File file) {

                }

                @Override
                public void onProgress(File file, int progress) {
                    LogUtils.d("ota_log", "download otaFile...", progress);
                }

                @Override
                public void onComplete(File file) {
                    LogUtils.d("ota_log", "download_complete", "下载完成");
                    // A new dialog builder is made for each download and bound to this otaManager.
                    mOtaDialog = new OTADialog.Builder(getContext(), otaManager);
                    // The whole image is read into memory and handed to the manager.
                    byte[] buff = FileIOUtils.readFile2BytesByStream(file);
                    otaManager.setOtaData(buff);
                    otaManager.setFirmwareVersion(0xFFFFFFFF);
                    // Preparation is given 1500 ms; if the manager is not ready by then, the
                    // update never starts and the dialog stays open.
                    otaManager.prepareToUpdate();
                    mOtaDialog.show();
                    postDelayed(() -> {
                        if (otaManager != null) {
                            if (otaManager.isReadyToUpdate()) {
                                otaManager.startOTA();
                            }
                        }
                    }, 1500);

                }

                @Override
                public void onError(File file, Exception e) {
                    hideDialog();
                    // Removes the partly written file so a failed download is not reused.
                    file.delete();
                    if (mOtaDialog != null) {
                        mOtaDialog.showOTAResult(false);
                    }
                    // The error message is delayed 200 ms, after the loading dialog has been
                    // hidden.
                    postDelayed(() -> DialogUtils.showError(getContext(), R.string.network_error_request_failed), 200);

                }

                @Override
                public void onEnd(File file) {

                }
            }).start();
        }
    }

    /**
     * 重置设备
     */
    private void resetDevice() {
        new MessageDialog.Builder(getContext())
                .setTitle(null)
                .setMessage(R.string.device_reset_hint)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The reset request is sent without a callback, so no result is reported
                        // here.
                        FactoryResetRequest factoryResetRequest = new FactoryResetRequest();
                        SDKUtils.getInstance().getDeviceCommManager().sendRequest(factoryResetRequest);
                        switch_reset.setChecked(false);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        switch_reset.setChecked(false);
                    }
                }).show();
    }
}
