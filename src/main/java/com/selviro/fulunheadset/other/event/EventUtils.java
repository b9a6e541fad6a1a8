/*
 * Wraps an int message code and an optional payload in a MessageEvent and posts it on the default
 * EventBus. Subscribers tell messages apart by the codes defined here.
 */
package com.selviro.fulunheadset.other.event;

import org.greenrobot.eventbus.EventBus;

public class EventUtils {
    //设备名修改
    public static final int DEVICE_NAME_UPDATE = 1001;
    //降噪模式更新
    public static final int NOISE_MODE_UPDATE = 1002;
    //EQ模式更新
    public static final int EQ_UPDATE = 1003;
    //设备断开连接
    public static final int DEVICE_DISCONNECT = 1004;
    //设备连接
    public static final int DEVICE_CONNECT = 1005;
    //游戏模式切换
    public static final int GAME_MODE_CHANGE = 1006;

    /**
     * Shorthand for codes that carry no payload, so subscribers receive null as data.
     */
    public static void post(int what) {
        post(what, null);
    }

    public static void post(int what, Object data) {
        EventBus.getDefault().post(new MessageEvent(what, data));
    }
}
