/*
 * Once onInit has bound it to an activity and registered it on the default EventBus, this
 * singleton reacts on the main thread to posted events. EventCenter events open a user info card
 * or an image page, and string tags pause audition playback or open a login layer. Events arrive
 * only after onInit has registered the receiver, so activityRef is set by then. onDestroy
 * unregisters it, and the next onInit registers it again with a fresh activity.
 */
package net.fennora.sytaren.im.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.fragment.PartyLargePictureFragment;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.system.layer.MirrorLoginDefaultLayer;
import net.fennora.sytaren.system.layer.MirrorLoginPhoneNumberLayer;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.WechatUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonEventReceiver {

    /**
     * Held weakly so the singleton does not keep the activity alive; events are dropped once it
     * has been collected.
     */
    private WeakReference<BaseActivity> activityRef;
    private static CommonEventReceiver instance;
    private UserInfoCardshower userInfoCardShower;

    private CommonEventReceiver() {

    }

    public static CommonEventReceiver get() {
        if (instance == null) {
            synchronized (CommonEventReceiver.class) {
                if (instance == null) {
                    instance = new CommonEventReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * The isRegistered check lets this run before onInit or more than once without calling
     * unregister on a subscriber that is not registered.
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The Object parameter makes this subscriber receive every posted event type; anything that
     * matches none of the branches below is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        BaseActivity activity = activityRef.get();
        // Without a live activity there is nothing to show dialogs or layers on, so the event is
        // dropped.
        if (activity == null) return;
        if ((event instanceof EventCenter) && ((EventCenter)event).getEventCode() == EventCenter.EVENT_SHOW_USER_DIALOG) {
            IUser user = (IUser) ((EventCenter) event).getData();
            // The card shower is created with the first live activity after each onInit and
            // reused until the next onInit.
            if (userInfoCardShower == null)
                userInfoCardShower = new UserInfoCardshower(activity);
            userInfoCardShower.showUserDialog(user);
        } else if ((event instanceof EventCenter) && ((EventCenter)event).getEventCode() == EventCenter.EVENT_SHOW_IMG_PAGE) {
            PartyLargePictureFragment partyLargePicFragment = new PartyLargePictureFragment();
            // The event data is cast to a Bundle and handed with the new fragment to
            // ActivityBridge; any other data type fails the cast.
            Bundle resId = (Bundle)((EventCenter) event).getData();
            ActivityBridge.getImpl().addFragment(partyLargePicFragment, resId);
        } else if (event instanceof String) {
            String eventTag = (String) event;
            if (TextUtils.equals(eventTag,"event_start_voice_package_audition")) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    // A track of type "qplay" is paused through QQMusicController, while any other
                    // type goes through playPause on the current player.
                    if (TextUtils.equals("qplay" , musicPlaying.getCurrentMusicType())) {
                        QQMusicController.getInstance(MainApplication.getInstance()).pause( "BTN_CLICK");
                    } else {
                        musicPlaying.playPause("BTN_CLICK");
                    }
                }
            } else if (TextUtils.equals(eventTag,"event_need_user_login")) {
                // The default login layer is used only when the device is neither Moto/EasyRide
                // nor Ford and WeChat or QQ is installed; otherwise the phone-number layer opens,
                // with the same request code 114 in both cases.
                if (!Config.isMotoOrEasyRide() && !Config.isFord() && (WechatUtil.isWechatInstalled() || WechatUtil.isQQInstalled())) {
                    LayerManager.get().startForResult(new MirrorLoginDefaultLayer(), 114);
                } else {
                    LayerManager.get().startForResult(new MirrorLoginPhoneNumberLayer(), 114);
                }
            }
        }
    }

    /**
     * Rebinding resets the card shower so the next one is built on this activity, and the
     * isRegistered check keeps repeated calls from registering twice.
     */
    public void onInit(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
        userInfoCardShower = null;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
