/*
 * Frames requests for the earbuds and reassembles, checks and routes the frames they send back.
 * sendRequest numbers each request with an 8-bit sequence, stores a Pending entry keyed by it and
 * arms a main-thread timeout. handleData buffers raw bytes, cuts out complete frames and posts
 * each one to dispatch on the main thread. dispatch matches a response to its Pending entry by
 * sequence, converts its data through a registered ResponseCallable and fans DEVICE_INFO lists out
 * to per-type info callbacks, while other notifications go to per-command callbacks. Shared maps
 * and counters are guarded by the instance lock, and every callback is called with the lock
 * released.
 */
package com.galvozo.devicemanager;

import com.galvozo.devicemanager.cmd.Command;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.payloadhandler.PayloadHandler;
import com.galvozo.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Sends requests to the earbuds and parses what they send back.
 * <p>
 * Frames, both ways over the SPP link:
 * <pre>
 *   0x5A | type | seq | cmd | len (2 bytes, LE) | payload (len bytes) | checksum
 * </pre>
 * type: 0x01 request (app to earbuds); 0x02 response (the request's seq and cmd, payload = status,
 * data; status 0 is success, else an error code); 0x03 notification (earbuds to app, seq 0).
 * checksum: the low byte of the sum of all bytes before it.
 * The data of a DEVICE_INFO response, and a DEVICE_INFO notification, is a list of
 * type, length, value (see InfoType). Callbacks run on the main thread.
 */
public class DeviceCommManager {

    public static final byte FRAME_HEAD = 0x5A;
    public static final byte TYPE_REQUEST = 0x01;
    public static final byte TYPE_RESPONSE = 0x02;
    public static final byte TYPE_NOTIFICATION = 0x03;
    /**
     * 7 is the head, type, seq, cmd, the two length bytes and the checksum, so a frame is always
     * this plus its payload length.
     */
    public static final int FRAME_OVERHEAD = 7;
    public static final int DEFAULT_MAX_PACKET_SIZE = 128;
    /**
     * Milliseconds a request with a callback waits for its response before onTimeout runs.
     */
    public static final long REQUEST_TIMEOUT = 3000;

    private CommDelegate mCommDelegate;
    private ResponseErrorHandler mResponseErrorHandler;
    private int mMaxPacketSize = DEFAULT_MAX_PACKET_SIZE;
    /**
     * Last sequence number used: 0 after reset, so the first request carries 1, and it wraps from
     * 255 back to 0.
     */
    private int mSeq;
    /**
     * Bytes received but not yet part of a complete frame, kept between handleData calls.
     */
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    /**
     * Requests awaiting a response, keyed by sequence number; an entry leaves on its response, its
     * timeout or reset.
     */
    private final Map<Integer, Pending> mPending = new HashMap<>();
    /**
     * Each of these maps holds one registration per key, and registering again under the same key
     * replaces the earlier one.
     */
    private final Map<Byte, Registration<?>> mInfoCallbacks = new HashMap<>();
    private final Map<Byte, Notification<?>> mNotificationCallbacks = new HashMap<>();
    private final Map<Byte, ResponseCallable<?>> mResponseCallables = new HashMap<>();

    public synchronized void setCommDelegate(CommDelegate delegate) {
        mCommDelegate = delegate;
    }

    public synchronized void setResponseErrorHandler(ResponseErrorHandler handler) {
        mResponseErrorHandler = handler;
    }

    public synchronized void setMaxPacketSize(int maxPacketSize) {
        mMaxPacketSize = maxPacketSize;
    }

    public synchronized int getMaxPacketSize() {
        return mMaxPacketSize;
    }

    /** The largest payload a frame of the max packet size carries. */
    public synchronized int getMaxPayloadSize() {
        // With the default 128 this is 121.
        return mMaxPacketSize - FRAME_OVERHEAD;
    }

    public void sendRequest(Request request) {
        sendRequest(request, null);
    }

    /** Sends the request; the callback gets the response (or the timeout) on the main thread. */
    public void sendRequest(Request request, RequestCallback callback) {
        // The delegate and the frame are taken under the lock, then written outside it.
        CommDelegate delegate;
        byte[] frame;
        synchronized (this) {
            delegate = mCommDelegate;
            if (delegate == null) {
                Timber.w("sendRequest %s: not connected", request);
                return;
            }
            // The increment happens under the lock, so two concurrent senders get different
            // numbers.
            mSeq = (mSeq + 1) & 0xFF;
            int seq = mSeq;
            frame = encodeFrame(TYPE_REQUEST, seq, request.getCommand(), request.getPayload());
            if (callback != null) {
                Pending pending = new Pending(request, callback);
                // The timeout first checks that the map still holds this very entry; if the
                // response already removed it, or a later request reused the sequence after
                // wraparound, it does nothing.
                pending.timeout = () -> {
                    synchronized (DeviceCommManager.this) {
                        if (mPending.get(seq) != pending) {
                            return;
                        }
                        mPending.remove(seq);
                    }
                    callback.onTimeout(request);
                };
                mPending.put(seq, pending);
                // The timeout is armed before any byte of the frame is written.
                ThreadUtils.postOnMainThread(pending.timeout, REQUEST_TIMEOUT);
            }
        }
        // a frame longer than a packet goes out in several writes
        for (int offset = 0; offset < frame.length; offset += getMaxPacketSize()) {
            // For example, a 300-byte frame with a 128-byte packet size is written as 128, 128 and
            // 44 bytes; the size is reread at each step.
            delegate.sendData(Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + getMaxPacketSize())));
        }
    }

    public static byte[] encodeFrame(byte type, int seq, byte command, byte[] payload) {
        // The length goes low byte first, in bytes 4 and 5.
        byte[] frame = new byte[FRAME_OVERHEAD + payload.length];
        frame[0] = FRAME_HEAD;
        frame[1] = type;
        frame[2] = (byte) seq;
        frame[3] = command;
        frame[4] = (byte) payload.length;
        frame[5] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        // The checksum covers every byte before it, header included; AncModeRequest with mode 2
        // and seq 1 gives 0x5A+0x01+0x01+0x10+0x01+0x00+0x02 = 0x6F.
        frame[frame.length - 1] = checksum(frame, frame.length - 1);
        return frame;
    }

    private static byte checksum(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // Each byte is added unsigned, and the cast on return keeps only the low 8 bits, so a
            // sum of 0x11A gives 0x1A.
            sum += data[i] & 0xFF;
        }
        return (byte) sum;
    }

    /** Takes bytes as they come from the link; a frame may be split across calls. */
    public void handleData(byte[] data) {
        synchronized (this) {
            mReceived.write(data, 0, data.length);
            // The whole backlog is rescanned from its start on every call, together with the new
            // bytes.
            byte[] buffer = mReceived.toByteArray();
            int start = 0;
            while (true) {
                // Bytes before the next 0x5A are skipped and end up dropped.
                while (start < buffer.length && buffer[start] != FRAME_HEAD) {
                    start++;
                }
                // Fewer than 7 bytes cannot hold even an empty frame, so the scan waits for more
                // data.
                if (buffer.length - start < FRAME_OVERHEAD) {
                    break;
                }
                // A head byte followed by a type outside 1..3 is taken as noise, and the scan
                // moves one byte on.
                if (buffer[start + 1] < TYPE_REQUEST || buffer[start + 1] > TYPE_NOTIFICATION) {
                    start++; // not a frame head
                    continue;
                }
                int length = (buffer[start + 4] & 0xFF) | ((buffer[start + 5] & 0xFF) << 8);
                // For example, length bytes 0x03 0x00 give a 10-byte frame ending at start + 10.
                int end = start + FRAME_OVERHEAD + length;
                if (end > buffer.length) {
                    // An incomplete frame stops the scan and is kept from start for the next call.
                    break;
                }
                byte[] frame = Arrays.copyOfRange(buffer, start, end);
                if (checksum(frame, frame.length - 1) != frame[frame.length - 1]) {
                    Timber.w("bad checksum, dropped: %s", Arrays.toString(frame));
                    // A bad checksum advances only one byte, so a real frame starting inside the
                    // rejected bytes is still found.
                    start++;
                    continue;
                }
                // Frames are posted in arrival order, and dispatch runs later on the main thread
                // outside this lock.
                ThreadUtils.postOnMainThread(() -> dispatch(frame));
                start = end;
            }
            mReceived.reset();
            // Only the unconsumed tail from start is kept.
            mReceived.write(buffer, start, buffer.length - start);
        }
    }

    private void dispatch(byte[] frame) {
        byte type = frame[1];
        int seq = frame[2] & 0xFF;
        byte command = frame[3];
        // The payload lies between the 6 header bytes and the trailing checksum.
        byte[] payload = Arrays.copyOfRange(frame, 6, frame.length - 1);
        if (type == TYPE_NOTIFICATION) {
            // DEVICE_INFO notifications go to the info callbacks, never to a notification
            // callback.
            if (command == Command.DEVICE_INFO) {
                dispatchInfos(payload);
                return;
            }
            Notification<?> notification;
            synchronized (this) {
                notification = mNotificationCallbacks.get(command);
            }
            if (notification != null) {
                notification.dispatch(payload);
            }
        } else if (type == TYPE_RESPONSE) {
            Pending pending;
            ResponseErrorHandler errorHandler;
            ResponseCallable<?> callable;
            synchronized (this) {
                // Removing the entry here means its later timeout finds it gone and stays silent;
                // a response that arrives after its timeout finds no entry and reaches no
                // RequestCallback.
                pending = mPending.remove(seq);
                errorHandler = mResponseErrorHandler;
                callable = mResponseCallables.get(command);
            }
            if (pending != null) {
                ThreadUtils.removeFromMainThread(pending.timeout);
            }
            // The first payload byte is the status; an empty payload counts as success with empty
            // data.
            int status = payload.length > 0 ? payload[0] & 0xFF : 0;
            byte[] data = payload.length > 0 ? Arrays.copyOfRange(payload, 1, payload.length) : payload;
            Object response = data;
            if (status != 0) {
                Timber.w("response of cmd %d: error %d", command & 0xFF, status);
                if (errorHandler != null) {
                    errorHandler.onError(status);
                }
                // A failed request's callback gets null, and the error code goes only to the error
                // handler.
                response = null;
            } else if (command == Command.DEVICE_INFO) {
                // For DEVICE_INFO the infos go to their callbacks, and onComplete receives the raw
                // data bytes with no callable applied.
                dispatchInfos(data);
            } else if (callable != null) {
                // Without a registered callable, the response stays the data bytes.
                response = callable.call(data);
            }
            if (pending != null) {
                pending.callback.onComplete(pending.request, response);
            }
        }
    }

    private void dispatchInfos(byte[] data) {
        int i = 0;
        // Each entry needs a type byte, a length byte and that many value bytes; a truncated last
        // entry stops the walk after the earlier entries are delivered. For example, 01 02 50 4B
        // 06 01 01 gives POWER with 50 4B, then TWS_CONNECTED with 01.
        while (i + 2 <= data.length) {
            byte infoType = data[i];
            int length = data[i + 1] & 0xFF;
            if (i + 2 + length > data.length) {
                break;
            }
            byte[] value = Arrays.copyOfRange(data, i + 2, i + 2 + length);
            Registration<?> registration;
            synchronized (this) {
                registration = mInfoCallbacks.get(infoType);
            }
            // Types with no registration are skipped.
            if (registration != null) {
                registration.dispatch(value);
            }
            i += 2 + length;
        }
    }

    /** The callback gets each value of that info type, read by a new instance of the handler class. */
    public synchronized <T> void registerDeviceInfoCallback(byte infoType, Class<? extends PayloadHandler<T>> handlerClass,
                                                            DeviceInfoCallback<T> callback) {
        mInfoCallbacks.put(infoType, new Registration<>(newInstance(handlerClass), callback));
    }

    public synchronized void unregisterDeviceInfoCallback(byte infoType) {
        mInfoCallbacks.remove(infoType);
    }

    /** The callback gets the notifications of that command, read by a new instance of the callable class. */
    public synchronized <T> void registerNotificationCallback(byte command, Class<? extends NotificationCallable<T>> callableClass,
                                                              NotificationCallback<T> callback) {
        mNotificationCallbacks.put(command, new Notification<>(newInstance(callableClass), callback));
    }

    /** A response of that command reaches RequestCallback.onComplete as what the callable makes of it. */
    public synchronized void registerResponseCallable(byte command, Class<? extends ResponseCallable<?>> callableClass) {
        mResponseCallables.put(command, newInstance(callableClass));
    }

    /**
     * A failure surfaces from the register call as IllegalArgumentException, before the map
     * changes.
     */
    private static <C> C newInstance(Class<? extends C> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a public constructor without arguments", e);
        }
    }

    /** Forgets the requests under way and any half-received frame. */
    public synchronized void reset() {
        // Timeouts are unposted and the entries are cleared, so requests under way get neither
        // onComplete nor onTimeout; registrations, the delegate and the error handler are kept.
        for (Pending pending : mPending.values()) {
            ThreadUtils.removeFromMainThread(pending.timeout);
        }
        mPending.clear();
        mReceived.reset();
        mSeq = 0;
        // The packet size also returns to 128.
        mMaxPacketSize = DEFAULT_MAX_PACKET_SIZE;
    }

    private static final class Pending {
        final Request request;
        final RequestCallback callback;
        /**
         * Set by sendRequest after construction; this same Runnable instance is what
         * removeFromMainThread cancels.
         */
        Runnable timeout;

        Pending(Request request, RequestCallback callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    private static final class Registration<T> {
        final PayloadHandler<T> handler;
        final DeviceInfoCallback<T> callback;

        Registration(PayloadHandler<T> handler, DeviceInfoCallback<T> callback) {
            this.handler = handler;
            this.callback = callback;
        }

        void dispatch(byte[] value) {
            // The handler turns the bytes into the value; the shown handlers return null for a
            // value that is too short.
            callback.onDeviceInfo(handler.handle(value));
        }
    }

    private static final class Notification<T> {
        final NotificationCallable<T> callable;
        final NotificationCallback<T> callback;

        Notification(NotificationCallable<T> callable, NotificationCallback<T> callback) {
            this.callable = callable;
            this.callback = callback;
        }

        void dispatch(byte[] payload) {
            callback.onNotification(callable.call(payload));
        }
    }

    /** Writes bytes to the link (the connected ABDevice). */
    public interface CommDelegate {
        void sendData(byte[] data);
    }

    public interface RequestCallback {
        void onComplete(Request request, Object response);

        void onTimeout(Request request);
    }

    public interface ResponseErrorHandler {
        void onError(int errorCode);
    }

    public interface DeviceInfoCallback<T> {
        void onDeviceInfo(T value);
    }

    public interface NotificationCallable<T> {
        T call(byte[] payload);
    }

    public interface NotificationCallback<T> {
        void onNotification(T value);
    }

    public interface ResponseCallable<T> {
        T call(byte[] data);
    }
}
