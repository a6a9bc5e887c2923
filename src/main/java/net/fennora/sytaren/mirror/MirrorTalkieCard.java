package net.fennora.sytaren.mirror;

import android.content.Context;
import android.os.Bundle;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.mirror.MirrorTalkieCreateOrJoinGroupLayer;
import net.fennora.sytaren.system.layer.MirrorLoginLayer;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Home card of the talkie (group voice). Its static entries are the talkie actions of every
 * screen: open the talkie (login first when logged out), ask to speak, go offline.
 */
public class MirrorTalkieCard extends MirrorTitleCard {

    /**
     * The static entries need no card instance, so other screens can call them directly.
     */
    private static final String TAG = "MirrorTalkieCard";

    public MirrorTalkieCard(Context context) {
        super(context);
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.IM;
    }

    @Override
    protected int getTitleRes() {
        return R.string.mirror_card_talkie;
    }

    @Override
    protected void onBlockClick() {
        // A card tap and the static entry share one path.
        performTopClick(getContext());
    }

    /** A talkie message plays: the card shows who speaks. */
    public void onPlayImStart(String title) {
        // titleView exists only after onCreate, so a message that plays earlier is not shown.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Pause looks the same as end: the title goes back to the card name.
     */
    public void onPlayImPause() {
        onPlayImEnd();
    }

    public void onPlayImEnd() {
        if (titleView != null) {
            titleView.setText(getTitleRes());
        }
    }

    /**
     * Logged out: the login layer (asked to come back to the talkie); logged in: the page to create
     * or join a talkie group.
     */
    public static void performTopClick(Context context) {
        if (!SpUtil.isOnLogin(context)) {
            Bundle data = new Bundle();
            data.putInt("show_page", 0);
            data.putInt("KEY_LOGIN_ACTION", 1);
            toLoginLayer(data);
            return;
        }
        // The room logged here may be null while logged in, and the group page opens anyway.
        L.d(TAG, "performTopClick() room:" + ImDispatcher.get().getCurrentRoom());
        LayerManager.get().add(new MirrorTalkieCreateOrJoinGroupLayer());
    }

    public static void toLoginLayer(Bundle data) {
        LayerManager.get().add(new MirrorLoginLayer(), data);
    }

    /**
     * Asks to speak in the current room; without a room (or logged out) it opens the talkie instead.
     */
    public static void performMicrophoneClick(Context context, int speakType) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        // Speaking needs both a login and a room; if either is missing, the tap opens the talkie
        // through the login or group page.
        if (SpUtil.isOnLogin(context) && room != null) {
            ImDispatcher.get().reqSpeak(speakType);
        } else {
            performTopClick(context);
        }
    }

    public static void performOfflineClick(Context context) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        // Without a room there is nothing to leave, so the tap does nothing.
        if (room != null) {
            ImDispatcher.get().offline(room.getId());
        }
    }
}
