/*
 * Home card for local music with three tap targets. The block opens the local music layer, and the
 * play/pause and next buttons drive playback through a MusicHomePresenter. The card implements
 * IMusicHome so the presenter can report playback back to it. playingPlay and playingInfo act only
 * while the current music type is "local". onCreate builds the presenter after the listeners and
 * theme are set, and onDestroy releases it. The static topClick overloads open the local music
 * layer from elsewhere, and do nothing when the local music list is already the inner top layer.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.MirrorHomeMotoLayer;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.presenter.MusicHomePresenter;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicLayer;
import net.fennora.sytaren.music.view.IMusicHome;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

public class MirrorNativeMusicCard extends IMirrorCard implements IMusicHome {

    private View block;
    private View playPauseButton;
    private View nextButton;

    private TextView musicLabel;
    private TextView audioNameView;
    private ImageView playPauseIcon;
    private ImageView nextIcon;
    private View divider;
    private ImageView musicIcon;
    private MusicHomePresenter presenter;
    public MirrorNativeMusicCard(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public IHomeType getCardType() {
        return IHomeType.MUSIC;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!OrientationManager.get().isLand(getContext())) {
            IMirrorCard.inflate(getContext(), R.layout.mirror_native_music_card_port, this);
        } else {
            IMirrorCard.inflate(getContext(), R.layout.mirror_native_music_card_land, this);
        }
        block = findViewById(R.id.v_native_block);
        playPauseButton = findViewById(R.id.v_native_play_pause);
        nextButton = findViewById(R.id.v_native_next);
        musicLabel = (TextView) findViewById(R.id.tv_music);
        audioNameView = findViewById(R.id.tv_audio_name);
        playPauseIcon = (ImageView) findViewById(R.id.iv_music_play_pause);
        nextIcon = (ImageView) findViewById(R.id.iv_music_next);
        divider = findViewById(R.id.v_divider);
        musicIcon = (ImageView) findViewById(R.id.iv_music);

        block.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // skipFragment never reads its argument, so every caller gets the same local music
                // layer.
                skipFragment(1);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "本地音乐");
            }
        });
        // Both buttons build their listener with the same key and interval values.
        playPauseButton.setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "本地音乐-播放暂停");
                // An absent or empty cached playing-info entry means there is no track to act on,
                // so the tap opens the music screen instead.
                String cacheAudio = SpMusicUtil.getString(getContext(), "SP_PLAYING_INFO", null);
                if (TextUtils.isEmpty(cacheAudio)) {
                    skipFragment(1);
                    return;
                }
                MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
                if (playing != null) {
                    // The shared player is marked as local before toggling. If there is no
                    // MusicPlaying, the tap does nothing after the analytics call.
                    playing.checkAndSetMusicType("local");
                    presenter.playOrPause("BTN_CLICK");
                }
            }
        });
        nextButton.setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "本地音乐-下一曲");
                String cacheAudio = SpMusicUtil.getString(getContext(), "SP_PLAYING_INFO", null);
                if (TextUtils.isEmpty(cacheAudio)) {
                    skipFragment(1);
                    return;
                }
                MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
                if (playing != null) {
                    // Same order as play/pause: the type is set to local first, then playNext is
                    // called.
                    playing.checkAndSetMusicType("local");
                    presenter.playNext("BTN_CLICK");
                }
            }
        });
        // The theme is applied before the presenter exists; at that point updatePlayPauseIcon
        // reads only the player state, not the presenter.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
        // The presenter is null until this point. This is safe because the button listeners read
        // it only on later clicks. Setup order: init binds this view and context, setType
        // restricts it to local, then the callback is registered and bindSuccess is called.
        presenter = new MusicHomePresenter();
        presenter.init(this, getContext());
        presenter.setType("local");
        presenter.registerCallBack();
        presenter.bindSuccess();
        // Fills the title from the cache so the card shows the last track before any playingInfo
        // callback arrives.
        refreshAudioName();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because the presenter is created only in onCreate.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon is worked out again from the current player state, since playback may have
        // changed while the card was not resumed.
        updatePlayPauseIcon(ThemeManager.get().getTheme(getContext()));
        if (presenter != null) {
            presenter.checkInitLocalAudioList();
        }
        // The cache is used only when the title is blank, so a live title set by playingInfo is
        // not overwritten.
        if (audioNameView != null && TextUtils.isEmpty(audioNameView.getText().toString().trim())) {
            refreshAudioName();
        }
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        musicLabel.setTextColor(theme.color(R.color.c_t1));
        audioNameView.setTextColor(theme.color(R.color.c_t5));
        musicIcon.setImageDrawable(theme.drawable(getContext(),R.drawable.theme_ivi_cardhome_ic_localmusic));
        // Picks the background set that matches the orientation layout inflated in onCreate.
        if (OrientationManager.get().isLand(getContext())) {
            block.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_top));
            playPauseButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_left));
            nextButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_right));
        } else {
            block.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_left));
            playPauseButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_top));
            nextButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_bottom));
        }
        nextIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_next));
        updatePlayPauseIcon(theme);
        // The divider is null-checked because not every layout is assumed to contain v_divider.
        if (divider != null) {
            divider.setBackgroundColor(theme.color(R.color.c_l6));
        }
    }

    private void updatePlayPauseIcon(@NonNull Theme theme) {
        // The pause icon needs all three conditions. Example: local music playing but the player
        // locked gives false, so the play icon is shown.
        if (isLocalMusicPlaying() && MusicPlayerStatusManager.isOriginalPlaying() && !MusicPlayerStatusManager.isLocked()) {
            playPauseIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_pause));
        } else {
            playPauseIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_play));
        }
    }

    @Override
    public void onHlsException() {

    }

    @Override
    public void initSuccess() {
    }

    @Override
    public void clearAllStatus() {
    }

    @Override
    public void onlyRefreshList(List<AudioInfo> list) {

    }

    private boolean isLocalMusicPlaying() {
        // Returns false when no MusicPlaying exists or its type is anything other than "local".
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            return "local".equals(musicPlaying.getCurrentMusicType());
        }
        return false;
    }

    @Override
    public void playingPlay() {
        // Play events from another music type leave this card's icon as it is.
        if (!isLocalMusicPlaying()) return;
        playPauseIcon.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_pause));
    }

    @Override
    public void playingInfo(AudioAlbum album, AudioInfo info) {
        if (isLocalMusicPlaying() && audioNameView != null) {
            // The text update is posted to the view's message queue, so it runs on the UI thread
            // whichever thread delivers the callback.
            audioNameView.post(() -> {
                audioNameView.setText(info.getTitle());
                audioNameView.setVisibility(TextUtils.isEmpty(info.getTitle()) ? GONE : VISIBLE);
            });
        }
    }

    @Override
    public void playingPause(boolean flag) {
        L.d("MirrorNativeMusicCard", "playingPause() ---------->");
        // Unlike playingPlay, this sets the play icon for any pause, whatever the current music
        // type.
        playPauseIcon.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_play));
    }

    @Override
    public void playingProgress(int progress) {

    }

    public void playingAlbumBmp(Bitmap bitmap) {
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

    /**
     * Reads the cached JSON and parses it into an AudioInfo. A missing or untitled result leaves
     * the view unchanged, and any exception thrown while parsing or updating is caught and logged.
     */
    private void refreshAudioName() {
        try {
            String cacheAudio = SpMusicUtil.getString(getContext(), "SP_PLAYING_INFO", null);
            AudioInfo audioInfo = GsonUtils.fromJson(cacheAudio, AudioInfo.class);
            if (audioInfo != null && !TextUtils.isEmpty(audioInfo.getTitle())) {
                audioNameView.setText(audioInfo.getTitle());
                audioNameView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            L.e("MirrorNativeMusicCard", e);
        }
    }

    @Override
    public void skipFragment(int mCategary) {
        // The A2DP switch dialog is requested before every layer change from this card.
        BlueToothPhoneTools.showSwitchA2DPDialog();
        // With moto home support and an Activity context, the layer is pushed unless it is already
        // on top. In every other case replaceAll clears the stack first.
        if (KeyConfig.get().supportMotoHome() && getContext() instanceof Activity) {
            if (!(LayerManager.get().getTop() instanceof LocalMusicFragmentLayer)) {
                LayerManager.get().add(new LocalMusicFragmentLayer());
            }
        } else {
            LayerManager.get().replaceAll(new LocalMusicFragmentLayer());
        }
    }

    public static void topClick() {
        // Chains to the full overload with null extras and addApp false, which means the main
        // layer stack.
        topClick((Bundle) null);
    }

    public static void topClick(@Nullable Bundle extras) {
        topClick(extras,false);
    }

    /**
     * addApp false works on the main LayerManager stack; true works on the phone stack from
     * getPhoneImpl.
     */
    public static void topClick(@Nullable Bundle extras,boolean addApp) {
        if(!addApp){
            // Returns early when the top layer is a LocalMusicFragmentLayer whose inner layer
            // manager already has LocalMusicLayer on top.
            Layer layer = LayerManager.get().getTop();
            if (layer instanceof LocalMusicFragmentLayer) {
                LayerManagerImpl impl = layer.getFragmentLayerManager();
                if (impl != null) {
                    if (impl.getTop() instanceof LocalMusicLayer) {
                        return;
                    }
                }
            }
            // Above MirrorHomeMotoLayer the music layer is added, keeping the home layer
            // underneath; otherwise the whole stack is replaced.
            if (LayerManager.get().getTop() instanceof MirrorHomeMotoLayer) {
                LayerManager.get().add(new LocalMusicFragmentLayer(), extras);
                return;
            }
            LayerManager.get().replaceAll(new LocalMusicFragmentLayer(), extras);
        }else{
            LayerManagerImpl phoneImpl = LayerManager.get().getPhoneImpl();
            // With no phone layer manager, this branch does nothing.
            if(phoneImpl!=null) {
                Layer layer = phoneImpl.getTop();
                if (layer instanceof LocalMusicFragmentLayer) {
                    LayerManagerImpl impl = layer.getFragmentLayerManager();
                    if (impl != null) {
                        if (impl.getTop() instanceof LocalMusicLayer) {
                            return;
                        }
                    }
                }
                // Unlike the main-stack path, the phone stack is always replaced and never added
                // to.
                phoneImpl.replaceAll(new LocalMusicFragmentLayer(), extras);
            }
        }
    }
}
