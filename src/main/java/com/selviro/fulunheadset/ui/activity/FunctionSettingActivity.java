/*
 * Lets the user see and change which function each headset touch gesture triggers, separately for
 * left and right. The device's key settings arrive as a LiveData map observed in initData, and
 * updateKeyUILanXun copies each entry into a per-gesture [left, right] cache and its label.
 * Tapping a gesture row opens KeySettingDialog seeded from that cache, and confirming sends one
 * left and one right KeyRequest through the device comm manager. initView must bind the labels
 * before initData registers the observer, because an update writes straight to them.
 */
package com.selviro.fulunheadset.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.LogUtils;
import com.galvozo.devicemanager.cmd.request.KeyRequest;
import com.hjq.widget.view.SwitchButton;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.dialog.KeySettingDialog;

import java.util.Map;

public final class FunctionSettingActivity extends AppActivity {

    /**
     * Labels showing the current function name for each gesture, one per side; updateKeyUILanXun
     * is their only writer.
     */
    TextView tv_left_click_1;
    TextView tv_left_click_2;
    TextView tv_left_click_3;
    TextView tv_left_long_click;
    TextView tv_right_click_1;
    TextView tv_right_click_2;
    TextView tv_right_click_3;
    TextView tv_right_long_click;
    SwitchButton switch_touch;
    SwitchButton switch_game_mode;

    /**
     * [left, right] function codes for single tap; the three arrays below use the same layout for
     * double, triple and long press. All start at 0 until the device reports, and they serve as
     * dialog defaults.
     */
    int[] mClick1Function = new int[] {0, 0};
    int[] mClick2Function = new int[] {0, 0};
    int[] mClick3Function = new int[] {0, 0};
    int[] mClickLongFunction = new int[] {0, 0};

    @Override
    protected int getLayoutId() {
        return R.layout.function_setting_activity;
    }

    @Override
    protected void initView() {

        tv_left_click_1 = findViewById(R.id.tv_left_click_1);
        tv_left_click_2 = findViewById(R.id.tv_left_click_2);
        tv_left_click_3 = findViewById(R.id.tv_left_click_3);
        tv_left_long_click = findViewById(R.id.tv_left_long_click);
        tv_right_click_1 = findViewById(R.id.tv_right_click_1);
        tv_right_click_2 = findViewById(R.id.tv_right_click_2);
        tv_right_click_3 = findViewById(R.id.tv_right_click_3);
        tv_right_long_click = findViewById(R.id.tv_right_long_click);

        switch_touch = findViewById(R.id.switch_touch);

        // The four gesture rows are the only views routed to onClick here.
        setOnClickListener(R.id.layout_click_1,
                R.id.layout_click_2,
                R.id.layout_click_3,
                R.id.layout_long_click);
    }

    @Override
    protected void initData() {

        // The observer is tied to this activity's lifecycle, so it runs only while the screen is
        // active and is dropped on destroy without manual removal.
        SDKUtils.getInstance().getDeviceCommManager().getDeviceKeySettings().observe(this, new Observer<Map<Integer, Integer>>() {
            @Override
            public void onChanged(Map<Integer, Integer> integerIntegerMap) {
                updateKeyUILanXun(integerIntegerMap);
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @SingleClick
    @Override
    public void onClick(View view) {
        // Each row opens the dialog for its gesture, pre-filled with the cached codes; with
        // mClick2Function {3, 0}, the double-tap dialog starts at left 3, right 0.
        switch (view.getId()) {
            case R.id.layout_click_1:
                showKeySettingDialog(AppConstant.KeyAction.SINGLE, mClick1Function[0], mClick1Function[1]);
                break;
            case R.id.layout_click_2:
                showKeySettingDialog(AppConstant.KeyAction.DOUBLE, mClick2Function[0], mClick2Function[1]);
                break;
            case R.id.layout_click_3:
                showKeySettingDialog(AppConstant.KeyAction.THREE, mClick3Function[0], mClick3Function[1]);
                break;
            case R.id.layout_long_click:
                showKeySettingDialog(AppConstant.KeyAction.LONG, mClickLongFunction[0], mClickLongFunction[1]);
                break;
        }
    }

    /**
     * Builds and shows the dialog. The confirm callback picks request factories by the captured
     * clickIndex rather than the dialog's own index argument, and casts both chosen codes to byte.
     */
    private void showKeySettingDialog(int clickIndex, int leftDefVal, int rightDefVal) {
        KeySettingDialog.Builder builder = new KeySettingDialog.Builder(getContext(), clickIndex, leftDefVal, rightDefVal);

        builder.setListener((dialog, index, leftValue, rightValue) -> {
            KeyRequest keyRequestLeft = null;
            KeyRequest keyRequestRight = null;

            // A clickIndex matching none of the four gesture constants leaves both requests null,
            // so nothing is sent.
            switch (clickIndex) {
                case AppConstant.KeyAction.SINGLE:
                    keyRequestLeft = KeyRequest.LeftSingleTapKeyRequest((byte) leftValue);
                    keyRequestRight = KeyRequest.RightSingleTapKeyRequest((byte) rightValue);
                    break;
                case AppConstant.KeyAction.DOUBLE:
                    keyRequestLeft = KeyRequest.LeftDoubleTapKeyRequest((byte) leftValue);
                    keyRequestRight = KeyRequest.RightDoubleTapKeyRequest((byte) rightValue);
                    break;
                case AppConstant.KeyAction.THREE:
                    keyRequestLeft = KeyRequest.LeftTripleTapKeyRequest((byte) leftValue);
                    keyRequestRight = KeyRequest.RightTripleTapKeyRequest((byte) rightValue);
                    break;
                case AppConstant.KeyAction.LONG:
                    keyRequestLeft = KeyRequest.LeftLongPressKeyRequest((byte) leftValue);
                    keyRequestRight = KeyRequest.RightLongPressKeyRequest((byte) rightValue);
                    break;
            }

            // Every case sets left and right together, so checking left is enough; left is sent
            // before right. The cache and labels are not touched here and change only through the
            // observer.
            if (null != keyRequestLeft) {
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(keyRequestLeft);
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(keyRequestRight);
            }
        }).show();
    }

    /**
     * Applies a key-settings map to the cache and labels. A null map is ignored, and entries are
     * applied one at a time, so a partial map updates only the gestures it names.
     */
    private void updateKeyUILanXun(Map<Integer, Integer> integerIntegerMap) {
        LogUtils.d("key_log", "updateKeyUILanXun", integerIntegerMap);

        if (integerIntegerMap != null) {
            for (Integer key : integerIntegerMap.keySet()) {
                Integer value = integerIntegerMap.get(key);

                // Function codes outside 1..9 fall back to 0
                Integer valueTemp = 0;
                if (value == 3) {
                    valueTemp = 3;
                } else if (value == 4) {
                    valueTemp = 4;
                } else if (value == 5) {
                    valueTemp = 5;
                } else if (value == 6) {
                    valueTemp = 6;
                } else if (value == 7) {
                    valueTemp = 7;
                } else if (value == 1) {
                    valueTemp = 1;
                } else if (value == 2) {
                    valueTemp = 2;
                } else if (value == 8) {
                    valueTemp = 8;
                } else if (value == 9) {
                    valueTemp = 9;
                }

                // Odd keys 1, 3, 5 and 7 fill the left slot of single, double, triple and long
                // press, and even keys 2, 4, 6 and 8 fill the right slot below. For example, {4:
                // 6} sets mClick2Function[1] to 6 and updates tv_right_click_2, while key 9
                // changes nothing.
                if (key == 1) {
                    mClick1Function[0] = valueTemp;
                    tv_left_click_1.setText(MyUtils.getKeyFunctionStr(valueTemp));
                } else if (key == 3) {
                    mClick2Function[0] = valueTemp;
                    tv_left_click_2.setText(MyUtils.getKeyFunctionStr(valueTemp));
                } else if (key == 5) {
                    mClick3Function[0] = valueTemp;
                    tv_left_click_3.setText(MyUtils.getKeyFunctionStr(valueTemp));
                } else if (key == 7) {
                    mClickLongFunction[0] = valueTemp;
                    tv_left_long_click.setText(MyUtils.getKeyFunctionStr(valueTemp));
                }

                if (key == 2) {
                    mClick1Function[1] = valueTemp;
                    tv_right_click_1.setText(MyUtils.getKeyFunctionStr(valueTemp));
                } else if (key == 4) {
                    mClick2Function[1] = valueTemp;
                    tv_right_click_2.setText(MyUtils.getKeyFunctionStr(valueTemp));
                } else if (key == 6) {
                    mClick3Function[1] = valueTemp;
                    tv_right_click_3.setText(MyUtils.getKeyFunctionStr(valueTemp));
                } else if (key == 8) {
                    mClickLongFunction[1] = valueTemp;
                    tv_right_long_click.setText(MyUtils.getKeyFunctionStr(valueTemp));
                }

            }
        }
    }


    /**
     * Only defers to the base class; the observer needs no removal because it is lifecycle-bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
