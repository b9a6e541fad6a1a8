/*
 * Manages two lists of stored EQ presets for the connected device, each queried from DBUtils by
 * the device's classic address: a short preference list and the full list. Tapping an entry in the
 * full list records it as selected in the database, sends its values to the headset and reloads
 * both lists. The menu icon on each entry either adds it to preferences or deletes it, depending
 * on the mode set by the add and delete buttons. The listeners wired in initView read deviceInfo,
 * which initData fills in. Returning from EqualizerActivity with RESULT_OK reloads the lists.
 */
package com.selviro.fulunheadset.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.DialogUtils;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.bean.EqInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.adapter.EqRoomAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class EqRoomActivity extends AppActivity {

    // PreferenceEqRoomAdapter
    EqRoomAdapter mPreferenceEqRoomAdapter;
    EqRoomAdapter mMyEqRoomAdapter;
    RecyclerView recycler_view_preference;
    RecyclerView recycler_view_my;
    /**
     * Set in initData from SDKUtils; its classic address is the key for every DBUtils query and
     * update in this screen.
     */
    DeviceInfo deviceInfo;

    @Override
    protected void initView() {
        recycler_view_preference = findViewById(R.id.recycler_view_preference);
        recycler_view_my = findViewById(R.id.recycler_view_my);
        mPreferenceEqRoomAdapter = new EqRoomAdapter(this, false, true);
        mPreferenceEqRoomAdapter.setOnChildClickListener(R.id.iv_image_menu, (recyclerView, childView, position) -> {
            EqInfo eqInfo = mPreferenceEqRoomAdapter.getItem(position);
            // Outside delete mode a menu tap here does nothing; in delete mode the entry only
            // loses its preference flag and stays in the full list, then the list is reloaded from
            // the database.
            if (mPreferenceEqRoomAdapter.isDeleteMode()) {
                mPreferenceEqRoomAdapter.removeItem(position);
                eqInfo.setIsPreference(false);
                DBUtils.saveEq(eqInfo);
                mPreferenceEqRoomAdapter.setData(DBUtils.getPreferenceEqList(deviceInfo.getClassicsAddress()));
            }
        });
        recycler_view_preference.setAdapter(mPreferenceEqRoomAdapter);
        // 音效仓
        mMyEqRoomAdapter = new EqRoomAdapter(this, true, false);
        mMyEqRoomAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            EqInfo eqInfo = mMyEqRoomAdapter.getItem(position);
            // The selection is stored before initData runs, so the reloaded lists reflect the
            // newly chosen preset.
            DBUtils.selectEQ(deviceInfo.getClassicsAddress(), eqInfo);
            setEQ(eqInfo.getValues());
            initData();
        });
        mMyEqRoomAdapter.setOnChildClickListener(R.id.iv_image_menu, (recyclerView, childView, position) -> {
            EqInfo eqInfo = mMyEqRoomAdapter.getItem(position);

            if (mMyEqRoomAdapter.isAddMode()) {
                // 当前是添加模式
                List<EqInfo> preferenceEqList = DBUtils.getPreferenceEqList(deviceInfo.getClassicsAddress());
                // Preferences are capped at three and a further add is ignored without feedback.
                // The new index is one past the last entry's index, e.g. a last entry with index 2
                // gives 3, and an empty list starts at 1; this relies on the query returning
                // entries ordered by that index.
                if (preferenceEqList.size() < 3) {
                    eqInfo.setIsPreference(true);
                    int preferenceIndex = preferenceEqList.isEmpty() ? 1 : preferenceEqList.get(preferenceEqList.size() - 1).getPreferenceIndex() + 1;
                    eqInfo.setPreferenceIndex(preferenceIndex);
                    DBUtils.saveEq(eqInfo);
                    mPreferenceEqRoomAdapter.setData(DBUtils.getPreferenceEqList(deviceInfo.getClassicsAddress()));
                }
            } else if (mMyEqRoomAdapter.isDeleteMode()) {
                // Deletion waits for the confirm dialog, whose message includes the preset name;
                // cancelling leaves the list and database unchanged.
                DialogUtils.showConfirm(getContext(), StringUtils.getString(R.string.delete_eq_hint, eqInfo.getName()), dialog -> {
                    mMyEqRoomAdapter.removeItem(position);
                    DBUtils.deleteEq(eqInfo);
                    initData();
                });

            }
        });
        recycler_view_my.setAdapter(mMyEqRoomAdapter);
        setOnClickListener(R.id.iv_eq_add, R.id.iv_eq_delete);
    }

    @Override
    protected void initData() {
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        mPreferenceEqRoomAdapter.setData(DBUtils.getPreferenceEqList(deviceInfo.getClassicsAddress()));
        mMyEqRoomAdapter.setData(DBUtils.getAllEqList(deviceInfo.getClassicsAddress()));
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_eq_add: {
                // Add mode applies only to the full list, while delete mode is switched on both
                // lists so entries can be removed from either.
                mMyEqRoomAdapter.switchMode(mMyEqRoomAdapter.MODE_ADD);
                break;
            }
            case R.id.iv_eq_delete: {
                mMyEqRoomAdapter.switchMode(mMyEqRoomAdapter.MODE_DELETE);
                mPreferenceEqRoomAdapter.switchMode(mPreferenceEqRoomAdapter.MODE_DELETE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // The list is reloaded only on RESULT_OK, which EqualizerActivity sets after a custom
        // preset has been saved.
        startActivityForResult(EqualizerActivity.class, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                initData();
            }

        });
    }

    private void setEQ(List<Float> value) {
        // The float gains are packed into bytes by MyUtils.float2ByteArray and sent as a preset
        // request; completion is only logged and a timeout is ignored, so the screen never learns
        // whether the headset applied the values.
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

    /**
     * Builds ten bands, each a whole number from 0 to 9 as a float, drawing each value from a new
     * Random instance.
     */
    private List<Float> getEq() {
        return Arrays.asList(
                0.0f + new Random().nextInt(10),
                0.0f + new Random().nextInt(10),
                0.0f + new Random().nextInt(10),
                0.0f + new Random().nextInt(10),
                0.0f + new Random().nextInt(10),
                0.0f + new Random().nextInt(10),
                0.0f + new Random().nextInt(10),
                0.0f + new Random().nextInt(10),
                0.0f + new Random().nextInt(10),
                0.0f + new Random().nextInt(10)
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eq_room_activity;
    }
}
