/*
 * Shows a home-screen card for an external music app that the shared QQMusicController talks to.
 * The constructor inflates the layout, creates both presenters, binds clicks, and registers a
 * package-install listener and an EventBus subscription; onDestroy undoes all of these. Card
 * styling follows whether the app is installed, and is rechecked on resume and when that package
 * is added or removed. Config.isMotorGy() keeps the song title and playback buttons from being
 * shown. Playback buttons go through ensureConnected, which either lets the presenter act at once
 * or stores a deferred IConnectedAction on the controller and opens the app page. The title comes
 * from the static QQConstant.CURRENT_PLAY_SONG and from presenter callbacks.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.MirrorQQMusicCard;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.presenter.MusicHomePresenter;
import net.fennora.sytaren.music.presenter.QQHomePresenter;
import net.fennora.sytaren.music.qq.IConnectedAction;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.view.IMusicHome;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicQQCard extends AbstractHomeCardView implements IHomeCard, IMusicHome, QQHomePresenter.SongChangeListener {
    private View cardBgView;
    private TextView musicTextView;
    private ImageView iconImage;
    private View cardClickView;
    private TextView audioNameText;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private View topLine;
    private TextView notInstallText;
    private View bottomLine;
    /**
     * Sends playback commands and reports song and state changes back through the
     * SongChangeListener methods onSongChanged, onStateChanged and onDisconnect.
     */
    private final QQHomePresenter presenter;

    /**
     * Shared instance from getInstance; ensureConnected reads its connection state and stores
     * pending actions on it.
     */
    private final QQMusicController musicController;

    public MusicQQCard(Context context) {
        this(context, null);
    }

    public MusicQQCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicQQCard(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        presenter = new QQHomePresenter(context, this);
        musicController = QQMusicController.getInstance(context);
        FrameLayout.inflate(context, R.layout.card_music_qq, this);
        cardBgView = findViewById(R.id.view_card_bg);
        musicTextView = findViewById(R.id.tv_music);
        iconImage = findViewById(R.id.iv_icon);
        // Resolves the same id as cardBgView, so the tap target is the card background itself.
        cardClickView = findViewById(R.id.view_card_bg);
        audioNameText = findViewById(R.id.tv_audio_name);
        playPauseButton = findViewById(R.id.iv_music_play_pause);
        nextButton = findViewById(R.id.iv_music_next);
        topLine = findViewById(R.id.view_line);
        notInstallText = findViewById(R.id.tv_not_install);
        // Same id as topLine, so setGyDefault hides the very view that updateCardState makes
        // visible.
        bottomLine = findViewById(R.id.view_line);
        musicHomePresenter = new MusicHomePresenter();
        musicHomePresenter.init(this,getContext());
        // "qplay" is the type string that playingPlay compares against the current music type.
        musicHomePresenter.setType("qplay");
        bindClickListeners();
        updateSongTitle();
        presenter.getPlayState();
        updateCardState();
        // installPackageAction is a field initializer, which runs before this constructor body, so
        // it is non-null here; onDestroy removes it again.
        InstallAppBroadcastReceiver.registInstallPackageListener(installPackageAction);
        // Registration needs at least one @Subscribe method, supplied by onEventMainThread;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void updateCardState() {
        if (QQMusicController.isAppInstalled()) {
            cardBgView.setBackgroundResource(R.drawable.bg_home_card);
            iconImage.setImageResource(R.drawable.icon_neutral_home_music_qq);
            musicTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.C_Text_Main));
            // In GY mode the buttons' visibility is left untouched, so the GONE set by
            // setGyDefault survives a recheck; topLine is still shown.
            if (!Config.isMotorGy()){
                playPauseButton.setVisibility(VISIBLE);
                nextButton.setVisibility(VISIBLE);
            }
            topLine.setVisibility(VISIBLE);
            notInstallText.setVisibility(GONE);
        } else {
            cardBgView.setBackgroundResource(R.drawable.bg_home_card_disable);
            musicTextView.setTextColor(Color.parseColor("#666666"));
            iconImage.setImageResource(R.drawable.icon_neutral_home_music_qq_disable);
            playPauseButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
            topLine.setVisibility(GONE);
            notInstallText.setVisibility(VISIBLE);
        }
    }

    /**
     * Only ever shows the title and never hides it, so a previous title stays when no song is
     * cached.
     */
    private void updateSongTitle() {
        if (!Config.isMotorGy() && QQMusicController.isAppInstalled() && QQConstant.CURRENT_PLAY_SONG != null) {
            audioNameText.setVisibility(VISIBLE);
            audioNameText.setText(QQConstant.CURRENT_PLAY_SONG.getTitle());
        }
    }

    private void bindClickListeners() {
        // With a null action, ensureConnected opens the page itself when not connected and returns
        // false; this call opens it when connected, so each tap opens the page once.
        OnSingleClickListener singleClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (ensureConnected(null)) {
                    skipFragment(1);
                }
            }
        };
        cardClickView.setOnClickListener(singleClickListener);
        notInstallText.setOnClickListener(singleClickListener);
        playPauseButton.setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                // Network is required only when nothing is playing, so pausing still works
                // offline.
                if (!MusicServiceManager.get().isPlaying() && !NetUtils.isOpenNetWork(getContext())) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                // Runs later, once the controller connects; it makes the same call with 0 instead
                // of 1 as its last argument.
                IConnectedAction connectedAction = new IConnectedAction() {
                    @Override
                    public void doAction() {
                        presenter.playOrPause("BTN_CLICK", 0);
                    }
                };
                if (ensureConnected(connectedAction)) {
                    presenter.playOrPause("BTN_CLICK", 1);
                }
            }
        });
        nextButton.setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                // Unlike play/pause, skipping always requires a network.
                if (!NetUtils.isOpenNetWork(getContext())) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                IConnectedAction connectedAction = new IConnectedAction() {
                    @Override
                    public void doAction() {
                        presenter.next("BTN_CLICK");
                    }
                };
                if (ensureConnected(connectedAction)) {
                    presenter.next("BTN_CLICK");
                }
            }
        });
    }

    // Returns true when QQ Music is connected; otherwise stores the pending action and opens the QQ Music page.
    private boolean ensureConnected(IConnectedAction action) {
        // If the app is not installed, no action is stored but the page is still opened. If it is
        // installed but disconnected, the action is stored and the page opened.
        if (QQMusicController.isAppInstalled()) {
            if (musicController.isConnected()) {
                return true;
            }
            // A null action leaves any earlier stored action in place.
            if (action != null) {
                musicController.setConnectedAction(action);
            }
        }
        skipFragment(1);
        return false;
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.QQ_MUSIC;
    }

    @Override
    public float getViewHeight() {
        // Converts 110 dp to pixels; for example, a density of 2.0 gives 220f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110f, getResources().getDisplayMetrics());
    }

    @Override
    public void initSuccess() {
        musicHomePresenter.registerCallBack();
    }

    @Override
    public void clearAllStatus() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void skipFragment(int type) {
        // The type argument is ignored; every call delegates to the mirror card.
        MirrorQQMusicCard.topClick(getContext());
    }

    @Override
    public void playingProgress(int i) {

    }

    @Override
    public void playingInfo(AudioAlbum audioAlbum, AudioInfo audioInfo) {

    }

    @Override
    public void playingPause(boolean isCpPause) {

    }

    @Override
    public void playingPlay() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying == null) {
            return;
        }
        if (!"qplay".equals(musicPlaying.getCurrentMusicType())) {
            return;
        }
    }

    @Override
    public void onlyRefreshList(List<AudioInfo> list) {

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
     * Assigned in the constructor even though it is declared down here.
     */
    MusicHomePresenter musicHomePresenter;

    @Override
    public void onDestroy() {
        if (musicHomePresenter != null) {
            musicHomePresenter.destroy();
        }
        // Without this removal the receiver would keep calling updateCardState on a destroyed
        // card.
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(installPackageAction);
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHlsException() {

    }

    @Override
    public void onDisconnect() {
        // Once disconnected, the icon returns to play regardless of the last known state.
        playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_play);
    }

    @Override
    public void onSongChanged(Data.Song song) {
        if (!Config.isMotorGy()) {
            // A null song keeps whatever title is already shown.
            if (song != null) {
                audioNameText.setVisibility(VISIBLE);
                audioNameText.setText(song.getTitle());
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (!Config.isMotorGy()) {
            // state 4 is the playing state
            if (state != 4) {
                playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_play);
                return;
            }
            playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_pause);
            // Fills the title only when it is empty, which covers a playing state that arrives
            // before any song change.
            if (TextUtils.isEmpty(audioNameText.getText()) && QQConstant.CURRENT_PLAY_SONG != null) {
                audioNameText.setText(QQConstant.CURRENT_PLAY_SONG.getTitle());
                audioNameText.setVisibility(VISIBLE);
            }
        }

    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    private InstallPackageAction installPackageAction = new InstallPackageAction() {
        @Override
        public void onPackageAdd(AppInfo appInfo) {
            // Case-insensitive package match; events for other packages are ignored.
            if (appInfo != null && "com.tencent.qqmusic".equalsIgnoreCase(appInfo.getPackage_name())) {
                updateCardState();
            }
        }

        @Override
        public void onPackageRemove(AppInfo appInfo) {
            if (appInfo != null && "com.tencent.qqmusic".equalsIgnoreCase(appInfo.getPackage_name())) {
                updateCardState();
            }
        }

        @Override
        public int getInstallActionOrder() {
            return 3;
        }
    };

    @Override
    public void onResume() {
        // Rechecks installation, since the app may have been added or removed while the card was
        // paused.
        updateCardState();
    }

    @Override
    public void topClick() {
        if (cardClickView != null) {
            // Goes through the same single-click listener as a real tap, including the connection
            // check.
            cardClickView.performClick();
        }
    }

    public void setGyDefault() {
        audioNameText.setVisibility(GONE);
        playPauseButton.setVisibility(GONE);
        nextButton.setVisibility(GONE);
        bottomLine.setVisibility(GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        // Subscribes to every posted type and matches by toString(); any other event is ignored.
        if (event.toString().equals("event_qq_play_song_changed")) {
            updateSongTitle();
        }
    }

}
