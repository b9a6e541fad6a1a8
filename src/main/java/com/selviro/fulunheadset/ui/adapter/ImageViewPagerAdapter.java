/*
 * Shows a list of drawable resource ids as images inside device_color_image_item rows. The image
 * view is found by its id within the layout instead of being the row's root view.
 */
package com.selviro.fulunheadset.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppAdapter;

public final class ImageViewPagerAdapter extends AppAdapter<Integer> {

    public ImageViewPagerAdapter(@NonNull Context context) {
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
            super(R.layout.device_color_image_item);
            mImageView = findViewById(R.id.iv_image);
        }

        @Override
        public void onBindView(int position) {
            Integer imageItem = getItem(position);
            // Each item must be a valid drawable id; a null Integer throws NullPointerException
            // when unboxed here.
            mImageView.setImageResource(imageItem);
        }
    }


}
