/*
 * Shows a bottom-sliding dialog with three picker columns to assign functions to a headset key
 * action. The first column shows only the label of the given action. The left and right columns
 * list the same ten key-function codes. The constructor maps the incoming left and right codes to
 * list positions and scrolls each column there. On confirm, the position each column's layout
 * manager reports as picked is mapped back through functionDataList to a code. The unchanged
 * action and both codes then go to the listener.
 */
package com.selviro.fulunheadset.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.hjq.base.action.AnimAction;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppAdapter;
import com.selviro.fulunheadset.manager.PickerLayoutManager;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.MyUtils;

import java.util.ArrayList;

public final class KeySettingDialog {


    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements View.OnClickListener {

        private final RecyclerView mActionView;
        private final RecyclerView mLeftView;
        private final RecyclerView mRightView;

        private final PickerAdapter mActionAdapter;
        private final PickerAdapter mLeftAdapter;
        private final PickerAdapter mRightAdapter;

        private final PickerLayoutManager mActionManager;
        private final PickerLayoutManager mLeftManager;
        private final PickerLayoutManager mRightManager;

        /**
         * Returned unchanged in onSelected; the action column holds a single entry, so the user
         * cannot change it.
         */
        private int mAction;

        /**
         * The list order defines picker positions. keyFunctionStr is filled in the same loop
         * order, so index i in both lists refers to the same function.
         */
        private ArrayList<Byte> functionDataList;

        private OnListener mListener;

        public Builder(Context context, int action, int leftFunction, int rightFunction) {
            super(context);

            setContentView(R.layout.key_setting_dialog);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            mActionView = findViewById(R.id.rv_key_action);
            mLeftView = findViewById(R.id.rv_key_left);
            mRightView = findViewById(R.id.rv_key_right);

            mActionAdapter = new PickerAdapter(context);
            mLeftAdapter = new PickerAdapter(context);
            mRightAdapter = new PickerAdapter(context);

            setOnClickListener(R.id.tv_ui_confirm, R.id.tv_ui_cancel);

            mAction = action;

            //---------- 设置动作项数据 -----------
            ArrayList<String> keyAction = new ArrayList<>(1);
            // The action column gets a one-item list, so it only displays the label.
            keyAction.add(getString(MyUtils.getKeyActionStr(action)));


            //---------- 设置功能项数据 -----------
            functionDataList = new ArrayList<>(10);
            // Ten codes fill positions 0 to 9; reordering here changes both the displayed order
            // and the code returned for each position.
            functionDataList.add(AppConstant.KeyFunction.NONE);
            functionDataList.add(AppConstant.KeyFunction.RECALL);
            functionDataList.add(AppConstant.KeyFunction.ASSISTANT);
            functionDataList.add(AppConstant.KeyFunction.PREVIOUS);
            functionDataList.add(AppConstant.KeyFunction.NEXT);
            functionDataList.add(AppConstant.KeyFunction.VOLUME_UP);
            functionDataList.add(AppConstant.KeyFunction.VOLUME_DOWN);
            functionDataList.add(AppConstant.KeyFunction.PLAY_PAUSE);
            functionDataList.add(AppConstant.KeyFunction.GAME_MODE);
            functionDataList.add(AppConstant.KeyFunction.ANC_MODE);

            ArrayList<String> keyFunctionStr = new ArrayList<>(10);
            // If an incoming code matches no entry, its column stays at position 0, which is NONE.
            int leftIndex = 0;
            int rightIndex = 0;

            //---------- 设置默认选中项 ----------
            for (int i=0; i<functionDataList.size(); i++){
                // The Byte is unboxed for the comparison with the int. There is no break, so a
                // duplicate code would select the last match. For example, leftFunction equal to
                // NEXT gives leftIndex 4.
                if (leftFunction == functionDataList.get(i)) {
                    leftIndex = i;
                }
                if (rightFunction == functionDataList.get(i)) {
                    rightIndex = i;
                }
                keyFunctionStr.add(getString(MyUtils.getKeyFunctionStr(functionDataList.get(i))));
            }

            mActionAdapter.setData(keyAction);
            mLeftAdapter.setData(keyFunctionStr);
            // Both function columns share one label list, since they offer the same choices.
            mRightAdapter.setData(keyFunctionStr);

            // Each column has its own layout manager because the picked position is read per
            // manager on confirm.
            mActionManager = new PickerLayoutManager.Builder(context).build();
            mLeftManager = new PickerLayoutManager.Builder(context).build();
            mRightManager = new PickerLayoutManager.Builder(context).build();

            mActionView.setLayoutManager(mActionManager);
            mLeftView.setLayoutManager(mLeftManager);
            mRightView.setLayoutManager(mRightManager);

            mActionView.setAdapter(mActionAdapter);
            mLeftView.setAdapter(mLeftAdapter);
            mRightView.setAdapter(mRightAdapter);

            // Only the function columns are scrolled; the action column's single item already sits
            // at position 0.
            mLeftView.scrollToPosition(leftIndex);
            mRightView.scrollToPosition(rightIndex);

        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // The dialog is dismissed before the listener check, so confirm closes it even
                // with no listener.
                dismiss();
                if (mListener == null) {
                    return;
                }
                // Picked positions are turned back into codes. For example, the left column at
                // position 7 and the right at 2 report PLAY_PAUSE and ASSISTANT, widened from Byte
                // to int.
                mListener.onSelected(
                        getDialog(),
                        mAction,
                        functionDataList.get(mLeftManager.getPickedPosition()),
                        functionDataList.get(mRightManager.getPickedPosition()));

            } else if (viewId == R.id.tv_ui_cancel) {
                dismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            }
        }

        /**
         * The adapter renders each string as one picker_item row whose text is that string.
         */
        private static final class PickerAdapter extends AppAdapter<String> {

            private PickerAdapter(Context context) {
                super(context);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder();
            }

            private final class ViewHolder extends AppAdapter<?>.ViewHolder {

                private final TextView mPickerView;

                ViewHolder() {
                    super(R.layout.picker_item);
                    mPickerView = findViewById(R.id.tv_picker_name);
                }

                @Override
                public void onBindView(int position) {
                    mPickerView.setText(getItem(position));
                }
            }
        }
    }

    /**
     * Only onSelected must be implemented; onCancel defaults to doing nothing.
     */
    public interface OnListener {

        /**
         * 选择完成
         */
        void onSelected(BaseDialog dialog, int action, int leftFunction, int rightFunction);

        /**
         * 选择取消
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
