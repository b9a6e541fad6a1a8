/*
 * Dialog with one text field for renaming a device; setData prefills the field with the current
 * name and puts the cursor at its end. On confirm the text is trimmed: if nothing is left, an
 * error is shown on the field and the dialog stays open. Otherwise the dialog closes and the
 * trimmed name goes to OnListener.onConfirm. Cancel only closes, without a callback.
 */
package com.selviro.fulunheadset.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.base.BaseDialog;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;

/**
 * desc   : 修改设备名称对话框，名称不能为空
 */
public final class EditDeviceNameDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements View.OnClickListener {

        private final EditText mNameView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.edit_device_name_dialog);
            mNameView = findViewById(R.id.edit_name);
            setOnClickListener(R.id.tv_ui_confirm, R.id.tv_ui_cancel);
        }

        public Builder setData(String name) {
            mNameView.setText(name);
            // Cursor moved past the last character so typing continues the existing name.
            mNameView.setSelection(mNameView.getText().length());
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_ui_confirm) {
                // Trimming first makes a name of only spaces count as empty, and the trimmed text
                // is also what the listener receives.
                String name = mNameView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    mNameView.setError(getString(R.string.device_name_empty));
                    return;
                }
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog(), name);
                }
            } else {
                dismiss();
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String data);
    }
}
