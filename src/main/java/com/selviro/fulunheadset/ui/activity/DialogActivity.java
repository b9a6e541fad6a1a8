/*
 * Demo screen with one button that opens a date picker. DialogActivityDateListener reports the
 * chosen date, or the cancel, as toasts.
 */
package com.selviro.fulunheadset.ui.activity;

import android.view.View;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.ui.dialog.DateDialog;

/**
 * desc   : 对话框使用案例：日期选择
 */
public final class DialogActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_activity;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_dialog_date);
    }

    @Override
    protected void initData() {
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_dialog_date) {
            // A new listener bound to this activity is created for each dialog shown.
            new DateDialog.Builder(this)
                    .setListener(new DialogActivityDateListener(this))
                    .show();
        }
    }
}
