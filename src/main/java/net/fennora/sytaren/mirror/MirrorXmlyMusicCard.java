/*
 * Drives a home-screen card for xmly audio: it shows the last known title, opens the xmly music
 * layer when tapped, and sends play/pause and next to a MusicHomePresenter. onCreate inflates a
 * landscape or portrait layout, wires the three click targets, applies the theme, then creates and
 * registers the presenter with type "xmly" and restores the title from the saved
 * "SP_XMLY_PLAYING_INFO" JSON. The presenter reports back through the IMusicHome callbacks, of
 * which only playingPause, playingPlay and playingInfo touch the views. The pause icon is shown
 * only while xmly is the current type, playback is running and the player is not locked; onResume
 * re-checks this, and onDestroy releases the presenter.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.presenter.MusicHomePresenter;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMainLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.view.IMusicHome;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

public class MirrorXmlyMusicCard extends IMirrorCard implements IMusicHome {

    private View xmlyBlock;
    private View playPauseView, nextView;
    private ImageView musicCoverIcon;
    private TextView musicTitleText, audioNameText;
    private ImageView playPauseIcon, nextIcon;

    private View divider;

    private MusicHomePresenter presenter;

    public MirrorXmlyMusicCard(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout is chosen once, here; onThemeChanged repeats the same orientation test so
        // that its backgrounds match the layout that was inflated.
        inflate(getContext(), OrientationManager.get().isLand(getContext()) ? R.layout.mirror_xmyl_music_card_land : R.layout.mirror_xmly_music_card_port, this);

        xmlyBlock = findViewById(R.id.v_xmly_block);

        playPauseView = findViewById(R.id.v_xmly_play_pause);
        nextView = findViewById(R.id.v_xmly_next);

        musicTitleText = ((TextView) findViewById(R.id.tv_music));
        audioNameText = ((TextView) findViewById(R.id.tv_audio_name));

        playPauseIcon = (ImageView) findViewById(R.id.iv_music_play_pause);
        nextIcon = (ImageView) findViewById(R.id.iv_music_next);

        divider = findViewById(R.id.v_divider);

        musicCoverIcon = ((ImageView) findViewById(R.id.iv_music));

        xmlyBlock.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "喜马拉雅");

                skipFragment(1);
            }
        });

        // The play/pause and next buttons pass the same "musicLock" name and 1000 ms interval to
        // OnSingleClickListener.
        playPauseView.setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "喜马拉雅-播放暂停");

                // With no network, a toast is shown and the presenter is never reached.
                if (!NetUtils.isOpenNetWork(getContext())) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                // If no xmly playing info has been saved, the tap opens the xmly layer instead of
                // driving playback.
                if (TextUtils.isEmpty(SpMusicUtil.getString(getContext(), "SP_XMLY_PLAYING_INFO", null))) {
                    skipFragment(1);
                } else {
                    // The shared player's type is set to "xmly" before the presenter acts, because
                    // playingPlay and applyPlayPauseIcon only show the pause icon when the current
                    // type is "xmly".
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (null != musicPlaying) {
                        musicPlaying.checkAndSetMusicType("xmly");
                    }
                    presenter.playOrPause("BTN_CLICK");
                }
            }
        });
        // Follows the same checks as play/pause but ends in playNext.
        nextView.setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "喜马拉雅-下一曲");

                if (!NetUtils.isOpenNetWork(getContext())) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                if (TextUtils.isEmpty(SpMusicUtil.getString(getContext(), "SP_XMLY_PLAYING_INFO", null))) {
                    skipFragment(1);
                } else {
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (null != musicPlaying) {
                        musicPlaying.checkAndSetMusicType("xmly");
                    }
                    presenter.playNext("BTN_CLICK");
                }
            }
        });

        // This must run after every findViewById above, because it dereferences each view field
        // and null-checks only divider; it does not use the presenter, so it can run before the
        // presenter exists.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));

        presenter = new MusicHomePresenter();
        presenter.init(this, getContext());
        presenter.setType("xmly");
        presenter.registerCallBack();

        // If the saved string is missing, fails to parse or has an empty title, the title view
        // keeps its layout state; any exception is only logged, so a bad entry cannot break card
        // creation.
        try {
            AudioInfo audioInfo = GsonUtils.fromJson(SpMusicUtil.getString(getContext(), "SP_XMLY_PLAYING_INFO", null), AudioInfo.class);
            if (null != audioInfo && !TextUtils.isEmpty(audioInfo.getTitle())) {
                audioNameText.setText(audioInfo.getTitle());
                audioNameText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            L.e("MirrorXmlyMusicCard", e);
        }
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.XMLY_MUSIC;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        musicTitleText.setTextColor(theme.color(R.color.c_t1));
        audioNameText.setTextColor(theme.color(R.color.c_t5));

        // A fixed themed icon stands in for cover art; playingAlbumBmp leaves it unchanged.
        musicCoverIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_himalaya));

        if (OrientationManager.get().isLand(getContext())) {
            xmlyBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_top));
            playPauseView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_left));
            nextView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_right));
        } else {
            xmlyBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_left));
            playPauseView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_top));
            nextView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_bottom));
        }

        nextIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_next));
        applyPlayPauseIcon(theme);

        // findViewById returns null when the inflated layout has no v_divider, so the divider is
        // colored only when it exists.
        if (null != divider) {
            divider.setBackgroundColor(theme.color(R.color.c_l6));
        }
    }

    private void applyPlayPauseIcon(Theme theme) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // All three conditions must hold for the pause icon; for example, xmly playing while the
        // player is locked still shows play.
        if (musicPlaying != null && "xmly".equals(musicPlaying.getCurrentMusicType())
                && MusicPlayerStatusManager.isOriginalPlaying()
                && !MusicPlayerStatusManager.isLocked()) {
            playPauseIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_pause));
        } else {
            playPauseIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_play));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon is recomputed from the player's current state whenever the card resumes.
        applyPlayPauseIcon(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if onCreate never ran, hence the guard.
        if (null != presenter) {
            presenter.destroy();
        }
    }

    @Override
    public void skipFragment(int position) {
        // The A2DP switch dialog is shown before every navigation, in both branches.
        BlueToothPhoneTools.showSwitchA2DPDialog();
        // On Moto-home builds running in an Activity, the xmly layer is pushed onto the stack
        // unless it is already on top, so repeated taps do not stack duplicates; otherwise the
        // whole stack is replaced by a new xmly layer.
        if (KeyConfig.get().supportMotoHome() && getContext() instanceof Activity) {
            if (!(LayerManager.get().getTop() instanceof XmlyMusicFragmentLayer)) {
                LayerManager.get().add(new XmlyMusicFragmentLayer());
            }
        } else {
            LayerManager.get().replaceAll(new XmlyMusicFragmentLayer());
        }
    }

    /**
     * Does nothing only when the xmly layer is on top and its inner fragment stack shows
     * XmlyMainLayer; a null inner manager, or any other state, replaces all layers with a new xmly
     * layer whose "isRemainLast" follows the Moto-home flag.
     */
    public static void topClick() {
        Layer layer = LayerManager.get().getTop();
        if (layer instanceof XmlyMusicFragmentLayer) {
            LayerManagerImpl fragmentLayerManager = layer.getFragmentLayerManager();
            if (fragmentLayerManager == null || !(fragmentLayerManager.getTop() instanceof XmlyMainLayer)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
                LayerManager.get().replaceAll(new XmlyMusicFragmentLayer(), bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
            LayerManager.get().replaceAll(new XmlyMusicFragmentLayer(), bundle);
        }
    }

    @Override
    public void playingPause(boolean pause) {
        L.d("MirrorXmlyMusicCard", "playingPause");
        // The pause flag is not read and the music type is not checked here, so any pause report
        // switches the icon to play.
        playPauseIcon.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_play));
    }

    @Override
    public void playingPlay() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // A play report from another source leaves the icon as it is.
        if (musicPlaying == null || !"xmly".equals(musicPlaying.getCurrentMusicType())) {
            return;
        }
        playPauseIcon.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_pause));
    }

    @Override
    public void playingInfo(AudioAlbum audioAlbum, AudioInfo audioInfo) {
        // Only albums whose source is "xmly" update the title.
        if ("xmly".equals(audioAlbum.getSource())) {
            if (null != audioNameText) {
                // post runs the update on the view's UI thread; an empty title hides the view
                // rather than leaving a blank line.
                audioNameText.post(() -> {
                    audioNameText.setText(audioInfo.getTitle());
                    audioNameText.setVisibility(TextUtils.isEmpty(audioInfo.getTitle()) ? GONE : VISIBLE);
                });
            }
        }
    }

    public void playingAlbumBmp(Bitmap bmp) {

    }

    /**
     * The remaining IMusicHome callbacks have no effect on this card.
     */
    @Override
    public void playingProgress(int progress) {

    }

    @Override
    public void initSuccess() {

    }

    @Override
    public void onlyRefreshList(List<AudioInfo> audioInfos) {

    }

    @Override
    public void clearAllStatus() {

    }

    @Override
    public void onHlsException() {

    }

    @Override
    public void playingQQConncected() {

    }

    @Override
    public void playingQQDisconnected() {

    }

    @Override
    public void playingQQDiscovered() {

    }
}
