/*
 * Shows the device models for one device type, chosen by the caller, and sends any pick to the
 * device list. start puts the type in the "type" extra. initView builds the adapter with an
 * inflated title header and a "more" footer. initData then reads the type back and fills the
 * adapter. getDeviceModelByType writes to tv_title, so it relies on initView having already
 * inflated the header.
 */
package com.selviro.fulunheadset.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.bean.DeviceModel;
import com.selviro.fulunheadset.ui.adapter.SelectDeviceModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *    选择设备型号
 */
public final class SelectDeviceModelActivity extends AppActivity {

    RecyclerView recycler_view;
    TextView tv_title;

    SelectDeviceModelAdapter mSelectDeviceModelAdapter;

    int deviceType;

    public static void start(Context context, int deviceType) {
        Intent intent = new Intent(context, SelectDeviceModelActivity.class);
        // The "type" key must match the getInt("type") read in initData, or the type falls back to
        // whatever getInt returns by default.
        intent.putExtra("type", deviceType);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.select_device_model_activity;
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);

        mSelectDeviceModelAdapter = new SelectDeviceModelAdapter();
        mSelectDeviceModelAdapter.addHeaderView(getTitleView());
        mSelectDeviceModelAdapter.addFooterView(getMoreView());
        // Every row opens the same DeviceListActivity whatever its position, and the chosen model
        // is not passed along.
        mSelectDeviceModelAdapter.setOnItemClickListener((adapter, view, position) -> {
            startActivity(DeviceListActivity.class);
        });
        recycler_view.setAdapter(mSelectDeviceModelAdapter);
    }

    @Override
    protected void initData() {
        deviceType = getInt("type");
        // setNewInstance swaps in the whole list, so an empty list leaves only the header and
        // footer visible.
        mSelectDeviceModelAdapter.setNewInstance(getDeviceModelByType());
    }

    private View getTitleView() {
        View view = View.inflate(getContext(), R.layout.view_select_device_model_title, null);
        tv_title = view.findViewById(R.id.tv_title);
        return view;
    }

    private View getMoreView() {
        View view = View.inflate(getContext(), R.layout.view_select_device_model_more, null);
        view.findViewById(R.id.tv_more).setOnClickListener(v -> startActivity(DeviceListActivity.class));
        return view;
    }
    /**
     *    根据类型
     */
    private List<DeviceModel> getDeviceModelByType(){

        List<DeviceModel> list = new ArrayList<>();

        // Only HEADSET adds models, four of them. SOUND_BOX and OTHER only set the title. Any
        // other value keeps the layout's default title and an empty list.
        switch (deviceType){
            case AppConstant.DeviceType.HEADSET:
                tv_title.setText(R.string.device_type_headset);
                list.add(new DeviceModel(deviceType, AppConstant.DeviceModel.HEADSET_RT41AE, "RT41AE", R.mipmap.ic_product_rt41ae));
                list.add(new DeviceModel(deviceType, AppConstant.DeviceModel.HEADSET_RT42AE, "RT42AE", R.mipmap.ic_product_rt42ae));
                list.add(new DeviceModel(deviceType, AppConstant.DeviceModel.HEADSET_RT62AE, "RT62AE", R.mipmap.ic_product_rt62ae));
                list.add(new DeviceModel(deviceType, AppConstant.DeviceModel.HEADSET_RT65AE, "RT65AE", R.mipmap.ic_product_rt65ae));
                break;
            case AppConstant.DeviceType.SOUND_BOX:
                tv_title.setText(R.string.sound_box);
                break;
            case AppConstant.DeviceType.OTHER:
                tv_title.setText(R.string.tide_play);
                break;
            default:
                break;
        }
        return list;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Any click routed here goes to the home screen, whichever view fired it.
        HomeActivity.start(getContext());
    }

}
