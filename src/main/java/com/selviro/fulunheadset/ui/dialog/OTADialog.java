/*
 * Shows firmware update progress as a bar and a percent label. The dialog is built non-cancelable,
 * which leaves the one button as the way out. Until showOTAResult is called, that button stops the
 * update through the OtaManager before dismissing. After it, mFinished is set, the result text and
 * confirm label appear, and the button only dismisses.
 */
package com.selviro.fulunheadset.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvozo.fota.OtaManager;
import com.hjq.base.BaseDialog;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;

/**
 * desc   : 固件升级进度对话框：进度，成功或失败；升级中取消会停止升级
 */
public final class OTADialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements View.OnClickListener {

        private final OtaManager mOtaManager;
        private final ProgressBar mProgressView;
        private final TextView mProgressText;
        private final TextView mResultView;
        private final TextView mButton;
        /**
         * Set once, in showOTAResult, and decides whether the button cancels the update or just
         * closes.
         */
        private boolean mFinished;

        public Builder(Context context, OtaManager otaManager) {
            super(context);
            mOtaManager = otaManager;
            setContentView(R.layout.ota_dialog);
            setCancelable(false);
            mProgressView = findViewById(R.id.pb_ota_progress);
            mProgressText = findViewById(R.id.tv_ota_progress);
            mResultView = findViewById(R.id.tv_ota_result);
            mButton = findViewById(R.id.btn_ota_close);
            setOnClickListener(mButton);
            updateProgress(0);
        }

        public void updateProgress(int progress) {
            mProgressView.setProgress(progress);
            // For example, 37 shows "37%" next to a bar at 37.
            mProgressText.setText(progress + "%");
        }

        public void showOTAResult(boolean success) {
            mFinished = true;
            if (success) {
                // On failure the bar keeps the last reported progress instead of jumping to 100.
                updateProgress(100);
            }
            mResultView.setVisibility(View.VISIBLE);
            mResultView.setText(success ? R.string.ota_success : R.string.ota_failed);
            mButton.setText(R.string.common_confirm);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (!mFinished) {
                mOtaManager.cancelOTA();
            }
            dismiss();
        }
    }
}
