/*
 * Builder for a message dialog with confirm and cancel buttons. Each setter has an overload taking
 * a resource id that resolves the string and forwards to the CharSequence form. The title and
 * cancel views hide themselves on null or empty text, and the constructor calls setTitle(null), so
 * the title stays hidden until one is set. A click on either button dismisses first unless
 * setAutoDismiss(false) was called, then tells the listener, if any, which button it was by
 * comparing the view with the stored ones.
 */
package com.selviro.fulunheadset.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;

/**
 * desc   : 消息对话框：标题、内容、确定和取消（取消文本为空时不显示取消按钮）
 */
public final class MessageDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements View.OnClickListener {

        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mConfirmView;
        private final TextView mCancelView;

        /**
         * True by default; with false the dialog stays open after a click and the caller must
         * dismiss it, for example to keep it up while checking the confirmed action.
         */
        private boolean mAutoDismiss = true;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.message_dialog);
            mTitleView = findViewById(R.id.tv_ui_title);
            mMessageView = findViewById(R.id.tv_ui_message);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            setOnClickListener(mConfirmView, mCancelView);
            setTitle(null);
        }

        public Builder setTitle(int id) {
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            // GONE rather than INVISIBLE, so a missing title takes no room in the layout.
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            // Unlike the title, the message view stays visible even for empty text.
            mMessageView.setText(text);
            return this;
        }

        public Builder setConfirm(int id) {
            return setConfirm(getString(id));
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        public Builder setCancel(int id) {
            return setCancel(getString(id));
        }

        /**
         * 设置 null 或空文本表示不显示取消按钮
         */
        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        /**
         * 点击按钮后是否自动关闭
         */
        public Builder setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (mAutoDismiss) {
                // Dismissal comes before the callback, so the listener runs with the dialog
                // already closing.
                dismiss();
            }
            if (mListener == null) {
                return;
            }
            // Comparing view references works because only these two views were registered for
            // clicks.
            if (view == mConfirmView) {
                mListener.onConfirm(getDialog());
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
