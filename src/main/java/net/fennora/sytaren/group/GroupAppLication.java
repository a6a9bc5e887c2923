package net.fennora.sytaren.group;

import android.app.Application;

import com.mideto.group.GroupManager;
import com.mideto.group.GroupOption;
import com.mideto.group.bean.WsConnParams;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_TALK_TEAM_UP_STATUS;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

/**
 * Sets up the group riding SDK (GroupManager) for the app's talkie project: the group server is the
 * environment's HiTalkie api host, its request key the build's http password. isInit tells the
 * vehicle link whether group riding is available.
 */
public class GroupAppLication {
    private static final String TAG = "GroupAppLication";

    /**
     * volatile so that other threads see the value written by init.
     */
    public static volatile boolean isInit = false;
    private static String sDeviceId;
    private static long sRoomId;
    private static WsConnParams sRoomParams;

    /**
     * A second call replaces the group option and the device id.
     */
    public static synchronized void init(String talkieProject, String deviceId) {
        Application application = MainApplication.getInstance();
        String baseUrl = BuildConfigBridge.getImpl().getEnvironment().getUrlHiTalkieApi();
        L.d(TAG, "init project:" + talkieProject + " baseUrl:" + baseUrl);
        // The option is set before isInit turns true, so code that sees isInit finds GroupManager
        // configured.
        GroupManager.INSTANCE.setOption(new GroupOption(application, baseUrl,
                BuildConfigBridge.getImpl().getHttpPassword(), talkieProject));
        sDeviceId = deviceId;
        isInit = true;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    /** Tells the head unit the rider is in a group while the group socket is connected. */
    public static void syncGroupStatus() {
        // Nothing is sent before init.
        if (!isInit) {
            return;
        }
        if (GroupManagerBridge.getInstance().isGroupConnected()) {
            Application context = MainApplication.getInstance();
            ECP_P2C_TALK_TEAM_UP_STATUS status = new ECP_P2C_TALK_TEAM_UP_STATUS(context);
            status.setStatus(ECP_P2C_TALK_TEAM_UP_STATUS.STATE_ENTER_TEAM);
            PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(status);
        }
    }

    /** The room the rider last joined (GroupManagerBridge.groupConnect), to come back to it. */
    static void rememberRoom(long roomId, WsConnParams params) {
        sRoomId = roomId;
        sRoomParams = params;
    }

    /**
     * Back in the rider's last room after the link came up again: reconnects the group socket when
     * it is down, then tells the head unit the rider is in a group.
     */
    public static void reStoreRoom(boolean reconnect, boolean syncStatus) {
        // A room id of 0 means no room has been remembered yet.
        if (!isInit || sRoomId == 0 || sRoomParams == null) {
            return;
        }
        // Skipped while the socket is up, so a live connection is not opened a second time.
        if (reconnect && !GroupManagerBridge.getInstance().isGroupConnected()) {
            GroupManagerBridge.getInstance().groupConnect(sRoomId, sRoomParams, null);
        }
        // syncGroupStatus checks the connection itself, so nothing is sent while the socket is not
        // connected yet.
        if (syncStatus) {
            syncGroupStatus();
        }
    }
}
