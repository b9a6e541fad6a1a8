/*
 * Fixed build and runtime settings returned by static methods, each answering the same constant on
 * every call, so results never change at runtime. The debug and logging switches both answer
 * false, so code branching on them always takes the release path.
 */
package com.selviro.fulunheadset.other;

public final class AppConfig {

    /**
     * Because this always answers false, constants that choose a value through it are fixed when
     * their class initializes, for example the OTA battery limit in AppConstant resolving to 30.
     */
    public static boolean isDebug() {
        return false;
    }

    /**
     * 获取应用包名
     */
    public static String getPackageName() {
        return "com.selviro.fulunheadset";
    }

    /**
     * 获取当前的构建类型
     */
    public static String getBuildType() {
        return "release";
    }

    /**
     * 获取当前的版本名
     */
    public static String getVersionName() {
        return "1.0.4";
    }

    /**
     * 获取当前的版本码
     */
    public static int getVersionCode() {
        return 6;
    }

    /**
     * 获取 Bugly Id
     */
    public static String getBuglyId() {
        return "YOUR_BUGLY_APP_ID";
    }

    /**
     * 获取接口服务器地址
     */
    public static String getHostUrl() {
        return "http://203.0.113.10:8080/";
    }

    /**
     * 是否输出日志
     */
    public static boolean isLogEnable() {
        return false;
    }

}
