/*
 * Reports the date picked in a DateDialog as two toasts, first the date as text and then its
 * millisecond timestamp, and shows a toast on cancel.
 */
package com.selviro.fulunheadset.ui.activity;

import com.hjq.base.BaseDialog;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.ui.dialog.DateDialog;

import java.util.Calendar;

class DialogActivityDateListener implements DateDialog.OnListener {
    final DialogActivity dialogActivity;

    DialogActivityDateListener(DialogActivity dialogActivity) {
        this.dialogActivity = dialogActivity;
    }

    @Override
    public void onSelected(BaseDialog dialog, int year, int month, int day) {
        this.dialogActivity.toast((year + this.dialogActivity.getString(R.string.common_year)) + month + this.dialogActivity.getString(R.string.common_month) + day + this.dialogActivity.getString(R.string.common_day));

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);

        // Calendar months are zero-based, while the dialog's month is shown as is and treated as
        // 1-based, so 3 is set as 2. The hour, minute and second stay at the current time, so the
        // timestamp depends on when the date is picked.
        calendar.set(Calendar.MONTH, month - 1);

        calendar.set(Calendar.DAY_OF_MONTH, day);

        this.dialogActivity.toast("时间戳：" + calendar.getTimeInMillis());
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        this.dialogActivity.toast("取消了");
    }
}
