package com.galvozo.devicemanager.models;

/**
 * The beacon of a pair of earbuds: the classic (BR/EDR) address and the state flags that the
 * version's body carries.
 */
public abstract class EarbudsBeacon extends DeviceBeacon {
    protected String mBtAddress;
    protected boolean needAuth;
    protected int connectionState;
    protected boolean useCustomSppUuid;
    protected int brandId;

    protected EarbudsBeacon(byte[] data) {
        super(data);
    }

    public String getBtAddress() {
        return mBtAddress;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public boolean isUseCustomSppUuid() {
        return useCustomSppUuid;
    }
}
