/*
 * Builds the product tab from two HTTP requests: a banner carousel at the top and a set of tabbed
 * product lists below. The banner response either hides the banner area or fills the adapter and
 * links the dot indicator; tapping a banner opens its URL in BrowserActivity. The product-type
 * response creates one ProductListFragment page per type, titled with the type name, and links the
 * pager to the sliding tab layout. The fragment registers itself as the pager's page-change
 * listener in initView and removes itself in onDestroy.
 */
package com.selviro.fulunheadset.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.SlidingTabLayout;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.TitleBarFragment;
import com.selviro.fulunheadset.http.api.GetBannerListApi;
import com.selviro.fulunheadset.http.api.GetProductTypeListApi;
import com.selviro.fulunheadset.http.model.HttpData;
import com.selviro.fulunheadset.ui.activity.BrowserActivity;
import com.selviro.fulunheadset.ui.activity.HomeActivity;
import com.selviro.fulunheadset.ui.adapter.BannerAdapter;

import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

public final class ProductFragment extends TitleBarFragment<HomeActivity>
        implements  ViewPager.OnPageChangeListener {

    public static ProductFragment newInstance() {
        return new ProductFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_fragment;
    }

    /**
     * Stays null until a product-type response with at least one entry arrives.
     */
    private SlidingTabLayout mTabLayout;
    private ViewPager mListViewPager;
    private FragmentPagerAdapter mProductPagerAdapter;

    private ViewPager2 mBannerViewPager;
    private CircleIndicator3 mIndicatorView;
    private BannerAdapter mBannerAdapter;

    private View layout_banner;

    @Override
    protected void initView() {
        layout_banner = findViewById(R.id.layout_banner);
        mBannerViewPager = findViewById(R.id.view_pager_banner);
        mIndicatorView = findViewById(R.id.indicator_dot);
        // Created empty; it is attached to the banner pager only once banner data has arrived.
        mBannerAdapter = new BannerAdapter(getContext());
        mBannerAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            // The tapped position indexes the adapter's current data, and that banner's URL is
            // opened.
            BrowserActivity.start(getContext(),mBannerAdapter.getItem(position).getUrl());
        });

        mTabLayout = findViewById(R.id.tab_layout);
        mListViewPager = findViewById(R.id.view_pager_list);
        // Paired with the removal in onDestroy; the three page callbacks below are empty.
        mListViewPager.addOnPageChangeListener(this);


    }

    @Override
    protected void initData() {
        // The two requests are independent and may finish in either order; each callback touches
        // only its own views.
        loadBannerData();
        loadProductTypeData();
    }

    private void loadBannerData() {
        EasyHttp.get(this)
                .api(new GetBannerListApi())
                .request(new HttpCallback<HttpData<List<GetBannerListApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<GetBannerListApi.Bean>> result) {
                        // A null result, a null list or an empty list all hide the whole banner
                        // area, so zero banners leave no empty carousel on screen.
                        if (result == null ||
                                result.getData() == null ||
                                result.getData().isEmpty()) {
                            layout_banner.setVisibility(View.GONE);
                        } else {
                            layout_banner.setVisibility(View.VISIBLE);
                            // The data is set before the adapter is attached, and the indicator is
                            // linked last so that it is bound to a pager that already has its
                            // pages.
                            mBannerAdapter.setData(result.getData());
                            mBannerViewPager.setAdapter(mBannerAdapter);
                            mIndicatorView.setViewPager(mBannerViewPager);
                        }
                    }
                });
    }

    private void loadProductTypeData() {
        EasyHttp.get(this)
                .api(new GetProductTypeListApi())
                .request(new HttpCallback<HttpData<List<GetProductTypeListApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<GetProductTypeListApi.Bean>> result) {
                        if (result == null ||
                                result.getData() == null ||
                                result.getData().isEmpty()) {
                            // With no types, the list pager gets no adapter and the tab layout is
                            // left unlinked.
                            return;
                        }
                        // A fresh adapter is built on each successful response, with this fragment
                        // as host for the child pages.
                        mProductPagerAdapter = new FragmentPagerAdapter<>(ProductFragment.this);
                        for (GetProductTypeListApi.Bean bean : result.getData()) {
                            // Pages and tab titles follow the response order; three types give
                            // three pages, each loading its own type id.
                            mProductPagerAdapter.addFragment(ProductListFragment.newInstance(bean.getTypeId()), bean.getName());
                        }
                        mListViewPager.setAdapter(mProductPagerAdapter);
                        // The tab layout is linked only after the adapter is set, since its tabs
                        // come from the pager's pages and titles.
                        mTabLayout.setViewPager(mListViewPager);

                    }
                });
    }

    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    /**
     * Required by ViewPager.OnPageChangeListener; no page events are acted on.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener registered in initView.
        mListViewPager.removeOnPageChangeListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls to the default branch.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
