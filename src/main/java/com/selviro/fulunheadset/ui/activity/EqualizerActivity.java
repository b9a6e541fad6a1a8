/*
 * Lets the user choose a stored preset or shape a custom ten-band curve, shows it on a line chart
 * and sends it to the headset. initData loads the device's presets and appends a custom entry at
 * the end of the list; only choosing that last entry enables the seek bars and the save button.
 * Moving a slider redraws the chart on every change but sends to the headset only when the drag
 * stops. Saving reads the values back from the chart manager, stores them as a new custom EqInfo
 * and sets RESULT_OK so the calling list screen reloads.
 */
package com.selviro.fulunheadset.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.github.mikephil.charting.charts.LineChart;
import com.hjq.base.BaseDialog;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.manager.EqChartsManager;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.bean.EqInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.adapter.EqualizerAdapter;
import com.selviro.fulunheadset.ui.dialog.EqSaveDialog;
import com.selviro.fulunheadset.widget.EqSeekBarView;

import java.util.Arrays;
import java.util.List;

public final class EqualizerActivity extends AppActivity {

    // 自定义音效
    EqSeekBarView eq_view;
    // eqChart
    LineChart eq_chart;
    EqChartsManager mEqChartsManager;

    // 默认 预设
    RecyclerView recycler_view_preset;
    Button btn_reset;
    Button btn_save;
    DeviceInfo deviceInfo;
    // 音效
    EqualizerAdapter mEqualizerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.eq_activity;
    }

    @Override
    protected void initView() {
        eq_view = findViewById(R.id.eq_view);
        eq_chart = findViewById(R.id.eq_chart);
        btn_reset = findViewById(R.id.btn_reset);
        btn_save = findViewById(R.id.btn_save);

        // 自定义音效
        eq_view.setOnListener(new EqSeekBarView.OnListener() {
            @Override
            public void onChange(List<Float> valueList) {
                mEqChartsManager.setData(valueList);
            }

            @Override
            public void onStop(List<Float> valueList) {
                setEQ(valueList);
            }
        });
        // eq chart
        mEqChartsManager = new EqChartsManager(eq_chart, false, false);

        // 音效
        recycler_view_preset = findViewById(R.id.recycler_view_preset);
        mEqualizerAdapter = new EqualizerAdapter(this);
        mEqualizerAdapter.setOnChildClickListener(R.id.tv_name, (recyclerView, childView, position) -> {
            EqInfo eqInfo = mEqualizerAdapter.getItem(position);
            eq_view.showData(eqInfo.getValues());
            mEqChartsManager.setData(eqInfo.getValues());
            mEqualizerAdapter.selectItem(position);
            // The custom entry is last because initData appends it after the presets; e.g. four
            // presets plus custom gives a count of 5, so only position 4 enables editing and
            // saving.
            eq_view.setEnabled(position == (mEqualizerAdapter.getCount() - 1));
            btn_save.setEnabled(position == (mEqualizerAdapter.getCount() - 1));
            setEQ(eqInfo.getValues());
        });
        recycler_view_preset.setAdapter(mEqualizerAdapter);
        setOnClickListener(R.id.btn_reset, R.id.btn_save);
    }

    private void setEQ(List<Float> value) {
        // The request is built the same way as in EqRoomActivity; only completion is logged, and a
        // timeout is ignored without notice.
        EqRequest eqRequest = EqRequest.PresetEqRequest((byte) 0x06, MyUtils.float2ByteArray(value));

        SDKUtils.getInstance().getDeviceCommManager().sendRequest(eqRequest, new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object data) {
                LogUtils.d("eq_log", "设置EQ完成", request);
            }

            @Override
            public void onTimeout(Request request) {

            }
        });
    }

    @Override
    protected void initData() {
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        mEqualizerAdapter.setData(DBUtils.getPresetEqList(deviceInfo.getClassicsAddress()));
        // A fresh custom EqInfo for this device's address gets the localized custom label and
        // becomes the last list entry.
        EqInfo eqInfo = MyUtils.generateCustomEqInfo(deviceInfo.getClassicsAddress());
        eqInfo.setName(StringUtils.getString(R.string.eq_custom));
        mEqualizerAdapter.addItem(eqInfo);
        // The chart starts flat at ten zeros and editing is disabled until the custom entry is
        // chosen; the seek bar view is not given data here.
        mEqChartsManager.setData(Arrays.asList(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        eq_view.setEnabled(false);
        btn_save.setEnabled(false);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset: {
                List<Float> defaultValue = Arrays.asList(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
                eq_view.showData(defaultValue);
                mEqChartsManager.setData(defaultValue);
                // Passing -1 clears the list selection, so no preset appears chosen after the
                // reset; the flat curve is also sent to the headset.
                mEqualizerAdapter.selectItem(-1);
                eq_view.setEnabled(false);
                btn_save.setEnabled(false);
                setEQ(defaultValue);
                break;
            }
            case R.id.btn_save: {
                saveEQ();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 保存此时的EQ参数为自定义
     */
    private void saveEQ() {
        new EqSaveDialog.Builder(getContext())
                .setListener(new EqSaveDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String inputText) {
                        // The chart manager last received either a tapped preset or the slider
                        // values, so the saved curve is whatever the chart currently shows.
                        List<Float> currentValue = mEqChartsManager.getData();
                        EqInfo eqInfo = MyUtils.generateCustomEqInfo(deviceInfo.getClassicsAddress());
                        eqInfo.setName(inputText);
                        eqInfo.setValues(currentValue);
                        DBUtils.saveEq(eqInfo);
                        // The activity stays open after a save; RESULT_OK only takes effect for
                        // EqRoomActivity once this screen closes, for example through the dialog's
                        // back callback.
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void back(BaseDialog dialog) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
