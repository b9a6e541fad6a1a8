/*
 * App start-up: stores the instance, then sets up logging, languages, the database session, the
 * HTTP client and server, and the earbud SDK, in that order.
 */
package com.selviro.fulunheadset.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.hjq.http.config.EasyConfig;
import com.hjq.language.MultiLanguages;
import com.selviro.fulunheadset.other.AppConfig;
import com.selviro.fulunheadset.other.DebugLoggerTree;
import com.selviro.fulunheadset.other.bean.DaoMaster;
import com.selviro.fulunheadset.other.bean.DaoSession;
import com.selviro.fulunheadset.other.db.DBHelper;
import com.selviro.fulunheadset.other.sdk.SDKUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * desc   : 应用入口：日志、数据库、网络、耳机 SDK
 */
public final class AppApplication extends Application {

    /**
     * 接口服务器地址的设置（系统属性），没有设置时用 AppConfig.getHostUrl()
     */
    public static final String HOST_URL_PROPERTY = "fulun.host.url";

    private static AppApplication sInstance;

    public DaoSession mDaoSession;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance already works while the set-up below runs.
        sInstance = this;
        Utils.init(this);

        if (AppConfig.isLogEnable()) {
            // Without a planted tree Timber drops every log call, including those of the aspects.
            Timber.plant(new DebugLoggerTree());
        }

        MultiLanguages.init(this);

        // The one database session, shared by the whole app through this public field.
        mDaoSession = new DaoMaster(new DBHelper(this).getWritableDb()).newSession();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        EasyConfig.with(client)
                .setServer(System.getProperty(HOST_URL_PROPERTY, AppConfig.getHostUrl()))
                .into();

        // Called only to get the SDK instance at start rather than on first use.
        SDKUtils.getInstance();
    }
}
