/*
 * Shows an icon and a message in a non-cancelable dialog that closes itself: show() displays it
 * and posts a dismiss to run DURATION milliseconds later. The setters only fill the views, so they
 * are meant to be called before show.
 */
package com.selviro.fulunheadset.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.fulunheadset.R;

/**
 * desc   : 提示对话框：图标和文字，显示一会儿后自动关闭
 */
public final class TipsDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * Time in milliseconds from show to the posted dismiss.
         */
        private static final int DURATION = 2000;

        private final ImageView mIconView;
        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.tips_dialog);
            setCancelable(false);
            mIconView = findViewById(R.id.iv_tips_icon);
            mMessageView = findViewById(R.id.tv_tips_message);
        }

        public Builder setIcon(int id) {
            mIconView.setImageResource(id);
            return this;
        }

        public Builder setMessage(int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        @Override
        public BaseDialog show() {
            // The delay is posted only after the dialog is shown, so the full span counts from
            // when it appears.
            BaseDialog dialog = super.show();
            postDelayed(this::dismiss, DURATION);
            return dialog;
        }
    }
}
