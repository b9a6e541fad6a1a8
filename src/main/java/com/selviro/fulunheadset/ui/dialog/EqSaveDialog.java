/*
 * Shows a bottom-sliding dialog where the user names an equalizer preset to save, then turns the
 * same dialog into a confirmation view. The confirm button works in two stages, and the visibility
 * of tv_edit_ok records which stage is showing. The first press passes the trimmed name to the
 * listener and swaps the layout. The second press, with the button now labelled back, calls the
 * listener's back callback. The cancel button dismisses in either stage.
 */
package com.selviro.fulunheadset.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.hjq.base.BaseDialog;
import com.hjq.base.action.AnimAction;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;

/**
 * description ： 保存均衡器
 */
public final class EqSaveDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements View.OnClickListener {

        private final TextView tv_title;
        private final EditText edit_name;
        private final TextView tv_edit_ok;

        private final Button tv_ui_confirm;
        private final Button tv_ui_cancel;

        /**
         * Set through setListener; the cancel branch checks it for null, but the confirm branch
         * calls it directly.
         */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.eq_save_dialog);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            tv_title = findViewById(R.id.tv_title);
            edit_name = findViewById(R.id.edit_name);
            tv_edit_ok = findViewById(R.id.tv_edit_ok);
            tv_ui_confirm = findViewById(R.id.tv_ui_confirm);
            tv_ui_cancel = findViewById(R.id.tv_ui_cancel);
            setOnClickListener(R.id.tv_ui_confirm, R.id.tv_ui_cancel);
            // With cancelling disabled, the back key and outside touches do not close the dialog,
            // so it closes only through the buttons or the listener.
            setCancelable(false);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.tv_ui_confirm) {
                // tv_edit_ok stays GONE until the first successful confirm, so GONE means the name
                // is still being entered.
                if (tv_edit_ok.getVisibility() == View.GONE) {//保存确定
                    String name = edit_name.getText().toString().trim();
                    // An empty or all-whitespace name returns here with nothing changed, so the
                    // dialog stays open in input mode; for example, "  " trims to "" and is
                    // ignored.
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    mListener.onConfirm(getDialog(), name);
                    // After the listener has the name, the title and input are hidden and the
                    // result text is shown. The buttons are relabelled, so the confirm button now
                    // reads back and the cancel button reads confirm.
                    tv_title.setVisibility(View.GONE);
                    edit_name.setVisibility(View.GONE);
                    tv_edit_ok.setVisibility(View.VISIBLE);
                    tv_ui_confirm.setText(R.string.back);
                    tv_ui_cancel.setText(R.string.common_confirm);

                    // The input field is already hidden, so the keyboard is closed explicitly
                    // rather than left over the result view.
                    KeyboardUtils.hideSoftInput(edit_name);
                } else {//返回
                    // This is the second stage. The dialog is not dismissed here, so closing it or
                    // returning to input is up to the listener.
                    mListener.back(getDialog());
                }
            } else if (v.getId() == R.id.tv_ui_cancel) {
                // The dialog is dismissed before the listener check, so cancel (relabelled confirm
                // in the second stage) closes it even when no listener is set.
                dismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String name);

        void back(BaseDialog dialog);

        /**
         * The default is a no-op, so implementers only need to handle confirm and back.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
