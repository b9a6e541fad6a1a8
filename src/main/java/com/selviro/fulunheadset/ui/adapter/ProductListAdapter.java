/*
 * Shows product entries as an image plus a name. The name comes straight from the bean. The image
 * is the first entry of the bean's image list, loaded through Glide.
 */
package com.selviro.fulunheadset.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppAdapter;
import com.selviro.fulunheadset.http.api.GetProductImageListApi;
import com.selviro.fulunheadset.http.glide.GlideApp;

public class ProductListAdapter extends AppAdapter<GetProductImageListApi.Bean> {

    public ProductListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mImageView;

        private final TextView tv_name;

        private ViewHolder() {
            super(R.layout.product_image_item);
            mImageView = findViewById(R.id.iv_image);
            tv_name = findViewById(R.id.tv_name);
        }

        @Override
        public void onBindView(int position) {
            GetProductImageListApi.Bean imageItem = getItem(position);
            tv_name.setText(imageItem.getName());
            // An empty image list passes null to Glide, which clears the view so a recycled row
            // does not keep its previous picture. getImageList() must not return null, since
            // isEmpty is called on it directly.
            GlideApp.with(getContext()).load(imageItem.getImageList().isEmpty() ? null : imageItem.getImageList().get(0)).into(mImageView);
        }
    }


}
