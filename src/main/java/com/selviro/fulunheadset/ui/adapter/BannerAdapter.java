/*
 * Shows banner entries as images. Each row inflates the banner item layout, whose root view is
 * itself the image, and binding loads the bean's image address into it through Glide. Items come
 * from the AppAdapter base, so the banner beans must be set there before rows are bound.
 */
package com.selviro.fulunheadset.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppAdapter;
import com.selviro.fulunheadset.http.api.GetBannerListApi;
import com.selviro.fulunheadset.http.glide.GlideApp;

public class BannerAdapter extends AppAdapter<GetBannerListApi.Bean> {

    public BannerAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mImageView;

        private ViewHolder() {
            super(R.layout.banner_image_item);
            // The cast needs the root of banner_image_item to be an ImageView, or construction
            // throws ClassCastException.
            mImageView = (ImageView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            GetBannerListApi.Bean item = getItem(position);
            GlideApp.with(getContext())
                    .load(item.getImg())
                    .into(mImageView);
        }
    }
}
