/*
 * One object is both the request, holding pid, and the response data, holding the firmware version
 * and download URL; toString prints all three for logging.
 */
package com.selviro.fulunheadset.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取某个产品（pid）的最新固件版本和下载地址，返回的 data 也是这个类
 */
public final class OtaApi implements IRequestApi {

    private String pid;
    /**
     * Null until filled from a response.
     */
    private String otaVersion;
    private String otaDownloadUrl;

    public OtaApi(String pid) {
        this.pid = pid;
    }

    @Override
    public String getApi() {
        return "ota/info";
    }

    public String getOtaVersion() {
        return otaVersion;
    }

    public String getOtaDownloadUrl() {
        return otaDownloadUrl;
    }

    @Override
    public String toString() {
        return "OtaApi{pid=" + pid + ", otaVersion=" + otaVersion + ", otaDownloadUrl=" + otaDownloadUrl + '}';
    }
}
