/*
 * Relays the phone's now-playing track info and cover art to the connected car through PXCForCar,
 * and reports which package is the current music source. A lazily created singleton registers a
 * VMBridge callback in its constructor. The bridge can then ask for the current source and push
 * raw track and cover data, which are wrapped into ECP_P2C messages and handed to the same public
 * send methods other callers use. The current source comes from a Callback set from outside.
 * Messages go out only while PXCForCar reports it is connecting, and pause messages from a package
 * other than the current source are dropped.
 */
package net.fennora.sytaren.common;

import android.graphics.Bitmap;
import android.text.TextUtils;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_MUSIC_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_NOTIFY_MUSIC_INFO_COVER;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

/**
 * APP发送音乐信息管理
 */
public class SendMusicInfoManager {

    /**
     * Stands in as the package name when a message's page maps to no installed package. It is also
     * the value isCurrentMusicVM treats as not-VM.
     */
    public static final String SOURCE_EC = "net.fennora";

    private SendMusicInfoManager() {
        // This registration runs exactly once, when the holder class initializes on the first
        // getInstance call. Each bridge call delegates back to this instance.
        VMBridge.getImpl().setCurrentMusicSourceWithCallback(new VMBridge.CurrentMusicSourceCallback() {
            @Override
            public String getCurrentMusicSource() {
                return SendMusicInfoManager.this.getCurrentMusicSource();
            }

            @Override
            public void send_ECP_P2C_MUSIC_INFO(String source_pkg_name,
                                                String title, String album,
                                                String artist, long length, boolean bPlay) {
                ECP_P2C_MUSIC_INFO music_info = new ECP_P2C_MUSIC_INFO(MainApplication.getInstance());
                music_info.setPage(VMBridge.InstallAppInfo.getEcpAppPage(source_pkg_name));
                music_info.setTitle(title);
                music_info.setAlbum(album);
                music_info.setArtist(artist);
                music_info.setLength(length);
                // The play state is encoded as 1 for playing and 2 for paused. The send method
                // filters on 2.
                music_info.setPlayStats(bPlay ?1 : 2);
                SendMusicInfoManager.this.send_ECP_P2C_MUSIC_INFO(music_info);
            }

            @Override
            public void send_ECP_P2C_NOTIFY_MUSIC_INFO_COVER(Bitmap cover_bitmap) {
                ECP_P2C_NOTIFY_MUSIC_INFO_COVER cover_info = new ECP_P2C_NOTIFY_MUSIC_INFO_COVER(MainApplication.getInstance());
                cover_info.setBitmap(cover_bitmap);
                SendMusicInfoManager.this.send_ECP_P2C_NOTIFY_MUSIC_INFO_COVER(cover_info);
            }
        });
    }

    public static SendMusicInfoManager getInstance() {
        return SendMusicInfoManagerHolder.instance;
    }

    /**
     * Holder idiom: the JVM initializes this nested class on first access, giving lazy,
     * thread-safe creation of the single instance.
     */
    private static class SendMusicInfoManagerHolder {
        private final static SendMusicInfoManager instance = new SendMusicInfoManager();
    }

    /**
     * Stays null until setCallback is called. Until then the current source reads as an empty
     * string.
     */
    private Callback callback;

    public String getCurrentMusicSource() {
        // Returns an empty string when no callback is set. A callback may still return null, which
        // isCurrentMusicVM guards against.
        String rlt = callback != null ? callback.getCurrentMusicSource() : "";
        L.d("SendMusicInfoManager", "getCurrentMusicSource:" + rlt);
        return rlt;
    }

    public boolean isCurrentMusicVM() {
        String current = getCurrentMusicSource();
        // True for any non-null source other than SOURCE_EC. For example, with no callback set the
        // source is "", which is not SOURCE_EC, so this returns true.
        return current != null && !current.equals(SOURCE_EC);
    }

    public void send_ECP_P2C_MUSIC_INFO(ECP_P2C_MUSIC_INFO music_info) {
        if (music_info == null) {
            L.e("SendMusicInfoManager", "Failed to send music information because it is empty");
            return;
        }
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (pxcForCar.isConnecting()) {
            // The message's page is mapped back to a package name so it can be compared with the
            // current source.
            String packageName = VMBridge.InstallAppInfo.getPackageName(music_info.getPage());
            if (TextUtils.isEmpty(packageName)) {
                packageName = SOURCE_EC;
            }
            L.d("SendMusicInfoManager", "send_ECP_P2C_MUSIC_INFO: packageName=" + packageName + " ,music_info=" + music_info);

            // A pause from package B while the current source is A is dropped, so another app's
            // pause does not override what is playing. If the current source is empty, every pause
            // is sent.
            if (music_info.getPlayStatus() == 2) {
                String currentSource = getCurrentMusicSource();
                if (!TextUtils.isEmpty(currentSource) && !TextUtils.equals(packageName, currentSource)) {
                    L.w("SendMusicInfoManager", "send_ECP_P2C_MUSIC_INFO: pause, not currentMusicSource, return! packageName=" + packageName + " ,currentMusicSource=" + currentSource);
                    return;
                }
            }
            pxcForCar.addSendCmdIfConnected(music_info);
        }
    }

    public void send_ECP_P2C_NOTIFY_MUSIC_INFO_COVER(ECP_P2C_NOTIFY_MUSIC_INFO_COVER cover_info) {
        if (cover_info == null) {
            L.e("SendMusicInfoManager", "Failed to send cover information because it is empty");

            return;
        }

        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();

        // Cover art has no source filter and goes out whenever the connection check passes.
        if (pxcForCar.isConnecting()) {
            pxcForCar.addSendCmdIfConnected(cover_info);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        L.d("SendMusicInfoManager", "setCallback: " + callback);
    }

    public interface Callback {
        String getCurrentMusicSource();
    }
}
