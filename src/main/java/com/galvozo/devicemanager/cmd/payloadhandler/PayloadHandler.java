package com.galvozo.devicemanager.cmd.payloadhandler;

/** Turns the value bytes of one device info into its object. */
public interface PayloadHandler<T> {

    T handle(byte[] value);
}
