/*
 * Shows a home-screen card for the "xmly" audio source. The constructor inflates the layout,
 * creates a MusicHomePresenter of type "xmly", binds clicks, and restores the title from JSON
 * saved in preferences under SP_XMLY_PLAYING_INFO. It sets the pause icon when this source is
 * active and playing. The buttons need a network: when saved info exists they set the shared
 * MusicPlaying type and send the command, otherwise they open the source's page through
 * skipFragment(1). Presenter callbacks keep the title and icon in step, initSuccess registers the
 * presenter callback, and onDestroy destroys it.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.MirrorXmlyMusicCard;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.presenter.MusicHomePresenter;
import net.fennora.sytaren.music.view.IMusicHome;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class MusicXMLYCard extends AbstractHomeCardView implements IHomeCard, IMusicHome {
    /**
     * Set by the one- and two-arg constructors after the delegated call returns; the click
     * handlers read it only at click time.
     */
    private Context context;
    private View cardBgView;
    private TextView audioNameText;
    private ImageView playPauseButton;
    MusicHomePresenter presenter;

    public MusicXMLYCard(Context context) {
        this(context, null);
        this.context = context;
    }

    public MusicXMLYCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    public MusicXMLYCard(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FrameLayout.inflate(context, R.layout.card_music_xmly, this);
        cardBgView = findViewById(R.id.view_card_bg);
        audioNameText = findViewById(R.id.tv_audio_name);
        playPauseButton = findViewById(R.id.iv_music_play_pause);
        presenter= new MusicHomePresenter();
        presenter.init(this,getContext());
        presenter.setType("xmly");
        bindClickListeners();
        // updateTitle hides the label when the parsed result is null or has an empty title.
        AudioInfo audioInfo = GsonUtils.fromJson(SpMusicUtil.getString(getContext(), "SP_XMLY_PLAYING_INFO", ""), AudioInfo.class);
        updateTitle(audioInfo);
        // All three checks must pass; otherwise the layout's default icon stays.
        if (isXmlyPlaying() && MusicPlayerStatusManager.isOriginalPlaying() && !MusicPlayerStatusManager.isLocked()) {
            playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_pause);
        }
    }

    /**
     * Any exception from reading or showing the title is logged and swallowed, leaving the label
     * as it was.
     */
    private void updateTitle(AudioInfo audioInfo) {
        try {
            if (audioInfo != null) {
                String title = audioInfo.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    audioNameText.setVisibility(VISIBLE);
                    audioNameText.setText(title);
                    return;
                }
            }
            audioNameText.setVisibility(GONE);
        } catch (Exception e) {
            L.e("MusicXMLYCard", e);
        }
    }

    /**
     * Returns true only when a MusicPlaying exists and its type equals "xmly"; calling equals on
     * the literal makes a null type give false.
     */
    private boolean isXmlyPlaying() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying == null) {
            return false;
        }
        if (!"xmly".equals(musicPlaying.getCurrentMusicType())) {
            return false;
        }
        return true;
    }

    private void bindClickListeners() {
        cardBgView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                skipFragment(1);
            }
        });
        findViewById(R.id.iv_music_play_pause).setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                if (!NetUtils.isOpenNetWork(context)){
                    CToast.show(R.string.stander_network_avoid);
                }else {
                    // isEmpty treats null and "" alike, so the presence of saved info decides
                    // between sending a command and opening the page.
                    String audioInfo = SpMusicUtil.getString(context, "SP_XMLY_PLAYING_INFO", null);
                    if (!TextUtils.isEmpty(audioInfo)) {
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying != null) {
                            // When no MusicPlaying exists the type is not set, but the command is
                            // still sent.
                            musicPlaying.checkAndSetMusicType("xmly");
                        }
                        presenter.playOrPause("BTN_CLICK");
                    } else {
                        skipFragment(1);
                    }
                }

            }
        });
        findViewById(R.id.iv_music_next).setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                if (!NetUtils.isOpenNetWork(context)){
                    CToast.show(R.string.stander_network_avoid);
                }else {
                    String audioInfo = SpMusicUtil.getString(getContext(), "SP_XMLY_PLAYING_INFO", null);
                    // Mirrors the play button: with no saved info the page opens instead of
                    // skipping.
                    if (TextUtils.isEmpty(audioInfo)) {
                        skipFragment(1);
                    } else {
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying != null) {
                            musicPlaying.checkAndSetMusicType("xmly");
                        }
                        presenter.playNext("BTN_CLICK");
                    }
                }

            }
        });
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.XMLY_MUSIC;
    }

    @Override
    public float getViewHeight() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110f, getResources().getDisplayMetrics());
    }

    @Override
    public void initSuccess() {
        presenter.registerCallBack();
    }

    @Override
    public void clearAllStatus() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void skipFragment(int type) {
        // Only type 1 opens the page; other values do nothing.
        if (type == 1) {
            MirrorXmlyMusicCard.topClick();
        }
    }

    @Override
    public void playingProgress(int i) {

    }

    @Override
    public void playingInfo(AudioAlbum audioAlbum, AudioInfo audioInfo) {
        // When the album's source is not xmly, the title is left as it is and only the icon
        // returns to play.
        if ("xmly".equals(audioAlbum.getSource())) {
            updateTitle(audioInfo);
        }else {
            playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_play);
        }
    }

    @Override
    public void playingPause(boolean isCpPause) {
        L.d("MusicXMLYCard","playingPause");
        // Resets the icon on any pause, whatever the source.
        playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_play);
    }

    @Override
    public void playingPlay() {
        // Play events for other sources leave the icon unchanged.
        if (!isXmlyPlaying()) {
            return;
        }
        playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_pause);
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

    @Override
    public void onDestroy() {
        // The presenter is the only resource released here.
        if (presenter!=null) {
            presenter.destroy();
        }

    }

    @Override
    public void onHlsException() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void topClick() {
        // Goes through the same listener as a real tap on the card, opening the page.
        if (cardBgView != null) {
            cardBgView.performClick();
        }
    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }
}
