/*
 * Drives one headset over an RFCOMM socket on its classic Bluetooth address: connect opens the
 * socket on the caller's thread, then starts a daemon reader thread and a single-thread writer,
 * and release tears both down. Every chunk read first passes through takeAuthPacket, which, while
 * a challenge from startAuth is outstanding, removes the 18-byte answer and reports the result;
 * the rest goes to the data delegate. Socket, writer and auth state are guarded by the object
 * lock, and the inherited callbacks are copied to a local before each use.
 */
package com.selviro.fulunheadset.other.sdk.abmate;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.galvozo.devicemanager.models.ABDevice;
import com.galvozo.devicemanager.models.EarbudsBeacon;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import timber.log.Timber;

/**
 * 耳机：通过经典蓝牙地址上的 SPP（RFCOMM）连接收发数据
 * <p>
 * 认证包（不经过 DeviceCommManager 的帧）：0xA5 | status | 16 字节。
 * App 发 16 字节随机数，耳机回每字节与密钥异或的结果，status 0 表示接受。
 */
@SuppressLint("MissingPermission")
public class ABEarbuds extends ABDevice {

    /**
     * Standard Serial Port Profile UUID; the other UUID is used only when the beacon asks for it.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final UUID CUSTOM_SPP_UUID = UUID.fromString("0000FD90-0000-1000-8000-00805F9B34FB");
    public static final byte AUTH_HEAD = (byte) 0xA5;
    /**
     * One head byte, one status byte and sixteen payload bytes.
     */
    public static final int AUTH_PACKET_LENGTH = 18;
    private static final byte[] AUTH_KEY = {0x4A, 0x05, 0x3F, 0x36, 0x43, 0x77, 0x0A, 0x0E,
            0x36, 0x5B, 0x35, 0x7C, 0x68, 0x64, 0x30, 0x20};

    private final BluetoothDevice mBleDevice;
    private final String mName;
    private final String mClassicsAddress;
    private final boolean mNeedAuth;
    private final boolean mUseCustomSppUuid;
    /**
     * Milliseconds slept after each write; volatile because any thread may set it while the writer
     * thread reads it.
     */
    private volatile int mSppSendInterval = 2;

    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;
    private ExecutorService mWriter;
    private byte[] mAuthChallenge;
    private final byte[] mAuthPacket = new byte[AUTH_PACKET_LENGTH];
    /**
     * Bytes of the answer packet collected so far, from 0 up to AUTH_PACKET_LENGTH.
     */
    private int mAuthReceived;

    /** 扫描到的耳机 */
    public ABEarbuds(ScanResult result, EarbudsBeacon beacon) {
        mBleDevice = result.getDevice();
        // A missing scan record leaves the name null.
        mName = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
        mClassicsAddress = beacon.getBtAddress();
        mNeedAuth = beacon.isNeedAuth();
        mUseCustomSppUuid = beacon.isUseCustomSppUuid();
    }

    /** 已配对的耳机 */
    public ABEarbuds(BluetoothDevice bleDevice, boolean isConnected, String classicsAddress) {
        mBleDevice = bleDevice;
        mName = null;
        mClassicsAddress = classicsAddress;
        // Paired devices always require authentication and use the standard SPP UUID.
        mNeedAuth = true;
        mUseCustomSppUuid = false;
        Timber.d("ABEarbuds %s, classic link connected: %s", classicsAddress, isConnected);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getBleAddress() {
        return mBleDevice != null ? mBleDevice.getAddress() : null;
    }

    public int getSppSendInterval() {
        return mSppSendInterval;
    }

    /** 每次写入后的间隔（毫秒），耳机来不及接收时加大 */
    public void setSppSendInterval(int sppSendInterval) {
        // Negative values are clamped, e.g. -5 becomes 0, which skips the sleep entirely.
        mSppSendInterval = Math.max(0, sppSendInterval);
    }

    private BluetoothDevice getClassicDevice() {
        // An invalid Bluetooth address string makes getRemoteDevice throw
        // IllegalArgumentException.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mClassicsAddress);
    }

    @Override
    public void createBond() {
        getClassicDevice().createBond();
    }

    @Override
    public void connect() {
        BluetoothDevice device = getClassicDevice();
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(mUseCustomSppUuid ? CUSTOM_SPP_UUID : SPP_UUID);
            // Blocks the calling thread until the link is up or the attempt fails.
            socket.connect();
            InputStream input = socket.getInputStream();
            // Socket, stream and writer are set together under the lock, so release takes them
            // down as one set.
            synchronized (this) {
                mSocket = socket;
                mOutputStream = socket.getOutputStream();
                mWriter = Executors.newSingleThreadExecutor();
            }
            // Daemon, so a reader blocked on the socket does not keep the process alive; it ends
            // when the stream ends or fails.
            Thread reader = new Thread(() -> read(input), "ABEarbuds-read");
            reader.setDaemon(true);
            reader.start();
            // Copied to a local so the null check and the call see the same callback even if it is
            // replaced in between.
            ConnectionStateCallback callback = mConnectionStateCallback;
            if (callback != null) {
                callback.onConnected(device);
            }
        } catch (IOException e) {
            Timber.w(e, "SPP connect to %s failed", mClassicsAddress);
            // A failed connect never stored a socket, so it reports the disconnection directly
            // rather than through release.
            onDisconnected();
        }
    }

    private void read(InputStream input) {
        byte[] buffer = new byte[1024];
        try {
            int count;
            while ((count = input.read(buffer)) != -1) {
                // Copies only the bytes read, because the buffer is reused for the next read.
                byte[] data = takeAuthPacket(Arrays.copyOf(buffer, count));
                DataDelegate delegate = mDataDelegate;
                // A chunk taken entirely by the auth answer leaves an empty array and is not
                // passed on.
                if (data.length > 0 && delegate != null) {
                    delegate.onReceiveData(data);
                }
            }
        } catch (IOException e) {
            Timber.i("SPP link closed: %s", e.getMessage());
        }
        // Runs on end of stream or error; if release already ran, the socket is null and no second
        // disconnection is reported.
        release();
    }

    private void onDisconnected() {
        ConnectionStateCallback callback = mConnectionStateCallback;
        if (callback != null) {
            callback.onDisconnected();
        }
    }

    @Override
    public void sendData(byte[] data) {
        ExecutorService writer;
        synchronized (this) {
            writer = mWriter;
        }
        // Before connect or after release there is no writer, and the data is dropped silently.
        if (writer == null || writer.isShutdown()) {
            return;
        }
        // A single writer thread keeps writes in call order and spaces them by the send interval.
        writer.execute(() -> write(data));
    }

    private void write(byte[] data) {
        try {
            mOutputStream.write(data);
            mOutputStream.flush();
            DataDelegate delegate = mDataDelegate;
            if (delegate != null) {
                delegate.onWriteData(data);
            }
            if (mSppSendInterval > 0) {
                // Sleeping on the writer thread delays the next queued write, not the caller.
                Thread.sleep(mSppSendInterval);
            }
        } catch (IOException e) {
            Timber.w(e, "SPP write failed");
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void startAuth() {
        if (!mNeedAuth) {
            // Devices that need no authentication are reported as accepted at once, with nothing
            // sent.
            onAuthResult(true);
            return;
        }
        byte[] challenge = new byte[16];
        new SecureRandom().nextBytes(challenge);
        byte[] packet = new byte[AUTH_PACKET_LENGTH];
        packet[0] = AUTH_HEAD;
        // Byte 1, the status, stays 0; the challenge fills bytes 2 to 17.
        System.arraycopy(challenge, 0, packet, 2, challenge.length);
        synchronized (this) {
            // Setting the challenge and resetting the count before sending arms takeAuthPacket, so
            // an early reply is not missed.
            mAuthChallenge = challenge;
            mAuthReceived = 0;
        }
        sendData(packet);
    }

    /** While an authentication is under way, takes its answer out of the data read. */
    private synchronized byte[] takeAuthPacket(byte[] data) {
        // Data passes through untouched when no challenge is pending, or when no answer has
        // started yet and the chunk does not begin with the head byte.
        if (mAuthChallenge == null || (mAuthReceived == 0 && data[0] != AUTH_HEAD)) {
            return data;
        }
        // Takes only what the packet still needs: a 10-byte chunk starting with the head gives
        // take 10 and returns nothing, and a following 12-byte chunk gives take 8, completes the
        // packet and returns its last 4 bytes.
        int take = Math.min(AUTH_PACKET_LENGTH - mAuthReceived, data.length);
        System.arraycopy(data, 0, mAuthPacket, mAuthReceived, take);
        mAuthReceived += take;
        if (mAuthReceived == AUTH_PACKET_LENGTH) {
            // Accepted only if the status is 0 and each answer byte equals the challenge byte
            // XORed with the key byte at the same position.
            boolean success = mAuthPacket[1] == 0;
            for (int i = 0; i < mAuthChallenge.length && success; i++) {
                success = mAuthPacket[2 + i] == (byte) (mAuthChallenge[i] ^ AUTH_KEY[i]);
            }
            // Clearing the challenge ends interception, so later data passes straight through.
            mAuthChallenge = null;
            onAuthResult(success);
        }
        return Arrays.copyOfRange(data, take, data.length);
    }

    private void onAuthResult(boolean success) {
        ConnectionStateCallback callback = mConnectionStateCallback;
        if (callback != null) {
            callback.onReceiveAuthResult(this, success);
        }
    }

    /** Closes the link; a link that was open reports the disconnection. */
    @Override
    public void release() {
        BluetoothSocket socket;
        synchronized (this) {
            // Taking and clearing the socket under the lock lets only one caller get it, so the
            // close and the disconnection report happen once.
            socket = mSocket;
            mSocket = null;
            if (mWriter != null) {
                // New sendData calls stop once the field is null, since they find no writer.
                mWriter.shutdown();
                mWriter = null;
            }
        }
        if (socket == null) {
            // Nothing was open, so no disconnection is reported.
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            Timber.w(e, "SPP close failed");
        }
        onDisconnected();
    }
}
