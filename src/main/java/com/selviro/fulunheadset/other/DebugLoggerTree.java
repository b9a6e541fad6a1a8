/*
 * Builds each log tag from the calling statement's file name and line number, as in
 * "(MainActivity.java:42)".
 */
package com.selviro.fulunheadset.other;

import android.os.Build;

import timber.log.Timber;

public final class DebugLoggerTree extends Timber.DebugTree {

    /**
     * 标记最大长度
     */
    private static final int MAX_TAG_LENGTH = 23;

    /**
     * 重写这个方法，将调用日志的行号传递出去
     */
    @Override
    protected String createStackElementTag(StackTraceElement element) {
        String tag = "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        if (tag.length() <= MAX_TAG_LENGTH || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return tag;
        }
        // Below API 26 long tags are cut to 23 chars, so "(GridSpaceDecoration.java:240)" becomes
        // "(GridSpaceDecoration.ja".
        return tag.substring(0, MAX_TAG_LENGTH);
    }
}
