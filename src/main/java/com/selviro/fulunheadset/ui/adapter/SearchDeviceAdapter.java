/*
 * Binds discovered headsets into search result rows, setting each device's display name, classic
 * address and ear image through BaseQuickAdapter's chained setters.
 */
package com.selviro.fulunheadset.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;

import org.jetbrains.annotations.NotNull;

public final class SearchDeviceAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {


    public SearchDeviceAdapter() {
        super(R.layout.search_device_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, DeviceInfo deviceInfo) {
        // Names are shown as returned, and no connection state is checked or shown here.
        holder.setText(R.id.tv_name, MyUtils.getDeviceShowName(deviceInfo))
                .setText(R.id.tv_mac, deviceInfo.getClassicsAddress())
                .setImageResource(R.id.iv_image, MyUtils.getHeadsetEarImage(deviceInfo));
    }


}
