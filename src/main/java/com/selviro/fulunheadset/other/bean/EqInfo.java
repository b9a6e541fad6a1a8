/*
 * Bean for one equalizer preset that EqInfoDao maps field by field, in declaration order, onto the
 * eleven columns of EQ_INFO. The band values are held as a list of floats and turned into one text
 * column by EqValueConverter, and the boolean flags are stored as 0 or 1.
 */
package com.selviro.fulunheadset.other.bean;

import java.util.List;

/**
 * desc   : 均衡器（greenDAO 实体，tag = 设备地址 + 名称，唯一）
 */
public class EqInfo {

    /**
     * Boxed so it can be null before the first insert; EqInfoDao then lets SQLite assign the id
     * and writes it back here.
     */
    private Long id;
    private String tag;
    private String deviceAddress;
    private String name;
    /**
     * A null list is stored as a database NULL and read back as null.
     */
    private List<Float> values;
    private boolean isCustom;
    private int customIndex;
    private boolean isPreference;
    private int preferenceIndex;
    private int imgId;
    private boolean isSelect;

    public EqInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Float> getValues() {
        return values;
    }

    public void setValues(List<Float> values) {
        this.values = values;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public int getCustomIndex() {
        return customIndex;
    }

    public void setCustomIndex(int customIndex) {
        this.customIndex = customIndex;
    }

    public boolean isPreference() {
        return isPreference;
    }

    public void setIsPreference(boolean isPreference) {
        this.isPreference = isPreference;
    }

    public int getPreferenceIndex() {
        return preferenceIndex;
    }

    public void setPreferenceIndex(int preferenceIndex) {
        this.preferenceIndex = preferenceIndex;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Second name for setIsSelect; both write the same field.
     */
    public void setSelect(boolean select) {
        setIsSelect(select);
    }
}
