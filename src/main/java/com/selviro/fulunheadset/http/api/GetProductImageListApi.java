/*
 * Describes the "product/list" request for one product type; each Bean is one product with a name,
 * images, detail text and a visibility flag kept as a string.
 */
package com.selviro.fulunheadset.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * desc   : 获取某个类型的商品列表
 */
public final class GetProductImageListApi implements IRequestApi {

    /**
     * The only field of the request object and fixed at construction.
     */
    private final int type;

    public GetProductImageListApi(int type) {
        this.type = type;
    }

    @Override
    public String getApi() {
        return "product/list";
    }

    public static final class Bean {

        private String name;
        /**
         * Can be null when the response leaves it out; callers check it before use.
         */
        private List<String> imageList;
        private String detail;
        /** "0" 显示 */
        private String visible;

        public String getName() {
            return name;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public String getDetail() {
            return detail;
        }

        /**
         * A string, so compare it with "0" using equals, not as a number.
         */
        public String getVisible() {
            return visible;
        }
    }
}
