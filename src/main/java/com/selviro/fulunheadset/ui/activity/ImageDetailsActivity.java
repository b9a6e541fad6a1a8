/*
 * Shows the manual pages as a scrolling list of images by giving ProductDetailsAdapter two fixed
 * mipmap resource IDs in order.
 */
package com.selviro.fulunheadset.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.ui.adapter.ProductDetailsAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * desc   : 说明书图片
 */
public final class ImageDetailsActivity extends AppActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ImageDetailsActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ProductDetailsAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.image_details_activity;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new ProductDetailsAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Wrapped in a new ArrayList so the adapter gets a resizable list; the list from
        // Arrays.asList alone has a fixed size.
        mAdapter.setData(new ArrayList<>(Arrays.asList(R.mipmap.ic_manual_1, R.mipmap.ic_manual_2)));
    }
}
