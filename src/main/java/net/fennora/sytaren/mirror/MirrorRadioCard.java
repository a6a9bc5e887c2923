/*
 * Home-screen card for network radio that shows the current radio title with a play/pause and a
 * next button, and opens the radio layer when tapped. onCreate inflates a layout chosen by
 * orientation, wires the click handlers, applies the theme and creates a MusicHomePresenter of
 * type "radio". The presenter then calls back into the IMusicHome methods here to update the title
 * and the play/pause icon. The button actions and the initial title both read the saved radio
 * entry under SP_RADIO_PLAYING_INFO, and onDestroy releases the presenter created in onCreate.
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
import net.fennora.sytaren.music.ui.mirror.radio.RadioMainLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.view.IMusicHome;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * 电台音乐播放
 */
public class MirrorRadioCard extends IMirrorCard implements IMusicHome {

    private View topBlock;
    private View divider;
    private View playPauseBlock;
    private View nextBlock;
    private ImageView musicIcon;
    private TextView musicLabel;
    private TextView audioName;
    private ImageView playPauseIcon;
    private ImageView nextIcon;
    /**
     * Created and registered in onCreate and destroyed in onDestroy; the button listeners
     * dereference it, so they rely on onCreate having run to completion.
     */
    private MusicHomePresenter presenter;

    public MirrorRadioCard(Context context) {
        super(context);
    }

    /**
     * Opens the radio screen by replacing every layer, unless the top layer is already a
     * RadioMusicFragmentLayer whose own fragment stack shows RadioMainLayer, in which case it does
     * nothing. The isRemainLast flag passed with the new layer follows
     * KeyConfig.supportMotoHome().
     */
    public static void topClick() {
        Layer layer = LayerManager.get().getTop();
        boolean isRadio = false;
        if (layer instanceof RadioMusicFragmentLayer) {
            LayerManagerImpl fraLM = layer.getFragmentLayerManager();
            if (fraLM != null && fraLM.getTop() instanceof RadioMainLayer) {
                isRadio = true;
            }
        }
        if (isRadio) {
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
        LayerManager.get().replaceAll(new RadioMusicFragmentLayer(), data);
    }

    /**
     * Views must be looked up before the onThemeChanged call near the end, since that method
     * dereferences musicLabel, audioName, musicIcon, nextIcon, playPauseIcon and the three blocks
     * without null checks; divider is the only view it allows to be absent.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (OrientationManager.get().isLand(getContext())) {
            inflate(getContext(), R.layout.mirror_radio_card_land, this);
        } else {
            inflate(getContext(), R.layout.mirror_radio_card_port, this);
        }
        topBlock = findViewById(R.id.rl_top);
        playPauseBlock = findViewById(R.id.rl_bottom_left_music);
        nextBlock = findViewById(R.id.rl_bottom_right_music);
        musicLabel = findViewById(R.id.tv_music);
        audioName = findViewById(R.id.tv_audio_name);
        playPauseIcon = findViewById(R.id.iv_music_play_pause);
        nextIcon = findViewById(R.id.iv_music_next);
        topBlock = findViewById(R.id.v_radio_block);
        // Tapping the card body opens the radio layer through skipFragment and logs a home-card
        // click.
        topBlock.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                skipFragment(1);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "网络电台");
            }
        });
        divider = findViewById(R.id.v_divider);
        musicIcon = findViewById(R.id.iv_music);

        playPauseBlock = findViewById(R.id.v_radio_play_pause);
        // Play/pause first requires a network. With no stored radio entry there is nothing to
        // resume, so the radio layer is opened instead; otherwise the current player is switched
        // to the radio type before the presenter toggles playback. The next button passes the same
        // "musicLock" key and 1000 to its listener.
        playPauseBlock.setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "网络电台-播放暂停");
                if (!NetUtils.isOpenNetWork(getContext())) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                String radio = SpMusicUtil.getString(getContext(), "SP_RADIO_PLAYING_INFO", null);
                if (TextUtils.isEmpty(radio)) {
                    skipFragment(1);
                } else {
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null) {
                        musicPlaying.checkAndSetMusicType("radio");
                    }
                    presenter.playOrPause("BTN_CLICK");
                }
            }
        });
        nextBlock = findViewById(R.id.v_radio_next);
        // Same guard sequence as play/pause (network, then stored entry, then music type), ending
        // in playNext instead of playOrPause.
        nextBlock.setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "网络电台-下一曲");
                if (!NetUtils.isOpenNetWork(getContext())) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                String radio = SpMusicUtil.getString(getContext(), "SP_RADIO_PLAYING_INFO", null);
                if (TextUtils.isEmpty(radio)) {
                    skipFragment(1);
                } else {
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null) {
                        musicPlaying.checkAndSetMusicType("radio");
                    }
                    presenter.playNext("BTN_CLICK");
                }
            }
        });
        // Applies colours and backgrounds once at creation; updatePlayPauseIcon reads player state
        // rather than the presenter, so it can run before the presenter exists.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));

        // The presenter is initialised with this card as its view, given the "radio" type, and
        // only then asked to register its callbacks.
        presenter = new MusicHomePresenter();
        presenter.init(this, getContext());
        presenter.setType("radio");
        presenter.registerCallBack();

        // Restores the last radio title from preferences so the card shows it before any playback
        // callback arrives. Parsing sits in a try block because the stored string may be null or
        // malformed; a failure is only logged and leaves the title untouched.
        try {
            String radio = SpMusicUtil.getString(getContext(), "SP_RADIO_PLAYING_INFO", null);
            AudioInfo audioInfo = GsonUtils.fromJson(radio, AudioInfo.class);
            if (audioInfo != null) {
                if (!TextUtils.isEmpty(audioInfo.getTitle())) {
                    audioName.setText(audioInfo.getTitle());
                    audioName.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            L.e("MirrorRadioCard", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void initSuccess() {

    }

    @Override
    public void skipFragment(int playPage) {
        BlueToothPhoneTools.showSwitchA2DPDialog();
        if (KeyConfig.get().supportMotoHome() && getContext() instanceof Activity) {
            if (!(LayerManager.get().getTop() instanceof RadioMusicFragmentLayer)) {
                LayerManager.get().add(new RadioMusicFragmentLayer());
            }
        } else {
            LayerManager.get().replaceAll(new RadioMusicFragmentLayer());
        }
    }

    @Override
    public void onlyRefreshList(List<AudioInfo> list) {
    }

    @Override
    public void playingProgress(int progress) {
    }

    @Override
    public void playingPlay() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        boolean isPlaying = musicPlaying != null ? "radio".equals(musicPlaying.getCurrentMusicType()) : false;
        if (!isPlaying) {
            return;
        }
        MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
        Theme theme = ThemeManager.get().getTheme(getContext());
        if (playing != null && playing.isHlsError()) {
            playPauseIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_play));
        } else {
            playPauseIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_pause));
        }
    }

    @Override
    public void playingPause(boolean isAutoPause) {
        L.d("MirrorRadioCard", "playingPause() ---------->");
        playPauseIcon.setImageDrawable(ThemeManager.get().getTheme(getContext())
                .drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_play));
    }

    /**
     * Shows the pause icon only when all three hold: the current type is radio,
     * MusicPlayerStatusManager reports playing, and it is not locked. For example, radio playing
     * while locked still shows play.
     */
    private void updatePlayPauseIcon(Theme theme) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        boolean isPlaying = musicPlaying != null ? "radio".equals(musicPlaying.getCurrentMusicType()) : false;
        if (isPlaying && MusicPlayerStatusManager.isOriginalPlaying() && !MusicPlayerStatusManager.isLocked()) {
            playPauseIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_pause));
        } else {
            playPauseIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_play));
        }
    }

    @Override
    public void playingInfo(AudioAlbum album, AudioInfo audioInfo) {
        if (!"radio".equals(album.getSource())) {
            return;
        }
        if (null != audioName) {
            audioName.post(() -> {
                audioName.setText(audioInfo.getTitle());
                audioName.setVisibility(TextUtils.isEmpty(audioInfo.getTitle()) ? View.GONE : View.VISIBLE);
            });
        }
    }

    public void playingAlbumBmp(Bitmap bitmap) {
    }

    @Override
    public void playingQQDisconnected() {

    }

    @Override
    public void playingQQDiscovered() {

    }

    @Override
    public void playingQQConncected() {

    }

    @Override
    public void clearAllStatus() {

    }

    @Override
    public void onHlsException() {

    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.RADIO_MUSIC;
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePlayPauseIcon(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        musicLabel.setTextColor(theme.color(R.color.c_t1));
        audioName.setTextColor(theme.color(R.color.c_t5));
        musicIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_radio));
        if (OrientationManager.get().isLand(getContext())) {
            topBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_top));
            playPauseBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_left));
            nextBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_right));
        } else {
            topBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_left));
            playPauseBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_top));
            nextBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_bottom));
        }
        nextIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_next));
        updatePlayPauseIcon(theme);
        if (divider != null) {
            divider.setBackgroundColor(theme.color(R.color.c_l6));
        }
    }
}
