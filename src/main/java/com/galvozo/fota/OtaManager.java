/*
 * Runs a firmware update over the request channel. prepareToUpdate must succeed before startOTA
 * does anything, and the image must be set first, because an update is allowed only when mOtaData
 * is present. The firmware version is set before startOTA sends it. Once the start request
 * succeeds, mUpdating admits OTA state notifications, which make this manager send requested
 * blocks, relay progress and end the update. mReadyToUpdate and mUpdating are cleared by finish,
 * by a final error or by cancelOTA.
 */
package com.galvozo.fota;

import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.fota.cmd.notification.OtaStateNotificationCallable;
import com.galvozo.fota.cmd.notification.OtaStateNotificationCallable.OtaState;
import com.galvozo.fota.cmd.request.OtaRequest;

import java.util.zip.CRC32;

import timber.log.Timber;

/**
 * Firmware update: prepareToUpdate() asks for the OtaInfo, startOTA() announces the image, then the
 * earbuds drive the transfer with OTA state notifications (register this manager for them): they ask
 * for each block, report progress and finally the result.
 */
public class OtaManager implements DeviceCommManager.NotificationCallback<OtaState> {

    /**
     * Number of WRONG_SEQ_NUM or WRONG_DATA_LEN errors tolerated over one transfer; mRetry is
     * reset only by startOTA.
     */
    private static final int MAX_RETRY = 3;

    private final RequestDelegate mRequestDelegate;
    private final EventListener mEventListener;
    private RetryCallback mRetryCallback;

    private int mPacketSize = OtaConstants.DEFAULT_PACKET_SIZE;
    /**
     * Replaced in prepareToUpdate by the earbuds' block size, or by the default when they report 0
     * or less.
     */
    private int mBlockSize = OtaConstants.UNDEFINED_BLOCK_SIZE;
    private byte[] mOtaData;
    private int mFirmwareVersion;
    private boolean mReadyToUpdate;
    private boolean mUpdating;
    private int mRetry;

    public OtaManager(RequestDelegate requestDelegate, EventListener eventListener) {
        mRequestDelegate = requestDelegate;
        mEventListener = eventListener;
    }

    public void setRetryCallback(RetryCallback retryCallback) {
        mRetryCallback = retryCallback;
    }

    /** The largest OTA payload a request may carry: the offset (4 bytes) and the image bytes. */
    public void setPacketSize(int packetSize) {
        mPacketSize = packetSize;
    }

    public void setOtaData(byte[] otaData) {
        mOtaData = otaData;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    /** Asks the earbuds whether they take an update; the answer reaches onOtaAllowUpdate. */
    public void prepareToUpdate() {
        mReadyToUpdate = false;
        mRequestDelegate.sendRequest(OtaRequest.info(), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object response) {
                // Only an OtaInfo response can allow the update; null from an error status, or any
                // other object, counts as refusal.
                boolean allow = response instanceof OtaInfo && ((OtaInfo) response).isAllowUpdate() && mOtaData != null;
                if (allow) {
                    int blockSize = ((OtaInfo) response).getBlockSize();
                    mBlockSize = blockSize > 0 ? blockSize : OtaConstants.DEFAULT_BLOCK_SIZE;
                }
                mReadyToUpdate = allow;
                mEventListener.onOtaAllowUpdate(allow);
            }

            @Override
            public void onTimeout(Request request) {
                // A timeout reports refusal, and mReadyToUpdate stays false as set above.
                mEventListener.onOtaAllowUpdate(false);
            }
        });
    }

    public boolean isReadyToUpdate() {
        return mReadyToUpdate;
    }

    public void startOTA() {
        if (!mReadyToUpdate) {
            return;
        }
        // CRC-32 of the whole image; the cast keeps its 32 bits, which may be negative as an int.
        CRC32 crc = new CRC32();
        crc.update(mOtaData);
        mRetry = 0;
        mRequestDelegate.sendRequest(OtaRequest.start(mFirmwareVersion, mOtaData.length, (int) crc.getValue()),
                new DeviceCommManager.RequestCallback() {
                    @Override
                    public void onComplete(Request request, Object response) {
                        if (response == null) {
                            // the earbuds refused (their error code went to the error handler)
                            mEventListener.onOtaError(OtaError.ERROR_CODE_KEY_MISMATCH);
                            return;
                        }
                        // Notifications are ignored until this point.
                        mUpdating = true;
                        mEventListener.onOtaStart();
                    }

                    @Override
                    public void onTimeout(Request request) {
                        mEventListener.onOtaError(OtaError.ERROR_CODE_KEY_MISMATCH);
                    }
                });
    }

    public void cancelOTA() {
        // The cancel goes out without a callback, and only if an update was prepared or running;
        // both flags clear either way.
        if (mUpdating || mReadyToUpdate) {
            mRequestDelegate.sendRequest(OtaRequest.cancel());
        }
        mUpdating = false;
        mReadyToUpdate = false;
    }

    @Override
    public void onNotification(OtaState state) {
        // Notifications that arrive before the start response, after finish or after a final error
        // are dropped.
        if (!mUpdating || state == null) {
            return;
        }
        switch (state.state) {
            case OtaStateNotificationCallable.STATE_REQUEST_DATA:
                sendBlock(state.first, state.second);
                break;
            case OtaStateNotificationCallable.STATE_PROGRESS:
                mEventListener.onOtaProgress(state.first);
                break;
            case OtaStateNotificationCallable.STATE_FINISH:
                mUpdating = false;
                mReadyToUpdate = false;
                mEventListener.onOtaFinish();
                break;
            case OtaStateNotificationCallable.STATE_PAUSE:
                mEventListener.onOtaPause();
                break;
            case OtaStateNotificationCallable.STATE_CONTINUE:
                mEventListener.onOtaContinue();
                break;
            case OtaStateNotificationCallable.STATE_ERROR:
                onError(state.first);
                break;
            default:
                Timber.w("unknown OTA state %d", state.state);
                break;
        }
    }

    private void onError(int error) {
        // a lost or cut packet: send slower, the earbuds ask for the block again
        if ((error == OtaError.ERROR_CODE_WRONG_SEQ_NUM || error == OtaError.ERROR_CODE_WRONG_DATA_LEN)
                && mRetry < MAX_RETRY) {
            // Nothing is resent here: the retry callback runs, and the transfer goes on with the
            // earbuds' next request. The fourth such error in one transfer ends it with
            // onOtaError.
            mRetry++;
            if (mRetryCallback != null) {
                mRetryCallback.beforeRetryCallback();
            }
            return;
        }
        mUpdating = false;
        mReadyToUpdate = false;
        mEventListener.onOtaError(error);
    }

    private void sendBlock(int offset, int length) {
        // A request is capped at one block and at the image end. For example, packet size 200,
        // block size 1024, offset 0, length 2048 and a 5000-byte image give end 1024 and chunk
        // 196, so six data requests at 0, 196 ... 980, the last with 44 bytes.
        int end = Math.min(mOtaData.length, offset + Math.min(length, mBlockSize));
        // Four bytes of each request hold the offset, and each request carries at least one image
        // byte.
        int chunk = Math.max(1, mPacketSize - 4);
        for (int position = offset; position < end; position += chunk) {
            // Data requests carry no callback, so they have no timeout.
            mRequestDelegate.sendRequest(OtaRequest.data(position, mOtaData, Math.min(chunk, end - position)));
        }
    }

    public interface RequestDelegate {
        void sendRequest(Request request);

        void sendRequest(Request request, DeviceCommManager.RequestCallback callback);
    }

    public interface EventListener {
        void onOtaAllowUpdate(boolean result);

        void onOtaStart();

        void onOtaProgress(int progress);

        void onOtaFinish();

        void onOtaPause();

        void onOtaContinue();

        void onOtaError(int error);
    }

    public interface RetryCallback {
        void beforeRetryCallback();
    }
}
