/*
 * Binds each DeviceModel to a select_device_model_item row, putting its name in tv_name and its
 * image resource in iv_image. Loading, clicks and the rest of the list behaviour are left to
 * BaseQuickAdapter.
 */
package com.selviro.fulunheadset.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.bean.DeviceModel;

import org.jetbrains.annotations.NotNull;

public final class SelectDeviceModelAdapter extends BaseQuickAdapter<DeviceModel, BaseViewHolder> {

    public SelectDeviceModelAdapter() {
        super(R.layout.select_device_model_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, DeviceModel deviceModel) {
        holder.setText(R.id.tv_name, deviceModel.getName())
                .setImageResource(R.id.iv_image, deviceModel.getImageRes());
    }
}
