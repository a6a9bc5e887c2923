/*
 * Receives TRTC SDK room callbacks for one GenerateAudioManager and relays them to other parts of
 * the app. Most events go to the manager's groupTrtcCallbacks list. Room entry, exit and volume
 * also go to its trtcCallbacks list. Speaking and mic changes are reported to TRTCRoomBridge. The
 * listener reads and writes the manager's fields directly (speakingUserIds, roomId, userId,
 * trtcCloud, trtcListener) rather than through methods. On exit it detaches itself from the cloud,
 * nulls the cloud and clears the callback lists, leaving the manager with no live room.
 */
package net.fennora.sytaren.group.intercom;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

import net.fennora.sytaren.bridge.TRTCRoomBridge;
import net.fennora.sytaren.utils.L;

class TrtcRoomListener extends TRTCCloudListener {
    /**
     * Shared owner of the room state; every callback below reads or changes its fields directly.
     */
    final GenerateAudioManager manager;

    public TrtcRoomListener(GenerateAudioManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        super.onUserAudioAvailable(userId, available);
        L.d("GenerateAudioManager", "onUserAudioAvailable userId = " + userId + ", available = " + available);
        for (GroupTrTcCallbackInterface<Double> gttci : manager.groupTrtcCallbacks) {
            gttci.onUserAudioAvailable(userId, available);
        }
        // The collection itself is the lock, so concurrent audio-availability callbacks do not
        // interleave their add and remove calls.
        synchronized (manager.speakingUserIds) {
            if (available) {
                manager.speakingUserIds.add(userId);
            } else {
                manager.speakingUserIds.remove(userId);
            }
        }
        // The bridge hears "speaking" while any user remains recorded. For example, with two users
        // recorded, one turning audio off still leaves one entry, so onSpeaking is called again.
        if (!manager.speakingUserIds.isEmpty()) {
            TRTCRoomBridge.getImpl().onSpeaking();
        }else {
            TRTCRoomBridge.getImpl().onStopSpeaking();
        }
    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        super.onAudioRouteChanged(newRoute, oldRoute);
        for (GroupTrTcCallbackInterface<Double> gttci : manager.groupTrtcCallbacks) {
            gttci.onAudioRouteChanged(newRoute, oldRoute);
        }
        L.d("GenerateAudioManager", "onAudioRouteChanged  newRoute" + newRoute + ", oldRoute = " + oldRoute);
    }

    @Override
    public void onConnectionLost() {
        L.d("GenerateAudioManager", "onConnectionLost");
    }

    @Override
    public void onConnectionRecovery() {
        L.d("GenerateAudioManager", "onConnectionRecovery");
    }

    @Override
    public void onEnterRoom(long result) {
        super.onEnterRoom(result);

        L.e("GenerateAudioManager", "onEnterRoom:" + result);
        for (GroupTrTcCallbackInterface<Double> gttci : manager.groupTrtcCallbacks) {
            gttci.onEnterRoom(result);
        }
        // TRTC reports a positive result on successful entry and a negative error code on failure,
        // so only success joins the bridge room and starts the mic.
        if (result > 0) {
            TRTCRoomBridge.getImpl().joinTRTCRoom(manager.roomId, manager.userId);
            TRTCRoomBridge.getImpl().onStartMic();
            for (TrtcCallbackInterface<Double> tci : manager.trtcCallbacks) {
                tci.isEnterRoom(true);
                // The saved mic preference defaults to true when unset. Because this sits inside
                // the loop, muteAudio runs once per registered callback: with two callbacks it
                // runs twice, and with none it never runs.
                if (GenerateAudioManager.getBoolean(manager.application, "TRTC_MIC_STATUS", true)) {
                    tci.isOpenMic(true);
                    manager.muteAudio(false);
                }else {
                    manager.muteAudio(true);
                }
            }
        } else {
            for (TrtcCallbackInterface<Double> tci : manager.trtcCallbacks) {
                tci.isEnterRoom(false);
            }
        }
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        L.d("GenerateAudioManager", "sdk callback onError");
        for (GroupTrTcCallbackInterface<Double> gttci : manager.groupTrtcCallbacks) {
            gttci.onError(errCode, errMsg, extraInfo);
        }

        // Error -3301 makes the manager leave the room. Error -1308 makes it rejoin. Any other
        // code is only forwarded to the group callbacks above.
        if (-3301 == errCode) {
            manager.exitRoom();
        } else if (-1308 == errCode) {
            GenerateAudioManager.rejoinRoom(manager);
        }
    }

    @Override
    public void onExitRoom(int reason) {

        for (GroupTrTcCallbackInterface<Double> gttci : manager.groupTrtcCallbacks) {
            gttci.onExitRoom(reason);
        }
        TRTCRoomBridge.getImpl().onStopMic();
        // Each callback is reset to not in a room, mic open and not muted, whatever its state was
        // before exit.
        for (TrtcCallbackInterface<Double> tci : manager.trtcCallbacks) {
            tci.isEnterRoom(false);
            tci.isOpenMic(true);
            tci.isMute(false);
        }

        // Only the removal is guarded; trtcCloud is dereferenced here and must still be set when a
        // listener is present.
        if (manager.trtcListener != null) {
            // The listener is removed before the field is nulled, so the cloud stops calling it.
            manager.trtcCloud.removeListener(manager.trtcListener);
            manager.trtcListener = null;

        }
        // Nulling the cloud and clearing the callbacks come after the notification loops, because
        // those loops still need the callback lists.
        manager.trtcCloud = null;
        manager.clearTrtcCallbackInterface();
        L.d("GenerateAudioManager", "reason:" + reason);
    }

    @Override
    public void onLocalRecordBegin(int errCode, String storagePath) {
        L.d("GenerateAudioManager", "onLocalRecordBegin errCode = " + errCode + ", storagePath = " + storagePath);
    }

    @Override
    public void onLocalRecordComplete(int errCode, String storagePath) {
        L.d("GenerateAudioManager", "onLocalRecordComplete");
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        super.onRemoteUserEnterRoom(userId);
        for (GroupTrTcCallbackInterface<Double> gttci : manager.groupTrtcCallbacks) {
            gttci.onRemoteUserEnterRoom(userId);
        }
        L.d("GenerateAudioManager", "onRemoteUserEnterRoom userId = " + userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        super.onRemoteUserLeaveRoom(userId, reason);
        for (GroupTrTcCallbackInterface<Double> gttci : manager.groupTrtcCallbacks) {
            gttci.onRemoteUserLeaveRoom(userId, reason);
        }
        L.d("GenerateAudioManager", "onRemoteUserLeaveRoom userId = " + userId + ", reason = " + reason);
    }

    @Override
    public void onUserVoiceVolume(ArrayList userVolumes, int totalVolume) {
        super.onUserVoiceVolume(userVolumes, totalVolume);
        for (TrtcCallbackInterface<Double> tci : manager.trtcCallbacks) {
            // The SDK hands over a raw list, cast here to volume entries. Only entries with an
            // empty userId or the manager's own userId are passed on to setVolume.
            for (TRTCCloudDef.TRTCVolumeInfo info : (ArrayList<TRTCCloudDef.TRTCVolumeInfo>) userVolumes) {
                if (info.userId.isEmpty() || info.userId.equals(manager.userId)) {
                    tci.setVolume(info.volume);
                }
            }
        }
    }
}
