package net.fennora.sytaren.ec;

import android.os.Bundle;

/**
 * Room event callbacks; ints such as reason and route carry the coded meanings listed on each
 * method.
 */
public interface GroupTrTcCallback {

    /**
     * 错误回调。 表示 SDK 不可恢复的错误，一定要监听并分情况给用户适当的界面提示。
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param extInfo 扩展信息字段，个别错误码可能会带额外的信息帮助定位问题
     */
    void onError(int errorCode, String errorMsg, Bundle extInfo);

    /**
     * 进入房间的事件回调
     * @param result result > 0 时为进房耗时（ms），result < 0 时为进房错误码。
     * 注意：此回调有可能进房失败，即 result 为负的错误码信息，根据情况给用户适当的提示。
     */
    void onEnterRoom(long result);     // result > 0 时为进房耗时（ms），result < 0 时为进房错误码

    /**
     * 离开房间的事件回调
     * @param reason 离开房间原因，0：主动调用 exitRoom 离开房间，2：被服务器踢出当前房间。
     */
    void onExitRoom(int reason);      // 离开房间原因，0：主动调用 exitRoom 离开房间，2：被服务器踢出当前房间

    /**
     * 有用户加入当前房间。
     * @param userId
     */
    void onRemoteUserEnterRoom(String userId);

    /**
     * 有用户离开当前房间。
     * @param userId
     * @param reason 离开原因，0表示用户主动退房，1表示用户超时退房，2表示被踢出房间。
     */
    void onRemoteUserLeaveRoom(String userId, int reason);

    /**
     * 用户开关麦克风事件。
     * @param userId
     * @param available
     */
    void onUserAudioAvailable(String userId, boolean available);

    /**
     * 系统音频源类型变更事件。
     * @param currentRoute 当前音频源类型
     *          路由模式值:0：扬声器；1：听筒；2：耳机；3：蓝牙；4：外放。
     * @param oldRoute 当前音频源变更之前的原音频源
     *          路由模式值:0：扬声器；1：听筒；2：耳机；3：蓝牙；4：外放。
     */
    void onAudioRouteChanged(int currentRoute, int oldRoute);
}
