/*
 * Shows and hides phone-call, music and message notices through one registered
 * OnNotificationListener. init registers phone, music and event-bus listeners from the
 * supportNiMessageNotice bitmask, where bit 4 is phone, bit 1 is music and bit 2 is message, and a
 * value of 0 defers to the per-car disable flags from PXCForCar. Each incoming event is checked
 * against the same config and then posted to NoticeHandler. The handler cancels all pending work,
 * shows one notice and schedules its hide 5 seconds later. When a music or message notice is
 * hidden during a call, the handler re-shows the stored call notice. destroy must run before a
 * fresh init does anything, because init returns early once initialized is set.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.im.bean.SystemStatusMsgInfo;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.SafeQQSongChangeListener;
import net.fennora.sytaren.music.view.SafePlayingCallBack;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息提示自封装manager
 */
public class PresentationMessageManager {

    /**
     * Volatile so the double-checked locking in getManager never hands out a half-built instance.
     */
    private static volatile PresentationMessageManager sInstance;

    /**
     * The only output of this class; every show and hide helper does nothing while this is null,
     * as it is before init and after destroy.
     */
    private OnNotificationListener notificationListener;

    /**
     * Set only at the very end of a full init and cleared in destroy, so an init that returned
     * early can be retried.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Created lazily in init. Setting it to null in destroy turns every post method into a no-op.
     */
    private NoticeHandler noticeHandler;

    /**
     * Holds the ringing number, or the fixed in-call text once answered; refreshPhoneNotice falls
     * back to that fixed text when this is empty.
     */
    private String phoneNotice;

    private static final String TAG = "VirtualMapMessageManager";
    /**
     * These three fields keep the registered listener objects so destroy can remove exactly those
     * instances; a field stays null when its feature was not enabled.
     */
    private IPhoneListener phoneListener;
    private PlayingCallBack playingCallBack;
    private SongChangeListener songChangeListener;

    /**
     * 通知到虚拟地图
     */
    public interface OnNotificationListener {
        //显示手机的通知
        void showPhoneNotice(String notice);

        //显示音乐的通知
        void showMusicNotice(Data.Song songs);

        void showMessage(SystemStatusMsgInfo message);

        void showMusicNotice(AudioInfo audioInfo);

        /**
         * The values passed in this class are 1 for music, 2 for call and 3 for message.
         */
        void hideNotice(int noticeFrom);
    }

    /**
     * The listener is stored before any guard, so a second init replaces it without registering
     * anything twice. Registration happens only on the first full run.
     */
    public void init(Context context, OnNotificationListener notificationListener) {
        this.notificationListener = notificationListener;
        int supportNiMessageNotice = KeyConfig.sdkConfig().supportNiMessageNotice();
        // In SDK mode without local message support, nothing is registered and initialized stays
        // false.
        if (Config.isSdk() && !KeyConfig.get().supportMessageByLocal()) {
            return;
        }
        if (initialized.get()) {
            L.d(TAG, "skip when already init");
            return;
        }
        if (noticeHandler == null) {
            noticeHandler = new NoticeHandler();
        }
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        ECP_C2P_CLIENT_INFO client_info = PXCService.getInstance(context).getPXCForCar().getClientInfo();
        L.d(TAG, "isDisableInRVMapForCallPhone = " + pxcForCar.isDisableInRVMapForCallPhone() + ",isDisableShowCallInfo = " + (client_info == null ? "false" : client_info.isDisableShowCallInfo()+", isDisableInRVMapForMusic = "+pxcForCar.isDisableInRVMapForMusic()+", isDisableInRVMapForMessage = "+pxcForCar.isDisableInRVMapForMessage()));
        // Each feature is on when its bit is set, off when another bit is set, and car-controlled
        // only at 0. For example, 5 (4+1) enables phone and music but not messages, while 2
        // enables only messages.
        if ((supportNiMessageNotice & 4) == 4) {
            PhoneListenerUtils.getInstance(context).addPhoneListener(phoneListener = new PhoneStateListener());
        } else if (supportNiMessageNotice == 0) {
            // A null client_info counts as "not disabled", so only the car flag can block the
            // phone listener here.
            if (!pxcForCar.isDisableInRVMapForCallPhone() && !(client_info != null && client_info.isDisableShowCallInfo())) {
                PhoneListenerUtils.getInstance(context).addPhoneListener(phoneListener = new PhoneStateListener());
            }
        }

        if ((supportNiMessageNotice & 1) == 1) {
            QQMusicApi.getInstance(context).addStateChangeListener(songChangeListener = new SongChangeListener());
            MusicPlayingManager.get().getMusicPlaying().registerPlayingCallBackOnly(playingCallBack= new PlayingCallBack());
        } else if (supportNiMessageNotice == 0) {
            if (!pxcForCar.isDisableInRVMapForMusic()) {
                QQMusicApi.getInstance(context).addStateChangeListener(songChangeListener = new SongChangeListener());
                MusicPlayingManager.get().getMusicPlaying().registerPlayingCallBackOnly(playingCallBack= new PlayingCallBack());
            }
        }


        // The isRegistered guard matters because EventBus rejects a second register call for the
        // same subscriber.
        if ((supportNiMessageNotice & 2) == 2) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else if (supportNiMessageNotice == 0) {
            if (!pxcForCar.isDisableInRVMapForMessage()) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }
        }

        // A call already in progress gets its notice shown right away, using the number
        // PhoneListenerUtils reports.
        if (isInCall()) {
            phoneNotice = PhoneListenerUtils.getInstance(context).getPhoneNumber();
            noticeHandler.sendEmptyMessage(NoticeHandler.REFRESH_PHONE_NOTICE);
        }
        MusicPlaying playingHelper = MusicPlayingManager.get().getMusicPlaying();
        if (MusicServiceManager.get().isPlaying()) {
            // A "qplay" player is shown through the Data.Song path and its current-song constant.
            // Any other player uses the AudioInfo path.
            if (TextUtils.equals("qplay", playingHelper.getCurrentMusicType())) {
                updateSongNotice(QQConstant.CURRENT_PLAY_SONG);
            } else {
                updateMusicNotice(playingHelper.getPlayingAudioInfo());
            }
        }

        // Reached only when none of the early returns fired.
        initialized.set(true);
    }

    // 单例模式
    public static PresentationMessageManager getManager() {
        if (sInstance == null) {
            synchronized (PresentationMessageManager.class) {
                if (sInstance == null) {
                    sInstance = new PresentationMessageManager();
                }
            }
        }
        return sInstance;
    }

    private PresentationMessageManager() {
    }

    // 检查消息提示
    public void checkMsg(SystemStatusMsgInfo info) {
        Context applicationContext = MainApplication.getInstance();
        int supportNiMessageNotice = KeyConfig.sdkConfig().supportNiMessageNotice();
        if ((supportNiMessageNotice & 2) == 2) {
            postMessageNotice(info);
        } else if (supportNiMessageNotice == 0) {
            if (!PXCService.getInstance(applicationContext).getPXCForCar().isDisableInRVMapForMessage()) {
                postMessageNotice(info);
            }
        }
    }

    // 消息提示
    private void postMessageNotice(SystemStatusMsgInfo info) {
        if (noticeHandler != null) {
            // Clearing the whole queue cancels any pending 5-second hide or phone refresh, so the
            // newest notice gets a full 5 seconds.
            noticeHandler.removeCallbacksAndMessages(null);
            if (info == null) {
                // A null info hides the message notice at once instead of showing an empty one.
                noticeHandler.sendEmptyMessage(NoticeHandler.H_MESSAGE_NOTICE_FINISH);
                return;
            }
            noticeHandler.obtainMessage(NoticeHandler.H_MESSAGE_NOTICE_SHOW, info).sendToTarget();
        }
    }

    // 更新歌曲提示
    private void updateSongNotice(Data.Song info) {
        Context applicationContext = MainApplication.getInstance();
        int supportNiMessageNotice = KeyConfig.sdkConfig().supportNiMessageNotice();
        // Uses the same music gate as init: bit 1, or the car's music flag when the value is 0.
        if ((supportNiMessageNotice & 1) == 1) {
            postSongNotice(info);
        } else if (supportNiMessageNotice == 0) {
            if (!PXCService.getInstance(applicationContext).getPXCForCar().isDisableInRVMapForMusic()) {
                postSongNotice(info);
            }
        }
    }

    // 歌曲提示
    private void postSongNotice(Data.Song info) {
        if (noticeHandler != null) {
            noticeHandler.removeCallbacksAndMessages(null);
            if (info == null) {
                noticeHandler.sendEmptyMessage(NoticeHandler.H_MUSIC_NOTICE_FINISH);
                return;
            }
            // SHOW2 carries a Data.Song while SHOW carries an AudioInfo; both end with the same
            // music FINISH message.
            noticeHandler.obtainMessage(NoticeHandler.H_MUSIC_NOTICE_SHOW2, info).sendToTarget();
        }
    }

    // 更新音乐提示
    private void updateMusicNotice(AudioInfo info) {
        Context applicationContext = MainApplication.getInstance();
        int supportNiMessageNotice = KeyConfig.sdkConfig().supportNiMessageNotice();
        if ((supportNiMessageNotice & 1) == 1) {
            postMusicNotice(info);
        } else if (supportNiMessageNotice == 0) {
            if (!PXCService.getInstance(applicationContext).getPXCForCar().isDisableInRVMapForMusic()) {
                postMusicNotice(info);
            }
        }
    }

    // 音乐提示
    private void postMusicNotice(AudioInfo info) {
        if (noticeHandler != null) {
            noticeHandler.removeCallbacksAndMessages(null);
            if (info == null) {
                noticeHandler.sendEmptyMessage(NoticeHandler.H_MUSIC_NOTICE_FINISH);
                return;
            }
            noticeHandler.obtainMessage(NoticeHandler.H_MUSIC_NOTICE_SHOW, info).sendToTarget();
        }
    }

    // 销毁
    public void destroy() {
        // Pending messages are dropped before the handler reference goes away, so no delayed hide
        // fires after destroy.
        if (noticeHandler != null) {
            noticeHandler.removeCallbacksAndMessages(null);
            noticeHandler = null;
        }
        initialized.set(false);

        Context applicationContext = MainApplication.getInstance();
        if (phoneListener != null) {
            PhoneListenerUtils.getInstance(applicationContext).removePhoneListener(phoneListener);
        }
        if (playingCallBack!= null) {
            MusicPlayingManager.get().getMusicPlaying().unRegisterPlayingCallBack(playingCallBack);
        }
        if (songChangeListener != null) {
            QQMusicApi.getInstance(applicationContext).removeStateChangeListener(songChangeListener);
        }
        notificationListener = null;
        // Listener removal uses the saved instances; EventBus is checked first because
        // unregistering an unregistered subscriber is not allowed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 来电通知
    static void showIncomingCall(PresentationMessageManager manager, String phone) {
        manager.phoneNotice = phone;
        if (manager.notificationListener != null) {
            manager.notificationListener.showPhoneNotice(phone);
        }
    }

    // 已接通
    static void showCallInProgress(PresentationMessageManager manager) {
        // Replaces the ringing number with a fixed in-call text, which refreshPhoneNotice then
        // re-shows after other notices close.
        manager.phoneNotice = "\u901a\u8bdd\u4e2d......";
        if (manager.notificationListener != null) {
            manager.notificationListener.showPhoneNotice(manager.phoneNotice);
        }
    }

    // 显示音乐提示
    static void showMusicNotice3(PresentationMessageManager manager, AudioInfo info) {
        L.d(TAG, "showMusic = " + info);
        if (manager.notificationListener != null) {
            manager.notificationListener.showMusicNotice(info);
        }
    }

    // 显示音乐提示
    static void showMusicNotice2(PresentationMessageManager manager, Data.Song info) {
        L.d(TAG, "showMusic = " + info);
        if (manager.notificationListener != null) {
            manager.notificationListener.showMusicNotice(info);
        }
    }

    // 显示消息提示
    static void showMessageNotice(PresentationMessageManager manager, SystemStatusMsgInfo info) {

        // A null message is logged and dropped, so the message slot stays hidden.
        if (info == null) {
            L.e(TAG, "showMsg() info = null");
            return;
        }
        if (manager.notificationListener != null) {
            manager.notificationListener.showMessage(info);
        }
    }

    // 是否是通话中
    private boolean isInCall() {
        Context applicationContext = MainApplication.getInstance();
        // True while PhoneListenerUtils reports either an incoming or an outgoing call.
        return PhoneListenerUtils.getInstance(applicationContext).isIncoming()
                || PhoneListenerUtils.getInstance(applicationContext).isOutcoming();
    }

    // 刷新手机通知
    static void refreshPhoneNotice(PresentationMessageManager manager) {
        Context applicationContext = MainApplication.getInstance();
        int supportNiMessageNotice = KeyConfig.sdkConfig().supportNiMessageNotice();
        // Uses the phone bit (4), or at 0 the car's call flag. When neither allows it, the call
        // notice is not restored.
        if ((supportNiMessageNotice & 4) == 4) {
            String notice = TextUtils.isEmpty(manager.phoneNotice) ? "\u901a\u8bdd\u4e2d......" : manager.phoneNotice;
            if (manager.notificationListener != null) {
                manager.notificationListener.showPhoneNotice(notice);
            }
        } else if (supportNiMessageNotice == 0) {
            if (!PXCService.getInstance(applicationContext).getPXCForCar().isDisableInRVMapForCallPhone()) {
                String notice = TextUtils.isEmpty(manager.phoneNotice) ? "\u901a\u8bdd\u4e2d......" : manager.phoneNotice;
                if (manager.notificationListener != null) {
                    manager.notificationListener.showPhoneNotice(notice);
                }
            }
        }
    }

    // 隐藏消息提示
    static void hideMessageNotice(PresentationMessageManager manager) {
        if (manager.notificationListener != null) {
            manager.notificationListener.hideNotice(3);
        }
    }

    // 通话结束
    static void hideCallNotice(PresentationMessageManager manager) {
        if (manager.notificationListener != null) {
            manager.notificationListener.hideNotice(2);
        }
    }

    // 隐藏音乐提示
    static void hideSongNotice(PresentationMessageManager manager) {
        if (manager.notificationListener != null) {
            manager.notificationListener.hideNotice(1);
        }
    }

    // 是否支持电话通知
    public boolean supportPhoneMessage(){
        Context applicationContext = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(applicationContext).getPXCForCar();
        ECP_C2P_CLIENT_INFO client_info = PXCService.getInstance(applicationContext).getPXCForCar().getClientInfo();
        // In SDK mode, bit 4 answers true at once, and a value of 0 with a disabled call display
        // answers false. Every other case falls through to the product checks below.
        if (Config.isSdk()) {
            if ((KeyConfig.get().supportNiMessageNotice() & 4) == 4) {
                return true;
            } else if (KeyConfig.get().supportNiMessageNotice() == 0) {
                if (pxcForCar.isDisableInRVMapForCallPhone() || (client_info != null && client_info.isDisableShowCallInfo())) {
                    return false;
                }
            }
        }
        // Outside the early SDK answer, only a product that PXCForCar reports as Ni product and
        // that is neither a motor type nor an easy-ride type gets phone notices.
        if (!pxcForCar.isNiProduct()) {
            return false;
        }
        if (Config.isMotorGy() || Config.isMotoOrEasyRide()) {
            return false;
        }
        return true;
    }

    // handler处理通知
    private static class NoticeHandler extends Handler {

        /**
         * The message codes are internal to this handler, and each show code pairs with a FINISH
         * code.
         */
        private static final int H_MESSAGE_NOTICE_SHOW = 0x04; // 展示消息提示

        private static final int H_MESSAGE_NOTICE_FINISH = 0x05; // 消息提示消失

        private static final int H_MUSIC_NOTICE_SHOW = 0x01; // 展示音乐提示

        private static final int H_MUSIC_NOTICE_SHOW2 = 0x03; // 展示歌曲提示

        private static final int H_MUSIC_NOTICE_FINISH = 0x02; // 音乐提示消失

        private static final int REFRESH_PHONE_NOTICE = 0x06; // 刷新通话提示

        /**
         * The no-argument Handler binds to the looper of the thread that runs init, and
         * handleMessage runs there.
         */
        NoticeHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The manager is looked up as the singleton rather than held as a field, which keeps
            // this static class free of an outer reference.
            PresentationMessageManager manager = PresentationMessageManager.getManager();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                // Example: a message shown at t=0 schedules its hide at 5 s. Music arriving at t=2
                // clears that queue, hides the message, shows music and schedules the music hide
                // at 7 s.
                case H_MUSIC_NOTICE_SHOW:
                    AudioInfo info = (AudioInfo)msg.obj;
                    // 进来时隐藏消息提示
                    hideMessageNotice(manager);
                    // 显示音乐提示
                    showMusicNotice3(manager, info);
                    // 5秒后隐藏音乐提示
                    sendEmptyMessageDelayed(H_MUSIC_NOTICE_FINISH, 5 * 1000);
                    break;
                // After the music notice hides, a call still in progress gets its notice shown
                // again through REFRESH_PHONE_NOTICE.
                case H_MUSIC_NOTICE_FINISH:
                    // 隐藏音乐提示
                    hideSongNotice(manager);
                    // 判断是否是通话中，如果是通话中，刷新通话信息
                    if (manager.isInCall()) {
                        sendEmptyMessage(REFRESH_PHONE_NOTICE);
                    }
                    break;
                case H_MESSAGE_NOTICE_SHOW:
                    // 进来时隐藏音乐提示
                    hideSongNotice(manager);
                    // 显示消息提示
                    showMessageNotice(manager, (SystemStatusMsgInfo) msg.obj);
                    // 开始隐藏倒计时
                    sendEmptyMessageDelayed(H_MESSAGE_NOTICE_FINISH, 5 * 1000);
                    break;
                case H_MESSAGE_NOTICE_FINISH:
                    // 隐藏消息提示
                    hideMessageNotice(manager);
                    // 判断是否是通话中，如果是通话中，刷新通话信息
                    if (manager.isInCall()) {
                        sendEmptyMessage(REFRESH_PHONE_NOTICE);
                    }
                    break;
                case H_MUSIC_NOTICE_SHOW2:
                    Data.Song song = (Data.Song)msg.obj;
                    // 进来时隐藏消息提示
                    hideMessageNotice(manager);
                    // 显示音乐提示
                    showMusicNotice2(manager, song);
                    // 5秒后隐藏音乐提示
                    sendEmptyMessageDelayed(H_MUSIC_NOTICE_FINISH, 5 * 1000);
                    break;
                case REFRESH_PHONE_NOTICE:
                    refreshPhoneNotice(manager);
                    break;
                default:
            }
        }
    }

    // 信息通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter<SystemStatusMsgInfo> eventCenter) {
        // Only SYSTEM_STATUS_MSG events are handled. The SDK guard here matches the one in init,
        // and checkMsg applies the feature gate again.
        if (eventCenter == null) {
            return;
        }
        int eventCode = eventCenter.getEventCode();
        switch (eventCode) {
            case EventCenter.SYSTEM_STATUS_MSG:
                L.d(TAG, "eventCenter = " + eventCenter.getData());
                if (Config.isSdk() && !KeyConfig.get().supportMessageByLocal()) {
                    return;
                }
                checkMsg(eventCenter.getData());
                break;
                default:
        }
    }

    // 电话监听
    private class PhoneStateListener implements IPhoneListener {
        @Override
        public void onPhoneRinging(String number) {
            // Ringing stores the raw number and shows it immediately, without going through the
            // handler queue.
            PresentationMessageManager.showIncomingCall(PresentationMessageManager.this, number);
        }

        @Override
        public void onPhoneAnswer(String number) {
            PresentationMessageManager.showCallInProgress(PresentationMessageManager.this);
        }

        @Override
        public void onPhoneEnd() {
            // Ending the call hides only the call slot (2) and leaves phoneNotice as it was.
            PresentationMessageManager.hideCallNotice(PresentationMessageManager.this);
        }
    }

    // qplay歌曲监听
    private class SongChangeListener extends SafeQQSongChangeListener {
        @Override
        public void onStateChanged(int state) {
            // Only state 4 triggers an update, and the update always reads the current-song
            // constant rather than any per-event data.
            if (state == 4) {
                updateSongNotice(QQConstant.CURRENT_PLAY_SONG);
            }
        }
    }

    // 其他播放器的监听
    private class PlayingCallBack extends SafePlayingCallBack {

        @Override
        public void playingBegin(AudioAlbum audioAlbum, AudioInfo audioInfo) {
            L.d(TAG, "playingBegin() ->>> isPlaying:" + MusicServiceManager.get().isPlaying());
            updateMusicNotice(audioInfo);
        }

        @Override
        public void playingResume() {
            L.d(TAG, "playingResume() ->>>");
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            // A resume updates the notice only while the service still reports playing, so a
            // resume followed by a quick pause shows nothing.
            if (musicPlaying != null && MusicServiceManager.get().isPlaying()) {
                updateMusicNotice(musicPlaying.getPlayingAudioInfo());
            }
        }
    }

}
