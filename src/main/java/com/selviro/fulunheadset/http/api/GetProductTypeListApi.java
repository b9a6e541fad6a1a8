/*
 * Describes the "product/type/list" request; each Bean is one type, with the id used when asking
 * for that type's products and its name.
 */
package com.selviro.fulunheadset.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取商品类型列表
 */
public final class GetProductTypeListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "product/type/list";
    }

    public static final class Bean {

        private int typeId;
        private String name;

        public int getTypeId() {
            return typeId;
        }

        public String getName() {
            return name;
        }
    }
}
