/*
 * Builds KEY requests that bind one tap gesture to a function, each factory fixing the key id so
 * callers cannot pass another id.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Command;
import com.galvozo.devicemanager.cmd.Request;

/**
 * A tap gesture's function: payload = key id, function. Key ids: left single 1, right single 2,
 * left double 3, right double 4, left triple 5, right triple 6, left long 7, right long 8.
 */
public class KeyRequest extends Request {

    /**
     * The id is cast to a byte, and ids 1..8 fit unchanged; the payload is the id, then the
     * function, so LeftDoubleTapKeyRequest(0x02) sends 03 02.
     */
    private KeyRequest(int key, byte function) {
        super(Command.KEY, new byte[]{(byte) key, function});
    }

    /**
     * Each factory passes the function through unchecked.
     */
    public static KeyRequest LeftSingleTapKeyRequest(byte function) {
        return new KeyRequest(1, function);
    }

    public static KeyRequest RightSingleTapKeyRequest(byte function) {
        return new KeyRequest(2, function);
    }

    public static KeyRequest LeftDoubleTapKeyRequest(byte function) {
        return new KeyRequest(3, function);
    }

    public static KeyRequest RightDoubleTapKeyRequest(byte function) {
        return new KeyRequest(4, function);
    }

    public static KeyRequest LeftTripleTapKeyRequest(byte function) {
        return new KeyRequest(5, function);
    }

    public static KeyRequest RightTripleTapKeyRequest(byte function) {
        return new KeyRequest(6, function);
    }

    public static KeyRequest LeftLongPressKeyRequest(byte function) {
        return new KeyRequest(7, function);
    }

    public static KeyRequest RightLongPressKeyRequest(byte function) {
        return new KeyRequest(8, function);
    }
}
