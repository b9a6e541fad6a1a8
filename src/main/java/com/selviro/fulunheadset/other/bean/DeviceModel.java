/*
 * Immutable entry for the model-picker list, filled once through the constructor; only the display
 * name and image resource have getters, while type and model are kept without one.
 */
package com.selviro.fulunheadset.other.bean;

/**
 * desc   : 设备型号（选择型号页面的条目）
 */
public class DeviceModel {

    private final int type;
    private final int model;
    private final String name;
    private final int imageRes;

    public DeviceModel(int type, int model, String name, int imageRes) {
        this.type = type;
        this.model = model;
        this.name = name;
        this.imageRes = imageRes;
    }

    public String getName() {
        return name;
    }

    public int getImageRes() {
        return imageRes;
    }
}
