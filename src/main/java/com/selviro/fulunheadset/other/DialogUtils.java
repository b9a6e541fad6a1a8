/*
 * Wraps the app's dialog builders in one-call static helpers: MessageDialog for confirms and tips,
 * every one of them marked non-cancelable, and TipsDialog for success, warning and error notices,
 * each with a fixed icon. Each call builds and shows a fresh dialog and keeps no state, so callers
 * learn the outcome only through the listener they pass.
 */
package com.selviro.fulunheadset.other;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseDialog;
import com.hjq.base.action.AnimAction;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.ui.dialog.MessageDialog;
import com.selviro.fulunheadset.ui.dialog.TipsDialog;

public class DialogUtils {


    /**
     * Leaves the title and both button texts at the builder's defaults; only the message and
     * listener are set.
     */
    public static void showConfirm(Context context, String message, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                // 内容必须要填写
                .setMessage(message)
                .setListener(listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Same as the String form except that the message comes from a string resource id.
     */
    public static void showConfirm(Context context,int message, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                // 内容必须要填写
                .setMessage(message)
                .setListener(listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Adds a title from a resource id on top of the message-only confirm.
     */
    public static void showConfirm(Context context,int title,int message, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                // 内容必须要填写
                .setMessage(message)
                .setCancelable(false)
                .setListener(listener)
                .show();
    }

    /**
     * Relabels the confirm button and drops cancel, leaving confirm as the only button.
     */
    public static void showConfirm(Context context,int title,int message,int confirm, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                // 内容必须要填写
                .setMessage(message)
                // 确定按钮文本
                  .setConfirm(confirm)
                // 设置 null 表示不显示取消按钮
                  .setCancel(null)
                .setListener(listener)
                  .setCancelable(false)
                .show();
    }

    /**
     * Both button texts come from resource ids, so callers can relabel confirm and cancel
     * separately.
     */
    public static void showConfirm(Context context,int title,int message,int confirm,int cancel, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                // 内容必须要填写
                .setMessage(message)
                // 确定按钮文本
                  .setConfirm(confirm)
                 .setCancel(cancel)
                .setListener(listener)
                 .setCancelable(false)
                .show();
    }


    /**
     * No listener is set, so the caller gets no callback when the single button is pressed.
     */
    public static void showTip(Context context,int title,String message) {
        new MessageDialog.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                // 内容必须要填写
                .setMessage(message)
                  .setCancelable(false)
                // 设置 null 表示不显示取消按钮
                  .setCancel(null)
                .show();
    }

    /**
     * Message-only variant of the tip above, with no title and no listener.
     */
    public static void showTip(Context context,int message) {
        new MessageDialog.Builder(context)
                // 内容必须要填写
                .setMessage(message)
                .setCancelable(false)
                // 设置 null 表示不显示取消按钮
                .setCancel(null)
                .show();
    }

    /**
     * Same setup as the titled showTip that takes a confirm id, minus the title: iOS-style
     * animation, a relabelled single button and a listener.
     */
    public static void showTipStatus(Context context,boolean status,int message,int confirm, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                // 内容必须要填写
                .setMessage(message)
                // 确定按钮文本
                .setConfirm(confirm)
                  .setAnimStyle(AnimAction.ANIM_IOS)
                .setCancelable(false)
                // 设置 null 表示不显示取消按钮
                  .setCancel(null)
                .setListener(listener)

                .show();
    }


    /**
     * Titled single-button tip that, unlike the String-message titled form, reports to a listener.
     */
    public static void showTip(Context context,int title,int message, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                // 内容必须要填写
                .setMessage(message)
                .setCancelable(false)
                // 设置 null 表示不显示取消按钮
                .setCancel(null)
                .setListener(listener)
                .show();
    }


    /**
     * Adds the iOS-style animation and a custom confirm label to the previous overload.
     */
    public static void showTip(Context context,int title,int message,int confirm, MessageDialog.OnListener listener) {
        new MessageDialog.Builder(context)
                // 标题可以不用填写
                .setTitle(title)
                // 内容必须要填写
                .setMessage(message)
                .setAnimStyle(AnimAction.ANIM_IOS)
                // 确定按钮文本
                .setConfirm(confirm)
                .setCancelable(false)
                // 设置 null 表示不显示取消按钮
                .setCancel(null)
                .setListener(listener)
                .show();
    }

    /**
     * Passes an empty dismiss listener so both showSucceed forms share the builder code below.
     */
    public static void showSucceed(Context context, int messageId) {
        showSucceed(context, messageId, dialog -> {
        });
    }

    /**
     * Success notice with the finish icon; the listener runs when the tip is dismissed.
     */
    public static void showSucceed(Context context, int messageId, BaseDialog.OnDismissListener listener) {
        new TipsDialog.Builder(context)
                .setIcon(R.drawable.tips_finish_ic)
                .setMessage(messageId)
                .addOnDismissListener(listener)
                .show();
    }

    /**
     * Warning notices take no dismiss listener, unlike success and error.
     */
    public static void showWarning(Context context, int messageId) {
        new TipsDialog.Builder(context)
                .setIcon(R.drawable.tips_warning_ic)
                .setMessage(messageId)
                .show();
    }

    /**
     * Empty listener again, so the call ends in the String overload.
     */
    public static void showError(Context context, int messageId) {
        showError(context, messageId, dialog -> {
        });
    }

    /**
     * The id is resolved through StringUtils, not through the passed context, before delegating to
     * the String overload.
     */
    public static void showError(Context context, int messageId, BaseDialog.OnDismissListener listener) {
        showError(context, StringUtils.getString(messageId), listener);
    }

    public static void showError(Context context, String message, BaseDialog.OnDismissListener listener) {
        TipsDialog.Builder builder = new TipsDialog.Builder(context)
                .setIcon(R.drawable.tips_error_ic)
                .setMessage(message);
        // This null check lets callers of this overload pass null to skip the dismiss callback.
        if (listener != null) {
            builder.addOnDismissListener(listener);
        }
        builder.show();
    }
}
