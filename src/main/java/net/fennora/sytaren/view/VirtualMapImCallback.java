/*
 * Listens to intercom events and mirrors them to popups on the virtual map and to the connected
 * car. Joining callbacks (coming online, creating a room) record the room and send a team-up
 * status of 1 to the car. Leaving or going offline clears the room and sends 0. Speaking callbacks
 * drive MirrorTalkiePopup: a request shows the requesting popup, and the response shows a
 * countdown or an error. Stopping or being interrupted dismisses the talking popup and may restart
 * voice wakeup. currentRoom is seeded from ImDispatcher when the instance is built and is read
 * only for logging.
 */
package net.fennora.sytaren.view;

import android.app.Application;
import android.text.TextUtils;

import net.fennora.sytaren.bridge.EngineBridge;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_TALK_TEAM_UP_STATUS;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.task.VoiceHelperTask;
import net.fennora.sytaren.speech.utils.ScoStateManager;
import net.fennora.sytaren.utils.L;

/**
 * description :对讲状态回调，同步到虚拟地图和车机
 */
public class VirtualMapImCallback extends SafeImCallback {

    /**
     * Room the user is in; set by the join callbacks and reset to null by the leave and offline
     * callbacks.
     */
    private IRoom currentRoom;

    {
        // The instance initializer runs before any callback can arrive, so an instance created
        // mid-session starts with the dispatcher's current room.
        currentRoom = ImDispatcher.get().getCurrentRoom();
    }

    /**
     * Builds a team-up status command (1 for joined, 0 for left) and hands it to the car link.
     */
    private void sendTeamUpStatus(boolean isJion) {
        boolean bool = !TextUtils.isEmpty(KeyConfig.sdkConfig().getTalkieProject());
        // Returns early only when both checks fail: there is no talkie project name and talkie is
        // not supported. Either one alone lets the status go out.
        if(!bool && !KeyConfig.get().supportTalkie()) return;
        L.d("VirtualMapImCallback", "currentRoom = " + currentRoom);
        Application context = MainApplication.getInstance();
        final ECP_P2C_TALK_TEAM_UP_STATUS e = new ECP_P2C_TALK_TEAM_UP_STATUS(context);
        e.setStatus(isJion ? 1 : 0);
        PXCForCar cmdSender = PXCService.getInstance(context).getPXCForCar();
        // Sent through addSendCmdIfConnected; nothing here retries or queues the status on
        // failure.
        cmdSender.addSendCmdIfConnected(e);
    }

    @Override
    public void onSelfOnline(IResult result, IRoom room, int capacity) {
        currentRoom = room;
        sendTeamUpStatus(true);
    }

    @Override
    public void onCreateRoom(IResult result, IRoom iRoom) {
        super.onCreateRoom(result, iRoom);
        currentRoom = iRoom;
        sendTeamUpStatus(true);
    }

    @Override
    public void onSelfOffline(IResult result, boolean isConnectionTimeout) {
        currentRoom = null;
        sendTeamUpStatus(false);
    }

    @Override
    public void onLeaveRoom(IResult result, String uid, String name) {
        currentRoom = null;
        sendTeamUpStatus(false);
    }

    @Override
    public void onPreReqSpeak(int role, int delay) {
        L.d("VirtualMapImCallback", "onPreReqSpeak");
        MirrorTalkiePopup.showRequestingOnVirtualMap();
    }

    @Override
    public void onPreStopSpeak() {
        L.d("VirtualMapImCallback", "onPreStopSpeak ");
        Application context = MainApplication.getInstance();
        // The popup is destroyed only when the talking popup is the one shown on the virtual map.
        if(MirrorTalkiePopup.isTalkingPopupShowingOnVirtualMap()){
            MirrorTalkiePopup.destroy();
        }
        boolean isSupportedWakeUp = EngineBridge.getImpl().supportSpeechWakeup();
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // Wakeup is restarted only when the car link reports connecting, the engine supports
        // speech wakeup, and isSupportMic is false.
        if (pxcForCar.isConnecting() && isSupportedWakeUp) {//恢复链接唤醒
            if(!pxcForCar.isSupportMic()){
                Boolean[] startArr = {true, false};//重启唤醒
                VoiceHelperTask.getInstance(false).execute(startArr);
            }
        }

    }

    @Override
    public void onBreakSpeakingNtf(int operationCode, String uid, String name) {
        // Reuses the stop-speak cleanup, so an interrupted speaker gets the same popup dismissal
        // and wakeup restart. Only operationCode 2 adds the toast.
        onPreStopSpeak();
        if (operationCode == 2) {
            // 提示被打断发言。
            MToast.showOnVirtualMap(R.string.on_break_speaking);
        }
    }

    @Override
    public void onReqSpeakResp(IResult result, int maxSpeakDurationSec, boolean needRole, String packet, String host, int roleId, int channelId, int delayMilliSec) {
        L.d("VirtualMapImCallback", "onReqSpeakResp code = " + result);
        if (result.isOk()) {
            // The countdown popup is deferred through ScoStateManager.runAfterScoState instead of
            // being shown at once.
            ScoStateManager.getInstance().runAfterScoState(() -> MirrorTalkiePopup.showCountdownOnVirtualMap(packet, host, maxSpeakDurationSec));
        } else {
            // Code -34 shows the permission toast and returns, so no error popup appears. Code -52
            // shows the "you have been muted" toast and falls through to the error popup. Any
            // other code shows only the error popup.
            switch (result.errCode) {
                case -34:
                    MToast.show(R.string.no_has_speak_permission);
                    return;
                case -52:
                    MToast.show("你已被禁言");
                    break;
            }
            MirrorTalkiePopup.showRequestErrorOnVirtualMap(packet, host);
        }
    }

}
