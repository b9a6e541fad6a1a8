/*
 * Thin entry that hands a Context to Glide.with and returns its RequestManager for loading images.
 */
package com.selviro.fulunheadset.http.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * desc   : Glide 的入口
 */
public final class GlideApp {

    private GlideApp() {}

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
