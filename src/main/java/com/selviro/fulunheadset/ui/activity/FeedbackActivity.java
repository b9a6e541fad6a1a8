/*
 * Shows the feedback layout and passes its launching intent to onNewIntent during data setup; it
 * binds no views and ignores clicks.
 */
package com.selviro.fulunheadset.ui.activity;

import android.view.View;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;

public final class FeedbackActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Routes the launching intent through onNewIntent, the same entry point used for later
        // intents.
        onNewIntent(getIntent());
    }

    @Override
    @SingleClick
    public void onClick(View view) {
    }
}
