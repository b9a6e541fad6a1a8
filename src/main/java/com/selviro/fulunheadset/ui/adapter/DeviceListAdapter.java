/*
 * Binds each stored headset entry into a device row and highlights the one that is live. If the
 * entry's classic address is connected through the SDK singleton, the SDK's live device info
 * replaces the entry. Name, image and colours then come from the connected device.
 */
package com.selviro.fulunheadset.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.sdk.SDKUtils;

import org.jetbrains.annotations.NotNull;

public class DeviceListAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public DeviceListAdapter() {
        super(R.layout.device_list_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, DeviceInfo deviceInfo) {
        String connectDeviceAddress = deviceInfo.getClassicsAddress();

        // Only the stored entry's classic address is checked, and the entry is swapped only when
        // that address is connected.
        boolean isConnect = SDKUtils.getInstance().isConnect(connectDeviceAddress);

        if (isConnect) {
            deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        }

        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_mac = holder.getView(R.id.tv_mac);

        // All visual state below reads isConnect() of the entry after any swap. Connected rows get
        // the connected background and white text, others the plain background and black text.
        holder.setBackgroundResource(R.id.view_item, deviceInfo.isConnect() ? R.drawable.bg_connected : R.mipmap.ic_device_item_bg_no);
        holder.setImageResource(R.id.iv_image, MyUtils.getHeadsetEarNewImage(deviceInfo));
        // Every "BarbetSound" occurrence is removed, e.g. "BarbetSound X1" is shown as " X1".
        tv_name.setText(MyUtils.getDeviceShowName(deviceInfo).replace("BarbetSound",""));
        tv_mac.setText(deviceInfo.getClassicsAddress());
        tv_name.setTextColor(deviceInfo.isConnect() ? Color.WHITE: Color.BLACK);
        tv_mac.setTextColor(deviceInfo.isConnect() ? Color.WHITE: Color.BLACK);
        tv_name.setSelected(deviceInfo.isConnect());
        tv_mac.setSelected(deviceInfo.isConnect());
    }


}
