/*
 * Home card for radio playback: it shows the current station title and a play/pause button and
 * forwards controls to a MusicHomePresenter set to the "radio" type. On construction it restores
 * the last station title from the "SP_RADIO_PLAYING_INFO" preference. It shows the pause icon only
 * when radio is the current type, original playback is on and the player is not locked. After the
 * presenter reports initSuccess(), the card registers for callbacks, and playing events then
 * update the title and icon. Tapping the card, or pressing play or next with no saved station,
 * opens RadioMainFragment; onDestroy() destroys the presenter.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.presenter.MusicHomePresenter;
import net.fennora.sytaren.music.ui.normal.radio.RadioMainFragment;
import net.fennora.sytaren.music.view.IMusicHome;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class RadioCard extends AbstractHomeCardView implements IHomeCard, IMusicHome {

    private TextView radioNameView;
    private ImageView playPauseButton;
    private View cardBackground;
    /**
     * Set by the one- and two-argument constructors after delegation; the play and next handlers
     * read it for their network checks.
     */
    private Context context;
    /**
     * 请主动调用这个结构体的destroy方法
     */
    MusicHomePresenter presenter;

    public RadioCard(Context context) {
        this(context, null);
        this.context = context;
    }

    public RadioCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public RadioCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.card_music_radio, this);
        cardBackground = findViewById(R.id.view_card_bg);
        radioNameView = findViewById(R.id.tv_radio_name);
        playPauseButton = findViewById(R.id.iv_music_play_pause);

        // init() hands this card in as the view, and setType() then limits the presenter to radio;
        // callback registration waits for initSuccess().
        presenter = new MusicHomePresenter();
        presenter.init(this, getContext());
        presenter.setType("radio");
        bindClickListeners();

        // An empty default means no saved station; showRadioName hides the title when the parsed
        // info is null or has no title.
        String audioInfoStr = SpMusicUtil.getString(getContext(), "SP_RADIO_PLAYING_INFO", "");
        AudioInfo currentPlayingInfo = GsonUtils.fromJson(audioInfoStr, AudioInfo.class);
        showRadioName(currentPlayingInfo);

        // In every other case the button keeps the icon set by the layout.
        if (isRadioPlaying() && MusicPlayerStatusManager.isOriginalPlaying() && !MusicPlayerStatusManager.isLocked()) {
            playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_pause);
        }
    }

    /**
     * 两个地方用到，播放信息回调，展示电台名字
     *
     * @param audioInfo 需要展示的电台信息
     */
    private void showRadioName(AudioInfo audioInfo) {
        // The title is shown only when non-empty and hidden otherwise; exceptions are logged so a
        // bad value cannot break card construction.
        try {
            if (audioInfo != null) {
                String title = audioInfo.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    radioNameView.setVisibility(View.VISIBLE);
                    radioNameView.setText(title);
                }else {
                    radioNameView.setVisibility(View.GONE);
                }
            }else {
                radioNameView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            L.e("RadioCard", e);
        }
    }

    /**
     * True only when a MusicPlaying exists and its current type is "radio"; any other source gives
     * false.
     */
    private boolean isRadioPlaying() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying == null) {
            return false;
        }

        if ("radio".equals(musicPlaying.getCurrentMusicType())) {
            return true;
        }
        return false;
    }

    private void bindClickListeners() {
        cardBackground.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                skipFragment(1);
            }
        });
        // Offline, only a toast is shown. With saved radio info, the player's type is set to radio
        // before play/pause so the toggle acts on radio; without it the radio page opens instead.
        playPauseButton.setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                if(!NetUtils.isOpenNetWork(context)){
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                String audioInfoStr = SpMusicUtil.getString(context, "SP_RADIO_PLAYING_INFO", null);

                if (!TextUtils.isEmpty(audioInfoStr)) {
                    // 有播放数据时直接播放或暂停
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null){
                        musicPlaying.checkAndSetMusicType("radio");
                    }
                    presenter.playOrPause("BTN_CLICK");
                } else {
                    // 没有播放数据，直接进入电台页面
                    skipFragment(1);
                }
            }
        });
        View next = findViewById(R.id.iv_music_next);
        // Same checks as play/pause. With no saved info it opens RadioMainFragment without the
        // position bundle that skipFragment(1) passes; otherwise it sets the radio type and moves
        // to the next station.
        next.setOnClickListener(new OnSingleClickListener("musicLock", 1000) {
            @Override
            public void onSingleClick(View v) {
                if(!NetUtils.isOpenNetWork(context)){
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                boolean isEmpty = TextUtils.isEmpty(SpMusicUtil.getString(getContext(),
                        "SP_RADIO_PLAYING_INFO", null));
                if (isEmpty) {
                    // 没有播放数据，直接进入电台页面
                    RadioMainFragment fragment = new RadioMainFragment();
                    ActivityBridge.getImpl().replaceFragment(fragment);
                } else {
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null){
                        musicPlaying.checkAndSetMusicType("radio");
                    }
                    presenter.playNext("BTN_CLICK");
                }
            }
        });
    }


    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    @Override
    public float getViewHeight() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, this.getResources().getDisplayMetrics());
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.RADIO_MUSIC;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Releases the presenter, as the field's comment asks.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
    }


    /**
     * For a radio source the title is refreshed. For any other source radio is not what plays, so
     * the button shows the play icon and the title is left as it is.
     */
    @Override
    public void playingInfo(AudioAlbum currentAlbum, AudioInfo audioInfo) {
        if ("radio".equals(currentAlbum.getSource())) {
            showRadioName(audioInfo);
        } else {
            playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_play);
        }
    }

    @Override
    public void playingPause(boolean isAutoPause) {
        L.d("RadioCard","playingPause() ---------->");
        playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_play);
    }

    /**
     * Ignores play events of other music types, so the pause icon appears only while radio plays.
     */
    @Override
    public void playingPlay() {
        if (!isRadioPlaying()) {
            return;
        }
        playPauseButton.setImageResource(R.drawable.icon_neutral_home_music_pause);
    }

    /**
     * Only index 1 is handled; it opens RadioMainFragment with "position" set to -1.
     */
    @Override
    public void skipFragment(int index) {
        if (index == 1) {
            int[] location = new int[2];
            this.getLocationInWindow(location);
            Bundle bundle = new Bundle();
            bundle.putInt("position", -1);
            RadioMainFragment supportFragment = new RadioMainFragment();
            ActivityBridge.getImpl().replaceFragment(supportFragment, bundle);
        }
    }

    @Override
    public void topClick() {
        if (cardBackground != null) {
            cardBackground.performClick();
        }
    }

    /**
     * The presenter signals here once init is done, and only then is the callback registered, so
     * playing events arrive after this point.
     */
    @Override
    public void initSuccess() {
        presenter.registerCallBack();
    }

    @Override
    public void playingProgress(int progress) {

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

    public void playingAlbumBmp(Bitmap bitmap) {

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
}
