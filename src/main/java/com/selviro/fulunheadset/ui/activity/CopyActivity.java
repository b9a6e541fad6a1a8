/*
 * Shows a list filled entirely by CopyAdapter. The adapter supplies its own items, so initData has
 * nothing to load.
 */
package com.selviro.fulunheadset.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.ui.adapter.CopyAdapter;

/**
 * desc   : 可进行拷贝的副本
 */
public final class CopyActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.copy_activity;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new CopyAdapter(this));
    }

    @Override
    protected void initData() {
    }
}
