/*
 * Describes the "banner/list" request; each Bean is one banner with an image and a URL.
 */
package com.selviro.fulunheadset.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取轮播图列表
 */
public final class GetBannerListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "banner/list";
    }

    public static final class Bean {

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
