/*
 * Describes the "app/version" request; its Bean carries the latest version number, a name and a
 * flag telling whether the update is forced.
 */
package com.selviro.fulunheadset.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取 App 最新版本
 */
public final class GetAppVersionApi implements IRequestApi {

    @Override
    public String getApi() {
        return "app/version";
    }

    public static final class Bean {

        /**
         * A number, so it can be compared with the installed version.
         */
        private int version;
        private String name;
        /** 是否强制更新 */
        private boolean isRefresh;

        public int getVersion() {
            return version;
        }

        public String getName() {
            return name;
        }

        public boolean getIsRefresh() {
            return isRefresh;
        }
    }
}
