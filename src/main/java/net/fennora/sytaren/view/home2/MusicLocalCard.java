/*
 * Home-screen card for local music: it shows the title of the cached playing track with play/pause
 * and next buttons, and passes playback commands to a MusicHomePresenter set to the local type.
 * The presenter reports back through the IMusicHome methods; playingInfo and playingPlay act only
 * while MusicPlayingManager reports local as the current music type, while playingPause always
 * resets the icon. Track info comes from the JSON stored under SP_PLAYING_INFO, read at
 * construction and again on resume when the title is blank. Card taps, and button taps when
 * nothing is cached, go to MirrorNativeMusicCard.topClick.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.MirrorNativeMusicCard;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.presenter.MusicHomePresenter;
import net.fennora.sytaren.music.view.IMusicHome;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

public class MusicLocalCard extends AbstractHomeCardView implements IHomeCard, IMusicHome {

    private View cardBackground;
    private TextView audioNameText;

    private ImageView playPauseButton;
    private ImageView nextButton;
    private View dividerLine;

    /**
     * Created in the constructor; onDestroy and onResume still check it for null before use.
     */
    MusicHomePresenter presenter;
    /**
     * Assigned only by the one- and two-argument constructors, after delegation; the button
     * handlers read the cached track info with it.
     */
    private Context context;

    public MusicLocalCard(Context context) {
        this(context, null);
        this.context = context;
    }

    public MusicLocalCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public MusicLocalCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's children to the card, so the
        // findViewById calls below resolve.
        inflate(context,R.layout.card_music_local, this);

        cardBackground = findViewById(R.id.view_card_bg);
        audioNameText = findViewById(R.id.tv_audio_name);

        playPauseButton = findViewById(R.id.iv_music_play_pause);
        nextButton = findViewById(R.id.iv_music_next);
        dividerLine = findViewById(R.id.view_line);

        // The presenter is bound to this view, typed as local and marked bound before listeners
        // are attached, so every button handler finds it configured.
        presenter = new MusicHomePresenter();
        presenter.init(this, getContext());
        presenter.setType("local");
        presenter.bindSuccess();
        bindClickListeners();

        //缓存
        String info = SpMusicUtil.getString(getContext(), "SP_PLAYING_INFO", "");
        // showPlayingInfo treats a null result or an empty title as no track and hides the title.
        AudioInfo audioInfo = GsonUtils.fromJson(info, AudioInfo.class);
        showPlayingInfo(audioInfo);

        // The pause icon is shown at startup only when local music is current, the original player
        // is playing and the player is not locked; otherwise the layout's icon stays.
        if (isLocalMusicPlaying() && MusicPlayerStatusManager.isOriginalPlaying() && !MusicPlayerStatusManager.isLocked()) {
            playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_pause);
        }
    }

    /**
     * Does nothing on Config.isMotorGy, so setGyDefault's hidden title stays hidden; exceptions
     * are logged rather than thrown out to the constructor or callbacks.
     */
    private void showPlayingInfo(AudioInfo audioInfo) {

        if (Config.isMotorGy()){
            return;
        }
        try {
            if (audioInfo != null && !TextUtils.isEmpty(audioInfo.getTitle())) {
                audioNameText.setVisibility(VISIBLE);
                audioNameText.setText(audioInfo.getTitle());
            } else {
                audioNameText.setVisibility(GONE);
            }
        } catch (Exception e) {
            L.e("MusicLocalCard", e);
        }

    }


    private boolean isLocalMusicPlaying() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying == null) {
            return false;
        }
        if ("local".equals(musicPlaying.getCurrentMusicType())) {
            return true;
        }
        return false;
    }

    private void bindClickListeners() {
        cardBackground.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                skipFragment(1);
            }
        });
        // Both buttons pass the same key and interval to OnSingleClickListener.
        findViewById(R.id.iv_music_play_pause).setOnClickListener(new OnSingleClickListener("musicLock",1000) {
            @Override
            public void onSingleClick(View view) {
                //如果缓存信息为空，直接跳转
                String info = SpMusicUtil.getString(context,"SP_PLAYING_INFO",null);
                if(TextUtils.isEmpty(info)){
                    skipFragment(1);
                }else {
                    // Sets local as the music type before the command; isLocalMusicPlaying, which
                    // gates the later callbacks, compares against the same value.
                    MusicPlayingManager.get().getMusicPlaying().checkAndSetMusicType("local");
                    presenter.playOrPause("BTN_CLICK");
                }

            }
        });
        findViewById(R.id.iv_music_next).setOnClickListener(new OnSingleClickListener("musicLock",1000) {
            @Override
            public void onSingleClick(View view) {
                //如果缓存信息为空，直接跳转
                String info = SpMusicUtil.getString(context,"SP_PLAYING_INFO",null);
                if(TextUtils.isEmpty(info)){
                    skipFragment(1);
                }else {
                    MusicPlayingManager.get().getMusicPlaying().checkAndSetMusicType("local");
                    presenter.playNext("BTN_CLICK");
                }
            }
        });
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.MUSIC;
    }

    @Override
    public float getViewHeight() {
        // Fixed 110 dp in pixels, for example 275 at a density of 2.5.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void clearAllStatus() {

    }

    @Override
    public void onHlsException() {

    }

    public void setGyDefault() {
        playPauseButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        audioNameText.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
    }

    /**
     * topClickCode is ignored; every caller ends at MirrorNativeMusicCard.topClick.
     */
    @Override
    public void skipFragment(int topClickCode) {
        MirrorNativeMusicCard.topClick();
    }

    @Override
    public void topClick() {
        // performClick runs the card listener set in bindClickListeners, which calls skipFragment.
        if (cardBackground != null) {
            cardBackground.performClick();
        }
    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }


    /**
     * Presenter callbacks are registered here rather than in the constructor.
     */
    @Override
    public void initSuccess() {
        presenter.registerCallBack();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Refreshes the local audio list on each resume, then reloads the title from cache only when
     * it is blank, so a title set by playingInfo is not replaced.
     */
    @Override
    public void onResume() {
        if (presenter != null) {
            presenter.checkInitLocalAudioList();
        }
        if(audioNameText != null && TextUtils.isEmpty(audioNameText.getText().toString().trim())){
            String info = SpMusicUtil.getString(getContext(),"SP_PLAYING_INFO","");
            AudioInfo audioInfo = GsonUtils.fromJson(info,AudioInfo.class);
            showPlayingInfo(audioInfo);
        }
    }

    @Override
    public void playingInfo(AudioAlbum album, AudioInfo audioInfo) {
        // When another music type is current, only the button returns to the play icon; the title
        // is left as it was.
        if (!isLocalMusicPlaying()) {
            playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_play);
            return;
        }
        showPlayingInfo(audioInfo);
    }

    @Override
    public void playingPlay() {
        if (!isLocalMusicPlaying()) {
            return;
        }
        playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_pause);
    }

    /**
     * Unlike playingInfo and playingPlay, there is no local check, so any pause report resets the
     * icon.
     */
    @Override
    public void playingPause(boolean fromDriving) {
        L.d("MusicLocalCard", "playingPause ");
        playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_play);
    }

    @Override
    public void onlyRefreshList(List<AudioInfo> list) {

    }

    public void playingAlbumBmp(Bitmap albumBmp) {

    }

    @Override
    public void playingQQDiscovered() {

    }

    @Override
    public void playingQQConncected() {

    }

    @Override
    public void playingQQDisconnected() {

    }

    @Override
    public void playingProgress(int progress) {

    }
}
