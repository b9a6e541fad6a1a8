// Stand-in for the outside library com.hjq.http (not served by any registry): written from its callers.
package com.hjq.http.config;

import okhttp3.OkHttpClient;

/** The HTTP client and the server that request paths are under. */
public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private String mServer;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig is not set up");
        }
        return sConfig;
    }

    /** @param server the base address, ending in "/" */
    public EasyConfig setServer(String server) {
        mServer = server;
        return this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public String getServer() {
        return mServer;
    }

    public void into() {
        sConfig = this;
    }
}
