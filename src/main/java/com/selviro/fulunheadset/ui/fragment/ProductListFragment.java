/*
 * Shows one page of the product tab: the products of a single type id given at creation, fetched
 * over HTTP and filtered to the visible ones. newInstance stores the type in the fragment
 * arguments, and initData reads it back before building the request, so the request always uses
 * the type this page was created for. Tapping an item opens its detail in BrowserActivity with the
 * product-details title.
 */
package com.selviro.fulunheadset.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.Log;
import com.selviro.fulunheadset.app.AppFragment;
import com.selviro.fulunheadset.http.api.GetProductImageListApi;
import com.selviro.fulunheadset.http.model.HttpData;
import com.selviro.fulunheadset.ui.activity.BrowserActivity;
import com.selviro.fulunheadset.ui.activity.CopyActivity;
import com.selviro.fulunheadset.ui.adapter.ProductListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ProductListFragment extends AppFragment<CopyActivity> {
    @Log
    public static ProductListFragment newInstance(int type) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        // The int is boxed and stored under the key "type", which must match the key read in
        // initData.
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.product_list_fragment;
    }

    RecyclerView recycler_view;
    ProductListAdapter mProductListAdapter;
    /**
     * Set in initData and passed to the request, so the value is only meaningful after initData.
     */
    int mType;

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        mProductListAdapter = new ProductListAdapter(getContext());
        mProductListAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            BrowserActivity.start(getContext(),
                    mProductListAdapter.getItem(position).getDetail(),
                    StringUtils.getString(R.string.product_details));
        });
        // The adapter is attached while still empty; the response callback fills it later.
        recycler_view.setAdapter(mProductListAdapter);
    }

    @Override
    protected void initData() {
        // Must be read before loadProductData, because the API object is built from mType.
        mType = getInt("type");
        loadProductData();
    }

    private void loadProductData() {
        EasyHttp.get(this)
                .api(new GetProductImageListApi(mType))
                .request(new HttpCallback<HttpData<List<GetProductImageListApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<GetProductImageListApi.Bean>> result) {
                        if (result == null ||
                                result.getData() == null ||
                                result.getData().isEmpty()) {
                            // On a null or empty response the adapter keeps its current data,
                            // which is empty on first load.
                            return;
                        }
                        // Only items marked visible ("0") are shown
                        List<GetProductImageListApi.Bean> list = new ArrayList<>();
                        // Filtering keeps the response order; items whose visible values are "0",
                        // "1" and "0" yield a list of the first and third.
                        for (int i = 0; i < result.getData().size(); i++) {
                            if (result.getData().get(i).getVisible().equals("0")) {
                                list.add(result.getData().get(i));
                            }
                        }
                        // Replaces the adapter's data with the filtered list, which may be empty
                        // if no item was marked "0".
                        mProductListAdapter.setData(list);


                    }
                });
    }

}
