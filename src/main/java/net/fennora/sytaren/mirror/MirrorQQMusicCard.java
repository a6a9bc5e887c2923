/*
 * Shows a home-screen card for QQ Music that swaps between an installed layout (song title,
 * play/pause and next buttons) and a not-installed layout, and turns taps into playback commands
 * or into opening the music layer. onCreate inflates a layout for the current orientation, binds
 * the views, creates a presenter that reports back through the SongChangeListener callbacks, and
 * registers a package listener so the card redraws when QQ Music is added or removed. onDestroy
 * releases both and depends on onCreate having run first. The card reads two pieces of shared
 * state: the QQMusicController singleton and the current song held in
 * QQConstant.CURRENT_PLAY_SONG. When the controller is not connected, the requested command is
 * stored on the controller and the music layer is opened instead.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.tencent.qqmusic.third.api.contract.Data;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.presenter.QQHomePresenter;
import net.fennora.sytaren.music.qq.IConnectedAction;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicHomeLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * QQ音乐卡片
 */
public class MirrorQQMusicCard extends IMirrorCard implements QQHomePresenter.SongChangeListener {
    private static final String TAG = "MirrorQQMusicCard";

    /**
     * One listener serves all four clickable views and picks the action by view id. Each branch
     * passes whether the card's context is an Activity, and openMusicLayer uses that flag to
     * choose between adding a layer and replacing every layer.
     */
    private final OnSingleClickListener clickListener = new OnSingleClickListener("musicLock", 1000) {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.v_qqmusic_play_pause) {
                togglePlayPause(getContext() instanceof Activity);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "QQ音乐-播放暂停");
            } else if (id == R.id.v_qqmusic_next) {
                playNext(getContext() instanceof Activity);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "QQ音乐-下一曲");
            } else if (id == R.id.v_qqmusic_block || id == R.id.tv_not_install) {
                openQQMusic(getContext() instanceof Activity);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "QQ音乐");
            }
        }
    };
    /**
     * Bound in onCreate from whichever layout was inflated. Of these views, only divider is
     * null-checked at each use.
     */
    private View blockView;
    private TextView titleText;
    private ImageView musicIcon;
    private TextView audioNameText;
    private ImageView playPauseIcon;
    private ImageView nextIcon;
    private View playPauseView;
    private View nextView;
    private Group actionGroup;
    private TextView notInstallText;
    private View divider;

    /**
     * Created in onCreate with this card as the song and state listener. The controller is a
     * shared instance, so its connection state and stored action are not owned by this card.
     */
    private QQHomePresenter presenter;
    private QQMusicController controller;

    /**
     * Held in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private InstallPackageAction installListener;

    public MirrorQQMusicCard(Context context) {
        super(context);
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.QQ_MUSIC;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout is chosen once, at creation. refreshUi checks the orientation again to pick
        // backgrounds, and those backgrounds are expected to match the inflated layout.
        if (OrientationManager.get().isLand(getContext())) {
            IMirrorCard.inflate(getContext(), R.layout.mirror_qq_music_card_land, this);
        } else {
            IMirrorCard.inflate(getContext(), R.layout.mirror_qq_music_card_port, this);
        }
        blockView = findViewById(R.id.v_qqmusic_block);
        titleText = findViewById(R.id.tv_music);
        musicIcon = findViewById(R.id.iv_music);
        audioNameText = findViewById(R.id.tv_audio_name);
        playPauseIcon = findViewById(R.id.iv_music_play_pause);
        nextIcon = findViewById(R.id.iv_music_next);
        actionGroup = findViewById(R.id.group_action_bottom);
        notInstallText = findViewById(R.id.tv_not_install);
        playPauseView = findViewById(R.id.v_qqmusic_play_pause);
        nextView = findViewById(R.id.v_qqmusic_next);
        divider = findViewById(R.id.v_divider);

        // The presenter must exist before the onThemeChanged, updatePlayIcon and getPlayState
        // calls below, because updatePlayIcon reads presenter.isPlaying().
        this.presenter = new QQHomePresenter(getContext(), this);
        this.controller = QQMusicController.getInstance(getContext());

        // Fills in the title from the shared current song before any presenter callback, but only
        // when the app is installed.
        if (QQMusicController.isAppInstalled() && null != QQConstant.CURRENT_PLAY_SONG) {
            audioNameText.setVisibility(VISIBLE);
            audioNameText.setText(QQConstant.CURRENT_PLAY_SONG.getTitle());
        }
        // onThemeChanged itself calls refreshUi and updatePlayIcon, so colors and drawables come
        // from the current theme before the state query.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
        updatePlayIcon();
        presenter.getPlayState();
        refreshUi();
        installListener = new InstallPackageAction() {
            @Override
            public void onPackageAdd(AppInfo appInfo) {
                L.d(TAG, "onPackageAdd : " + appInfo);
                // Matching ignores case, and a null appInfo is ignored. Add and remove both just
                // call refreshUi, because refreshUi reads the installed flag again on every call.
                if (appInfo != null && "com.tencent.qqmusic".equalsIgnoreCase(appInfo.getPackage_name())) {
                    refreshUi();
                }
            }

            @Override
            public void onPackageRemove(AppInfo appInfo) {
                L.d(TAG, "onPackageRemove : " + appInfo);
                if (appInfo != null && "com.tencent.qqmusic".equalsIgnoreCase(appInfo.getPackage_name())) {
                    refreshUi();
                }
            }

            @Override
            public int getInstallActionOrder() {
                return 3;
            }
        };
        // Registered last, after every view it redraws has been bound.
        InstallAppBroadcastReceiver.registInstallPackageListener(installListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the presenter created in onCreate, so onCreate must have run first.
        presenter.onDestroy();
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(installListener);
    }

    @Override
    public void onDisconnect() {
        // After a disconnect the play icon is shown whatever the last state was, and the song
        // title stays as it is.
        playPauseIcon.setImageDrawable(ThemeManager.get().getTheme(getContext())
                .drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_play));
    }

    @Override
    public void onSongChanged(Data.Song song) {
        // A null song leaves the previous title on screen.
        if (null != song) {
            audioNameText.setVisibility(VISIBLE);
            audioNameText.setText(song.getTitle());
        }
    }

    @Override
    public void onStateChanged(int playState) {
        // State value 4 shows the pause icon, and every other value shows the play icon. In state
        // 4 the title is also rewritten when it is empty or differs from the shared current song.
        // For example, if the title is empty and the current song is set, that song's title is
        // written in and made visible.
        if (playState == 4) {
            playPauseIcon.setImageDrawable(ThemeManager.get().getTheme(getContext())
                    .drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_pause));
            if (null != QQConstant.CURRENT_PLAY_SONG && (TextUtils.isEmpty(audioNameText.getText())
                    || !TextUtils.equals(audioNameText.getText(), QQConstant.CURRENT_PLAY_SONG.getTitle()))) {
                audioNameText.setText(QQConstant.CURRENT_PLAY_SONG.getTitle());
                audioNameText.setVisibility(VISIBLE);
            }
        } else {
            playPauseIcon.setImageDrawable(ThemeManager.get().getTheme(getContext())
                    .drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_play));
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        refreshUi();
        updatePlayIcon();
        // The divider color is the only theme-specific step here; the rest of the redraw is done
        // through refreshUi.
        if (null != divider) divider.setBackgroundColor(theme.color(R.color.c_l6));
    }

    /**
     * Checks the installed state again on each call and restyles the card to match. For example,
     * in portrait with the app not installed, the action group and divider are hidden, the
     * not-installed text is shown on the port_right_disable background, and the title takes color
     * c_t8.
     */
    private void refreshUi() {
        Theme theme = ThemeManager.get().getTheme(getContext());
        if (QQMusicController.isAppInstalled()) {
            actionGroup.setVisibility(VISIBLE);
            notInstallText.setVisibility(GONE);
            if (null != divider) divider.setVisibility(VISIBLE);
            if (OrientationManager.get().isLand(getContext())) {
                blockView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_top));
                playPauseView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_left));
                nextView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_right));
            } else {
                blockView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_left));
                playPauseView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_top));
                nextView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_bottom));
            }
            nextIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_next));
            // The song line is shown only when it already holds text, so an installed app with no
            // known song shows no empty line.
            audioNameText.setVisibility(TextUtils.isEmpty(audioNameText.getText().toString()) ? GONE : VISIBLE);
            titleText.setTextColor(theme.color(R.color.c_t1));
            musicIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_qqmusic));
        } else {
            actionGroup.setVisibility(GONE);
            notInstallText.setVisibility(VISIBLE);
            if (null != divider) divider.setVisibility(GONE);
            if (OrientationManager.get().isLand(getContext())) {
                blockView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_top_disable));
                notInstallText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_disable));
            } else {
                blockView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_left_disable));
                notInstallText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_disable));
            }
            audioNameText.setVisibility(GONE);
            titleText.setTextColor(theme.color(R.color.c_t8));
            musicIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_qqmusic_disabled));
        }
        // These colors apply in both states. The listeners are set again on each refresh, and
        // because it is always the same listener object, repeated calls simply replace it.
        audioNameText.setTextColor(theme.color(R.color.c_t5));
        notInstallText.setTextColor(theme.color(R.color.c_t8));
        playPauseView.setOnClickListener(clickListener);
        nextView.setOnClickListener(clickListener);
        blockView.setOnClickListener(clickListener);
        notInstallText.setOnClickListener(clickListener);
    }

    /**
     * Static so that it can be called without a card instance.
     */
    static void openQQMusic(boolean isFromPhoneActivity) {
        openMusicLayer(isFromPhoneActivity);
    }

    private void playNext(boolean isFromPhoneActivity) {
        // Blocked only when nothing is playing and there is no network, so skipping tracks while
        // something is already playing still works offline.
        if (!MusicServiceManager.get().isPlaying() && !NetUtils.isOpenNetWork(getContext())) {
            MToast.show(getContext(), R.string.stander_network_avoid);
            return;
        }
        // When the app is not installed, every layer is always replaced, with isRemainLast taken
        // from supportMotoHome. togglePlayPause instead may add a layer in this case.
        if (!QQMusicController.isAppInstalled()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
            LayerManager.get().replaceAll(new QQMusicFragmentLayer(), bundle);
            return;
        }
        // When connected, the command goes straight to the presenter. Otherwise it is wrapped as
        // an IConnectedAction, handed to the controller, and the music layer is opened.
        if (controller.isConnected()) {
            presenter.next("BTN_CLICK");
        } else {
            IConnectedAction action = () -> presenter.next("BTN_CLICK");
            controller.setConnectedAction(action);
            openMusicLayer(isFromPhoneActivity);
        }
    }

    private void togglePlayPause(boolean isFromPhoneActivity) {
        if (!MusicServiceManager.get().isPlaying() && !NetUtils.isOpenNetWork(getContext())) {
            MToast.show(getContext(), R.string.stander_network_avoid);
            return;
        }
        if (!QQMusicController.isAppInstalled()) {
            if (KeyConfig.get().supportMotoHome() && isFromPhoneActivity) {
                LayerManager.get().add(new QQMusicFragmentLayer());
            } else {
                LayerManager.get().replaceAll(new QQMusicFragmentLayer());
            }
            return;
        }
        if (controller.isConnected()) {
            // The second argument is 2 for an immediate call and 0 for the deferred one.
            presenter.playOrPause("BTN_CLICK", 2);
        } else {
            IConnectedAction action = () -> presenter.playOrPause("BTN_CLICK", 0);
            controller.setConnectedAction(action);

            openMusicLayer(isFromPhoneActivity);
        }
    }

    private void updatePlayIcon() {
        // Reads the presenter's playing flag, not MusicServiceManager, which the click handlers
        // check instead.
        if (presenter.isPlaying()) {
            playPauseIcon.setImageDrawable(ThemeManager.get().getTheme(getContext())
                    .drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_pause));
        } else {
            playPauseIcon.setImageDrawable(ThemeManager.get().getTheme(getContext())
                    .drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_play));
        }
    }

    /**
     * The A2DP switch dialog is requested on every call, even when the method then returns early.
     * A new layer is skipped only when the top layer is a QQMusicFragmentLayer whose own inner top
     * is a QQMusicHomeLayer.
     */
    private static void openMusicLayer(boolean isFromPhoneActivity) {
        BlueToothPhoneTools.showSwitchA2DPDialog();
        Layer the = LayerManager.get().getTop();
        if (the instanceof QQMusicFragmentLayer) {
            LayerManagerImpl fragmentManager = the.getFragmentLayerManager();
            if (fragmentManager != null) {
                if (fragmentManager.getTop() instanceof QQMusicHomeLayer) {
                    return;
                }
            }
        }

        // Adding on top of existing layers happens only when supportMotoHome is on and the tap
        // came from an Activity context. Every other case replaces all layers.
        if (KeyConfig.get().supportMotoHome() && isFromPhoneActivity) {
            LayerManager.get().add(new QQMusicFragmentLayer());
        } else {
            LayerManager.get().replaceAll(new QQMusicFragmentLayer());
        }
    }

    /**
     * The context is not used, and passing false means this path always replaces every layer
     * unless the home layer is already showing.
     */
    public static void topClick(Context context) {
        openMusicLayer(false);
    }
}
