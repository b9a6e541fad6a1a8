package com.galvozo.fota.cmd.notification;

import com.galvozo.devicemanager.DeviceCommManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An OTA state notification: state (1 byte), then two numbers (4 bytes each, little-endian)
 * whose meaning the state gives.
 */
public class OtaStateNotificationCallable implements DeviceCommManager.NotificationCallable<OtaStateNotificationCallable.OtaState> {

    /** The earbuds ask for the image bytes from offset (first), length (second). */
    public static final int STATE_REQUEST_DATA = 1;
    /** first: percent received */
    public static final int STATE_PROGRESS = 2;
    /** The image is received and its CRC checked. */
    public static final int STATE_FINISH = 3;
    /** first: the OtaError code */
    public static final int STATE_ERROR = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_CONTINUE = 6;

    @Override
    public OtaState call(byte[] payload) {
        ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        int state = buffer.get() & 0xFF;
        int first = buffer.remaining() >= 4 ? buffer.getInt() : 0;
        int second = buffer.remaining() >= 4 ? buffer.getInt() : 0;
        return new OtaState(state, first, second);
    }

    public static final class OtaState {
        public final int state;
        public final int first;
        public final int second;

        public OtaState(int state, int first, int second) {
            this.state = state;
            this.first = first;
            this.second = second;
        }
    }
}
