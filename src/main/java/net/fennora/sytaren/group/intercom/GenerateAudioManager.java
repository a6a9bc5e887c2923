/*
 * Singleton that runs a TRTC audio call. init stores the app id and signing key into
 * IntercomState. enterRoom then creates the shared TRTCCloud with a TrtcRoomListener, builds a
 * user signature locally, starts speech-quality local audio, joins the room and starts
 * TencentInterService in the foreground. The mute, volume and exit methods act on that same
 * TRTCCloud and do nothing while it is null, so enterRoom must run first. Every method that
 * touches the SDK returns early when TrtcSupportChecker reports TRTC unavailable. Registered
 * TrtcCallbackInterface listeners are told of mic and mute changes, and remoteUserIds lists the
 * remote users whose playback volume setVolume adjusts.
 */
package net.fennora.sytaren.group.intercom;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.trtc.support.TrtcSupportChecker;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.TRTCRoomBridge;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateAudioManager {
    private static GenerateAudioManager instance;
    /**
     * Prefix put in front of every room id in enterRoom; while it is unset, string concatenation
     * yields "null" followed by the room id.
     */
    private String project;

    Application application;
    TRTCCloud trtcCloud;
    TrtcRoomListener trtcListener;
    /**
     * Set only after a join request is issued and kept by exitRoom. They hold the room id without
     * the project prefix, so rejoinRoom passes it back through enterRoom, which adds the prefix
     * again.
     */
    String roomId;
    String userId;
    /**
     * Copy-on-write lists let listeners be added or removed while a notification loop is
     * iterating.
     */
    CopyOnWriteArrayList<TrtcCallbackInterface> trtcCallbacks = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<GroupTrTcCallbackInterface> groupTrtcCallbacks = new CopyOnWriteArrayList<>();
    final List<String> speakingUserIds = new ArrayList<>();

    /**
     * Raw list of remote user id strings. This class always locks on the list itself before
     * touching it, exitRoom empties it, and setVolume reads it as List<String>.
     */
    final List remoteUserIds = new ArrayList();


    /**
     * Returns early when TRTC is unavailable; otherwise it calls straight into trtcCloud, which
     * enterRoom creates.
     */
    static void stopScreenCapture(GenerateAudioManager manager) {
        if(TrtcSupportChecker.getInstance().isTrtcUnavailable()){
            L.e("GenerateAudioManager", "enterRoom, hasTrTcPackage is false");
            return;
        }
        manager.trtcCloud.stopScreenCapture();
    }

    /**
     * Reads a boolean from the private "share_data" preferences; a null context returns defValue
     * without opening any preferences.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences = context == null ? null :context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * Enters the last room again (after the SDK dropped it), as the same user.
     */
    static void rejoinRoom(GenerateAudioManager manager) {
        // Both fields are set only at the end of enterRoom's join path, so before any join this
        // does nothing.
        if (manager.roomId != null && manager.userId != null) {
            manager.enterRoom(manager.roomId, manager.userId);
        }
    }

    public void enterRoom(String roomId, String userId) {
        L.d("GenerateAudioManager", "enterRoom, roomId = " + roomId + ", userId = " + userId);
        if(TrtcSupportChecker.getInstance().isTrtcUnavailable()){
            L.e("GenerateAudioManager", "enterRoom, hasTrTcPackage is false");
            return;
        }
        // IntercomState.state holds the sdkappid that init stored; zero skips the whole join and
        // logs an error.
        int appId = IntercomState.state;
        if (appId != 0) {
            // The SDK instance, its listener and volume evaluation are set up only once. Later
            // calls reuse them, so entering again does not register a second listener.
            if (trtcCloud == null) {
                trtcCloud = TRTCCloud.sharedInstance(application);
                if (trtcListener == null) {
                    trtcListener = new TrtcRoomListener(this);
                }
                trtcCloud.addListener(trtcListener);

                TRTCCloudDef.TRTCAudioVolumeEvaluateParams audioVolumeEvaluateParams = new TRTCCloudDef.TRTCAudioVolumeEvaluateParams();
                trtcCloud.enableAudioVolumeEvaluation(true, audioVolumeEvaluateParams);
            }
            final TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
            params.sdkAppId = appId;
            params.userId = userId;
            String project = this.project;
            // For example, project "p1" and roomId "42" give strRoomId "p142".
            params.strRoomId = project + roomId;
            String userId2 = params.userId;
            long sdkAppId = appId;
            String secretKey = IntercomState.text;
            // Seconds since the epoch; with TLS.expire of 86400 * 7 seconds the signature covers
            // seven days from this time.
            long currTime = System.currentTimeMillis() / 1000;
            // sigDoc collects the signed fields. TLS.sig is added later, and the whole object is
            // then compressed into the userSig.
            JSONObject sigDoc = new JSONObject();
            try {
                sigDoc.put("TLS.ver", "2.0");
                sigDoc.put("TLS.identifier", userId2);
                sigDoc.put("TLS.sdkappid", sdkAppId);
                sigDoc.put("TLS.expire", (long) (86400 * 7));
                sigDoc.put("TLS.time", currTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String sig = "";
            // The HMAC input lists identifier, sdkappid, time and expire, each as "name:value"
            // with a trailing newline, in this fixed order. Changing the order or the format
            // changes the signature.
            String userBuf = "TLS.identifier:" + userId2 + "\n"
                    + "TLS.sdkappid:" + sdkAppId + "\n"
                    + "TLS.time:" + currTime + "\n"
                    + "TLS.expire:" + (long) (86400 * 7) + "\n";
            // HMAC-SHA256 of userBuf, keyed with the UTF-8 bytes of IntercomState.text, then
            // Base64 with no line breaks. If any of the caught exceptions is thrown, sig stays
            // empty.
            try {
                byte[] byteKey = secretKey.getBytes("UTF-8");
                Mac hmac = Mac.getInstance("HmacSHA256");
                SecretKeySpec keySpec = new SecretKeySpec(byteKey, "HmacSHA256");
                hmac.init(keySpec);

                byte[] byteSig  = hmac.doFinal(userBuf.getBytes("UTF-8"));
                sig  = new String(Base64.encode(byteSig, Base64.NO_WRAP));
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e ) {}

            String base64UserSig = "";
            // An empty signature leaves userSig empty, and the join request is still sent with it.
            if(sig.length() ==0){
                base64UserSig = "";
            }else {
                try {
                    sigDoc.put("TLS.sig", sig);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A default Deflater writes zlib-wrapped output into the 2048-byte buffer, and
                // only the first compressedBytesLength bytes are kept.
                Deflater compressor = new Deflater();
                compressor.setInput(sigDoc.toString().getBytes(Charset.forName("UTF-8")));
                compressor.finish();
                byte[] compressedBytes = new byte[2048];
                int compressedBytesLength = compressor.deflate(compressedBytes);
                compressor.end();
                compressedBytes = Arrays.copyOfRange(compressedBytes, 0, compressedBytesLength);
                byte[] base64UserSigBuf = Base64.encode(compressedBytes, Base64.NO_WRAP);
                String base64UserSigSrc = new String(base64UserSigBuf);

                byte[] base64UserSigBytes = base64UserSigSrc.getBytes();

                //处理URL会转义的字符 + / =
                for (int idx = 0; idx < base64UserSigBytes.length; idx++) {
                    // For example, "ab+/==" becomes "ab*-__".
                    switch (base64UserSigBytes[idx]) {
                        case '+': {
                            base64UserSigBytes[idx] = '*';
                            break;
                        }
                        case '/': {
                            base64UserSigBytes[idx] = '-';
                            break;
                        }
                        case '=': {
                            base64UserSigBytes[idx] = '_';
                            break;
                        }
                    }
                }
                base64UserSig = new String(base64UserSigBytes);
            }
            params.userSig = base64UserSig;
            // Local capture starts at speech quality before the join request, and the room is
            // entered in the audio-call scene.
            trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
            trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
            // The service start is posted to the main thread and runs later. roomId and userId are
            // recorded once the join is requested, without waiting for the SDK to confirm it.
            startForegroundService();
            this.roomId = roomId;
            this.userId = userId;
        } else {
            L.e("GenerateAudioManager", "SDKAPPID is 0");
        }
    }

    public void exitRoom() {
        if(TrtcSupportChecker.getInstance().isTrtcUnavailable()){
            L.e("GenerateAudioManager", "enterRoom, hasTrTcPackage is false");
            return;
        }
        L.d("GenerateAudioManager", "exitRoom");
        TRTCCloud trtcCloud = this.trtcCloud;
        // If enterRoom never created the SDK instance, exiting does nothing at all.
        if (trtcCloud != null) {
            // Order of steps: leave the SDK room, tell the bridge the mic stopped and the room was
            // left, stop the foreground service, then clear the remote users.
            trtcCloud.exitRoom();
            TRTCRoomBridge.getImpl().onStopMic();
            TRTCRoomBridge.getImpl().leaveTRTCRoom();
            // 停止前台服务
            try{
                Intent intent = new Intent(application, TencentInterService.class);
                application.stopService(intent);
            }catch (Exception e){
                L.d("GenerateAudioManager", "stopForegroundService error: " + e);
            }
            synchronized (remoteUserIds) {
                remoteUserIds.clear();
            }
        }
    }

    private void startForegroundService() {
        // Runs through CBThreadPoolExecutor.runOnMainThread; any exception from starting the
        // service is caught and logged, not thrown to the caller.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            try {
                Intent localIntent = new Intent();
                localIntent.setClass(application, TencentInterService.class);
                application.startForegroundService(localIntent);
                L.d("GenerateAudioManager", "startForegroundService success");
            } catch (Exception e) {
                L.d("GenerateAudioManager", "startForegroundService error: " + e);
            }
        });
    }

    /**
     * Creates the single instance on first use, checking again inside the class lock so that
     * concurrent first calls build only one.
     */
    public static GenerateAudioManager getInstance() {
        if (instance == null) {
            synchronized (GenerateAudioManager.class) {
                if (instance == null) {
                    instance = new GenerateAudioManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds a listener only when an equal one is not already registered.
     */
    public void addGroupTrTcCallbackInterface(GroupTrTcCallbackInterface trTcCallbackInterface) {
        if (!groupTrtcCallbacks.contains(trTcCallbackInterface)) {
            groupTrtcCallbacks.add(trTcCallbackInterface);
        }
    }

    public void addTrtcCallbackInterface(TrtcCallbackInterface trTcCallbackInterface) {
        if (!trtcCallbacks.contains(trTcCallbackInterface)) {
            trtcCallbacks.add(trTcCallbackInterface);
        }
    }

    public void clearGroupTrTcCallbackInterface() {
        groupTrtcCallbacks.clear();
    }

    public void clearTrtcCallbackInterface() {
        trtcCallbacks.clear();
    }

    /**
     * Mutes or unmutes all remote playback, as muteAllUserAudio does, and also passes the same
     * flag to every TrtcCallbackInterface through isMute. The two loops differ only in that flag.
     */
    public void closeMute(boolean isCloseMute) {
        if(TrtcSupportChecker.getInstance().isTrtcUnavailable()){
            L.e("GenerateAudioManager", "enterRoom, hasTrTcPackage is false");
            return;
        }
        L.d("GenerateAudioManager", "closeMute isMute = " + isCloseMute);
        TRTCCloud trtcCloud = this.trtcCloud;
        if (trtcCloud != null) {
            trtcCloud.muteAllRemoteAudio(isCloseMute);
            if (isCloseMute) {
                for (TrtcCallbackInterface trtcCallbackInterface : trtcCallbacks) {
                    trtcCallbackInterface.isMute(true);
                }
            } else {
                for (TrtcCallbackInterface trtcCallbackInterface : trtcCallbacks) {
                    trtcCallbackInterface.isMute(false);
                }
            }
        }
    }

    /**
     * Returns the live listener list itself, so callers see later registrations and can change it.
     */
    public List getTrtcInfoCallbacks() {
        return trtcCallbacks;
    }

    /**
     * Must run before enterRoom. It stores sdkappid and the signing text in IntercomState and
     * keeps the Application used for the SDK and the service intents.
     */
    public void init(Application application, int sdkappid, String text) {
        IntercomState.state = sdkappid;
        IntercomState.text = text;
        this.application = application;
    }

    public void muteAllUserAudio(boolean isMute) {
        if(TrtcSupportChecker.getInstance().isTrtcUnavailable()){
            L.e("GenerateAudioManager", "enterRoom, hasTrTcPackage is false");
            return;
        }
        L.d("GenerateAudioManager", "muteAllUserAudio isMute = " + isMute);
        TRTCCloud trtcCloud = this.trtcCloud;
        if (trtcCloud != null) {
            trtcCloud.muteAllRemoteAudio(isMute);
        }
    }

    /**
     * Muting tells the bridge the mic stopped and tells listeners isOpenMic(false). Unmuting first
     * re-enables local audio in the SDK. Listeners hear isOpenMic(true) only when the bridge's
     * preStartMic allows it; otherwise a log line is all that follows.
     */
    public void muteAudio(boolean isMute) {
        if(TrtcSupportChecker.getInstance().isTrtcUnavailable()){
            L.e("GenerateAudioManager", "enterRoom, hasTrTcPackage is false");
            return;
        }
        L.d("GenerateAudioManager", "muteAudio isMute = " + isMute);
        TRTCCloud trtcCloud = this.trtcCloud;
        if (trtcCloud != null) {
            trtcCloud.muteLocalAudio(isMute);
            if (isMute) {
                TRTCRoomBridge.getImpl().onStopMic();
                for (Object callback : trtcCallbacks) {
                    ((TrtcCallbackInterface) callback).isOpenMic(false);
                }
            } else {
                if (TRTCRoomBridge.getImpl().preStartMic()) {
                    TRTCRoomBridge.getImpl().onStartMic();
                    for (Object callback : trtcCallbacks) {
                        ((TrtcCallbackInterface) callback).isOpenMic(true);
                    }
                } else {
                    L.d("GenerateAudioManager", "can not start mic because of phone call or other reason");
                }
            }
        }
    }

    public void removeGroupTrTcCallbackInterface(GroupTrTcCallbackInterface groupTrTcCallbackInterface) {
        groupTrtcCallbacks.remove(groupTrTcCallbackInterface);

    }

    /**
     * 移除监听
     */
    public void removeTrtcCallbackInterface(TrtcCallbackInterface trtcCallbackInterface) {
        trtcCallbacks.remove(trtcCallbackInterface);
    }

    public void setProject(String project) {
        this.project = project;
    }

    /**
     * Mutes or unmutes playback of a single remote user by id when the SDK instance exists.
     */
    public void setUserRemoteAudioVolume(String remoteUserId, boolean mute) {
        if(TrtcSupportChecker.getInstance().isTrtcUnavailable()){
            L.e("GenerateAudioManager", "enterRoom, hasTrTcPackage is false");
            return;
        }
        TRTCCloud trtcCloud = this.trtcCloud;
        if (trtcCloud != null) {
            trtcCloud.muteRemoteAudio(remoteUserId, mute);
        }
    }

    /**
     * Applies the same volume to every listed remote user. No remote users means no calls are
     * made.
     */
    public void setVolume(int volume) {
        if(TrtcSupportChecker.getInstance().isTrtcUnavailable()){
            L.e("GenerateAudioManager", "enterRoom, hasTrTcPackage is false");
            return;
        }
        L.d("GenerateAudioManager", "setVolume volume = " + volume);
        final TRTCCloud trtcCloud = this.trtcCloud;
        if (trtcCloud != null) {
            synchronized (this.remoteUserIds) {
                if (!this.remoteUserIds.isEmpty()) {
                    for (String remoteUserId : (List<String>) this.remoteUserIds) {
                        // Only values from 0 to 150 are applied, and anything outside that range
                        // is ignored. For example, 200 changes nothing, while 100 is sent to every
                        // listed user.
                        if (remoteUserId != null && volume >= 0 && volume <= 150) {
                            trtcCloud.setRemoteAudioVolume(remoteUserId, volume);
                        }
                    }
                }
            }
        }
    }
}
