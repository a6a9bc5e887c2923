/*
 * Renders a now-playing strip for one music source, chosen by the XML source attribute, as either
 * a full bar or a mini window, and turns taps and recognized voice phrases into presenter calls.
 * For "local", "xmly" and "radio", the title, cover and progress are read back from shared
 * preferences that hold JSON and a stored percent. The "qplay" source is instead driven by the
 * presenter callbacks onSongChanged, onStateChanged, onTotalTimeGet and onCurrentTimeGet. Every
 * control action first passes isPlayListNotEmpty, which can start a sync or a list fetch, or show
 * a toast. The presenter is built at the end of init, bound in onAttachedToWindow and destroyed in
 * onDetachedFromWindow, while theme changes re-skin all icons and keep the progress level.
 */
package net.fennora.sytaren.music.ui.mirror;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.presenter.MirrorPlayBarPresenter;
import net.fennora.sytaren.music.qplay.QPlayConstants;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.speech.MusicTipsForSpeechUtils;
import net.fennora.sytaren.music.utils.CBMusicUtils;
import net.fennora.sytaren.music.view.IPlaying;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;

import org.greenrobot.eventbus.EventBus;

public class MirrorPlayBar extends FrameLayout implements IPlaying, OnThemeChangedListener, IVoiceController {
    public static final String TAG = "MirrorPlayBar";
    /**
     * Voice phrase patterns tested with matches(), so the whole recognized text must equal one
     * alternative; text with extra words around a phrase falls through to the next pattern, or to
     * false in mvwSuccess.
     */
    private static final Pattern OPEN_SCREEN_PLAYER = Pattern.compile("(\u6253\u5f00)?(\u64ad\u653e\u5668|\u64ad\u653e(\u9875\u9762|\u754c\u9762))");
    private static final Pattern STOP = Pattern.compile("(\u505c\u6b62\u64ad\u653e)|(\u6682\u505c\u97f3\u4e50)|(\u6211\u8981\u6682\u505c)|(\u6682\u505c)");
    private static final Pattern PLAY = Pattern.compile("(\u64ad\u653e\u97f3\u4e50)|(\u64ad\u653e\u6b4c\u66f2)|(\u6211\u8981\u64ad\u653e)|(\u64ad\u653e)|(\u7ee7\u7eed\u64ad\u653e)|(\u5f00\u59cb\u64ad\u653e)");
    private static final Pattern NEXT = Pattern.compile("(\u5207\u6b4c)|(\u6362\u9996\u6b4c)|(\u4e0b\u4e00\u66f2)|(\u4e0b\u4e00\u4e2a)|(\u4e0b\u4e00\u9996)");
    private static final Pattern PREVIOUS = Pattern.compile("(\u4e0a\u4e00\u4e2a)|(\u4e0a\u4e00\u66f2)|(\u4e0a\u4e00\u9996)");

    /**
     * mPlayBarView and mPlayMiniView are the two alternative layouts; after
     * showMiniWindowOrBarView exactly one of them is visible, and both share mClickListener to
     * open the player home.
     */
    private View mPlayBarView;
    private View mPlayMiniView;
    private ConstraintLayout mRootView;
    private ImageView mPlayToolCoverIv;
    private ImageView mPlayToolCoverIvMini;

    private TextView mAudioTitleTv;
    private TextView mAudioAuthorTv;
    private ImageView mPlayToolPreIv;
    private ImageView mPlayToolPausePlayIv;
    private ImageView mPlayToolNextIv;
    private ImageView mPlayToolPreIvMini;
    private ImageView mPlayToolPausePlayIvMini;
    private ImageView mPlayToolNextIvMini;

    /**
     * Tap containers around the full bar's icons; mvwSuccess clicks them programmatically, so
     * voice commands go through the same listener path as touch.
     */
    private View flPre;
    private View flPlayPause;
    private View flNext;

    private View flPre_mini,flPlayPause_mini,flNext_mini;

    private MirrorPlayBarPresenter mPresenter;

    private TextView tv_lyric;
    private TextView tv_singer;
    /**
     * Read once in the constructor and never changed. Code branches on "local", "xmly", "radio"
     * and "qplay". Any other value, including null when the attribute is absent, makes the
     * preference readers return null, an empty list or 0.
     */
    private final String mMusicSource;

    /**
     * vProgress shows progress through its drawable level (percent times 100) and vMiniProgress
     * through setProgress with the plain percent; playingProgress updates both together.
     */
    private ImageView vProgress;
    private ProgressBar vMiniProgress;

    /**
     * Routes clicks by view id, so the full and mini controls for one action share a branch. Every
     * branch first calls isPlayListNotEmpty, which may post a sync event or show a toast instead
     * of acting. The string passed to the presenter marks the action as coming from a button.
     */
    private OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.view_mirror_bar || id == R.id.view_mirror_window) {
                if (isPlayListNotEmpty()) {
                    mPresenter.toPlayHome();
                }
            } else if (id == R.id.fl_playtool_pre || id == R.id.img_playtool_pre_mini) {
                if (isPlayListNotEmpty()) {
                    L.d(TAG, "MirrorPlayBar click pre: " + MusicPlayerStatusManager.isOriginalPlaying());
                    mPresenter.prevous("BTN_CLICK");
                }
            } else if (id == R.id.fl_playtool_playpause || id == R.id.img_playtool_playpause_mini) {
                if (isPlayListNotEmpty()) {
                    L.d(TAG, "MirrorPlayBar click play or pause: " + MusicPlayerStatusManager.isOriginalPlaying());
                    mPresenter.pauseOrResume("BTN_CLICK");
                }
            } else if (id == R.id.fl_playtool_next || id == R.id.img_playtool_next_mini) {
                if (isPlayListNotEmpty()) {
                    L.d(TAG, "MirrorPlayBar click next: " + MusicPlayerStatusManager.isOriginalPlaying());
                    mPresenter.next("BTN_CLICK");
                }
            }
        }
    };
    /**
     * Total length reported by onTotalTimeGet. 0 means not yet known, which makes onCurrentTimeGet
     * show zero progress and request the total again. onPlayNewSong resets it so that a new song's
     * length is fetched.
     */
    private int mQQTotalTime = 0;


    public MirrorPlayBar(Context context) {
        this(context, null);
    }

    public MirrorPlayBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute array is recycled before init, so mMusicSource is fixed before the presenter,
     * which also receives it, is constructed.
     */
    public MirrorPlayBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MirrorPlayBar);
        mMusicSource = typedArray.getString(R.styleable.MirrorPlayBar_source);
        typedArray.recycle();
        init();
    }

    /**
     * Picks the preference key for the current source and parses its JSON into an AudioInfo. For
     * "local" only, when nothing is stored, it falls back to the shared MusicPlaying if that
     * reports the "local" type. Any exception is logged and whatever was parsed so far, possibly
     * null, is returned; other sources return null at once.
     */
    @Nullable
    private AudioInfo getAudioInfo() {
        AudioInfo playingAudio = null;
        String url = null;
        try {
            if (TextUtils.equals(mMusicSource, "local")) {
                url = SpMusicUtil.getString(getContext(), "SP_PLAYING_INFO", null);
            } else if (TextUtils.equals(mMusicSource, "xmly")) {
                url = SpMusicUtil.getString(getContext(), "SP_XMLY_PLAYING_INFO", null);
            } else if (TextUtils.equals(mMusicSource, "radio")) {
                url = SpMusicUtil.getString(getContext(), "SP_RADIO_PLAYING_INFO", null);
            } else {
                return null;
            }
            playingAudio = GsonUtils.fromJson(url, AudioInfo.class);

            if (playingAudio == null&&TextUtils.equals(mMusicSource, "local")) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null && musicPlaying.getCurrentMusicType().equals("local")) {
                    playingAudio = musicPlaying.getPlayingAudioInfo();
                }
            }

        } catch (Exception e) {
            L.e(TAG, e);
        }
        return playingAudio;
    }

    /**
     * Uses the same source-to-key mapping as getAudioInfo, but for the stored play list. An
     * unknown source yields a new empty list, and a parse exception is logged and leaves that
     * empty list in place. Otherwise parseArray's result is returned unchanged, so
     * isPlayListNotEmpty still checks it for null.
     */
    private List<AudioInfo> getAudioInfoList() {
        List<AudioInfo> list = new ArrayList<>();
        String url = null;
        try {
            if (TextUtils.equals(mMusicSource, "local")) {
                url = SpMusicUtil.getString(getContext(), "SP_PLAYING_LIST", null);
            } else if (TextUtils.equals(mMusicSource, "xmly")) {
                url = SpMusicUtil.getString(getContext(), "SP_XMLY_PLAYING_LIST", null);
            } else if (TextUtils.equals(mMusicSource, "radio")) {
                url = SpMusicUtil.getString(getContext(), "SP_RADIO_PLAYING_LIST", null);
            } else {
                return list;
            }
            list = GsonUtils.parseArray(url, AudioInfo.class);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return list;
    }

    /**
     * Returns the stored percent for "local" and "xmly" only; "radio", "qplay" and unknown sources
     * get 0, which matches the radio mini progress being hidden in showMiniWindowOrBarView.
     */
    private int getPlayProgress() {
        int percent = 0;
        try {
            if (TextUtils.equals(mMusicSource, "local")) {
                percent = SpMusicUtil.getInt(getContext(), "SP_PLAYING_INFO_PERCENT", 0);
            } else if (TextUtils.equals(mMusicSource, "xmly")) {
                percent = SpMusicUtil.getInt(getContext(), "SP_XMLY_PLAYING_INFO_PERCENT", 0);
            } else {
                return 0;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return percent;
    }

    private Theme getTheme() {
        return ThemeManager.get().getTheme(getContext());
    }

    /**
     * The presenter is created last and receives this view, so anything it calls back during
     * construction finds every view already bound and every listener set.
     */
    private void init() {
        L.d(TAG, "init->mMusicSource is:" + mMusicSource);
        View view = inflate(getContext(), R.layout.view_mini_or_bar_container, this);
        mRootView = view.findViewById(R.id.view_root_mirror_play_contain);
        mPlayBarView = view.findViewById(R.id.view_mirror_bar);
        mPlayMiniView = view.findViewById(R.id.view_mirror_window);
        mPlayToolCoverIv = view.findViewById(R.id.img_playtool_cover);
        mPlayToolCoverIvMini = view.findViewById(R.id.img_playtool_cover_mini);
        mPlayBarView.setOnClickListener(mClickListener);
        mPlayMiniView.setOnClickListener(mClickListener);

        tv_lyric = view.findViewById(R.id.tv_lyric);
        tv_singer = view.findViewById(R.id.tv_singer);

        mPlayToolPreIv = view.findViewById(R.id.img_playtool_pre);
        mPlayToolPreIvMini = view.findViewById(R.id.img_playtool_pre_mini);
        mPlayToolPausePlayIv = view.findViewById(R.id.img_playtool_playpause);
        mPlayToolPausePlayIvMini = view.findViewById(R.id.img_playtool_playpause_mini);
        mPlayToolNextIv = view.findViewById(R.id.img_playtool_next);
        mPlayToolNextIvMini = view.findViewById(R.id.img_playtool_next_mini);
        mAudioTitleTv = view.findViewById(R.id.tv_audio_title);
        mAudioTitleTv.setText(R.string.no_song);
        tv_lyric.setText(R.string.no_song);
        mAudioAuthorTv = view.findViewById(R.id.tv_audio_author);
        flPre = findViewById(R.id.fl_playtool_pre);
        flPre_mini = findViewById(R.id.fl_playtool_pre_mini);
        flPre_mini.setOnClickListener(mClickListener);
        mPlayToolPreIvMini.setOnClickListener(mClickListener);

        flPlayPause_mini = findViewById(R.id.fl_playtool_playpause_mini);
        flPlayPause_mini.setOnClickListener(mClickListener);
        mPlayToolPausePlayIvMini.setOnClickListener(mClickListener);

        flNext_mini = findViewById(R.id.fl_playtool_next_mini);
        flNext_mini.setOnClickListener(mClickListener);
        mPlayToolNextIvMini.setOnClickListener(mClickListener);
        flPre.setOnClickListener(mClickListener);
        flPlayPause = findViewById(R.id.fl_playtool_playpause);
        flPlayPause.setOnClickListener(mClickListener);
        flNext = findViewById(R.id.fl_playtool_next);
        flNext.setOnClickListener(mClickListener);
        vProgress = view.findViewById(R.id.view_progress);
        vMiniProgress = view.findViewById(R.id.view_progress_mini);
        // The themed drawable must be in place before any playingProgress call, because progress
        // is shown only through its setLevel.
        vProgress.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_mirror_play_bar_progress));
        mPresenter = new MirrorPlayBarPresenter(getContext(), MirrorPlayBar.this, mMusicSource);
        // 三方音乐，刚连接的时候没有，先置0
        if (!mPresenter.isQQMusicPlay() && !mPresenter.isViewAndPlayingSourceSame()) {
            post(() -> playingProgress(0, 0));
        }
        OutlineProvider.clipRoundRect(mPlayToolCoverIvMini, R.dimen.R_3);
    }

    /**
     * True when no MusicPlaying exists, or when its current type equals this bar's source; the
     * PLAY voice branch uses it to act while another source is playing.
     */
    private boolean isCurrentSource() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            return TextUtils.equals(musicPlaying.getCurrentMusicType(), mMusicSource);
        }
        return true;
    }

    /**
     * Gate for every control action, with side effects. When isQQMusicPlay() is true, it fails
     * while the presenter is not connected, posting a sync event tagged "play_bar" if the app is
     * installed. Once connected it succeeds even with an empty QQConstant.PLAY_LIST, after asking
     * the presenter to fetch one. Otherwise it succeeds only when the stored list has at least one
     * entry, and shows the empty-list toast when it has none.
     */
    private boolean isPlayListNotEmpty() {
        if (mPresenter == null) {
            return false;
        }

        if (mPresenter.isQQMusicPlay()) {

            if (!mPresenter.isConnected()) {
                if (QQMusicController.isAppInstalled()) {
                    EventBus.getDefault().post(new EventCenter<>(EventCenter.EVENT_SYNC_QQ_MUSIC, "play_bar"));
                }
                return false;
            }

            if (QQConstant.PLAY_LIST.isEmpty()) {
                mPresenter.getQPlayList();
            }
            return true;
        }

        List<AudioInfo> audios = getAudioInfoList();
        if (audios != null && audios.size() > 0) {
            return true;
        }
        MToast.show(getContext(), R.string.empty_music_list);
        return false;
    }

    /**
     * For qplay, text and cover come from onSongChanged instead, so this returns early for that
     * source.
     */
    private void refreshAudioInfo() {
        // for qplay
        if (TextUtils.equals(mMusicSource, "qplay")) {
            return;
        }

        AudioInfo info = getAudioInfo();
        L.d(TAG, "playingInfo() info: " + info);
        // Missing info or an empty title resets the title, lyric and both covers; tv_singer keeps
        // its previous text in this case.
        if (info == null || TextUtils.isEmpty(info.getTitle())) {
            mAudioTitleTv.setText(R.string.no_song);
            tv_lyric.setText(R.string.no_song);
            showDefaultCover();
            return;
        }
        tv_singer.setText(TextUtils.isEmpty(info.getArtist()) ? "" : info.getArtist());
        // Example: title "A" with artist "B" gives "A-B" and tv_singer "B"; with no artist the
        // title stands alone and tv_singer is cleared.
        mAudioTitleTv.setText(info.getTitle() + (TextUtils.isEmpty(info.getArtist()) ? "" : "-" + info.getArtist()));
        tv_lyric.setText(info.getTitle());
        if ("local".equals(mMusicSource)) {
            // Artwork is decoded off the main thread and the result is posted back to it. A null
            // id becomes 0, while a non-numeric id throws and falls back to the default cover. The
            // tag has the form "songId/albumId", so song 12 in album 7 gives "12/7".
            CBThreadPoolExecutor.runOnSubThread(() -> {
                try {
                    final String albumId = info.getAlbumId();
                    int nAlbumId = albumId != null ? Integer.parseInt(info.getAlbumId()) : 0;
                    int nSongId = info.getId() != null ? Integer.parseInt(info.getId()) : 0;
                    String coverTag = String.format("%s/%s", nSongId, nAlbumId);
                    final Bitmap bitmap = CBMusicUtils.getArtworkBitmap(getContext(), nSongId, nAlbumId);
                    CBThreadPoolExecutor.runOnMainThread(() -> showLocalMusicCover(coverTag, bitmap));
                } catch (Exception e) {
                    CBThreadPoolExecutor.runOnMainThread(this::showDefaultCover);
                }

            });
        } else if ("xmly".equals(mMusicSource) || "radio".equals(mMusicSource)) {
            showXMLYCover(info);
        }
    }

    /**
     * Divides the position by 1000 with integer division (65400 gives 65) before the presenter
     * lookup; an empty lyric leaves the current text in place.
     */
    private void setCurrentLyric(int position) {
        position = position / 1000;
        String currentLyric = mPresenter.getLyricFromTime(position);
        L.i(TAG, "current lyric  = " + currentLyric);
        if (!TextUtils.isEmpty(currentLyric) && (tv_lyric.getText() == null ||!currentLyric.equals(tv_singer.getText().toString()))) {
            tv_lyric.setText(currentLyric);
        }
    }

    /**
     * Both cover views get the theme's default; onThemeChanged reaches this again through
     * playingInfo, so the default is re-skinned with the theme.
     */
    private void showDefaultCover() {
        L.ps(TAG, "showDefaultCover()->>>>");
        mPlayToolCoverIv.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_music_cdcover_default));
        mPlayToolCoverIvMini.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_music_cdcover_default));
    }

    /**
     * Set LocalMusic cover into imageView
     *
     * @param coverTag cover tag
     * @param cover    cover
     */
    private void showLocalMusicCover(String coverTag, Bitmap cover) {
        // Skips the Glide load when the full cover already carries the same tag, ignoring case.
        // The tag is written only in setResource, so a load still in flight does not block a
        // repeated request.
        Object tag = mPlayToolCoverIv.getTag();
        if (tag instanceof String && ((String) tag).equalsIgnoreCase(coverTag)) {
            L.w(TAG, "setLocalMusicCover() return because cover tag same");
            return;
        }
        Glide.with(getContext()).asBitmap().load(cover).placeholder(R.drawable.transparent)
                .error(getTheme().drawable(getContext(), R.drawable.theme_ivi_music_cdcover_default))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(new ImageViewTarget<Bitmap>(mPlayToolCoverIv) {

            // Glide delivers here on the main thread. For a null result the mini view gets the
            // default drawable, while the full view receives null, which clears it; the tag is
            // recorded only at this point.
            @Override
            protected void setResource(@Nullable Bitmap resource) {
                if (resource == null) {
                    mPlayToolCoverIvMini.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_music_cdcover_default));
                }else {
                    mPlayToolCoverIvMini.setImageBitmap(resource);

                }
                mPlayToolCoverIv.setImageBitmap(resource);
                mPlayToolCoverIv.setTag(coverTag);
            }
        });
    }

    /**
     * Show XiMaLaYa cover to ImageView
     *
     * @param audioInfo AudioInfo
     */
    private void showXMLYCover(AudioInfo audioInfo) {
        try {
            String cover = audioInfo.getCover();
            // Prefers the item's own cover and falls back to the album cover when it is empty.
            // Loading through the application context ties the request to the application's
            // lifecycle rather than to this view's host.
            Glide.with(getContext().getApplicationContext()).asBitmap().load(TextUtils.isEmpty(cover) ? audioInfo.getAlbumCover() : cover)
                    .error(getTheme().drawable(getContext(), R.drawable.theme_ivi_music_cdcover_default))
                    .into(new ImageViewTarget<Bitmap>(mPlayToolCoverIv) {

                        @Override
                        protected void setResource(@Nullable Bitmap bitmap) {
                            if (bitmap == null) {
                                mPlayToolCoverIvMini.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_music_cdcover_default));
                            } else {
                                mPlayToolCoverIvMini.setImageBitmap(bitmap);
                            }
                            mPlayToolCoverIv.setImageBitmap(bitmap);
                        }
                    });
        } catch (Exception e) {
            showDefaultCover();
        }
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{ "qqmusic_home_page", "ximalaya_home_page", "audio_home_page", "localmusic_home"};
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String getStatFriendlyName() {
        return "MirrorPlayBar";
    }

    @Override
    public void clearAllStatus() {
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    @Override
    public void onError(String reason) {

    }

    @Override
    public void onExecuteError(String keyword, int statusCode) {

    }

    @Override
    public void onTimerSchedule() {

    }

    @Override
    public void onHlsException() {

    }

    /**
     * Syncs both play/pause icons with whether the service reports this source as playing: the
     * pause icon while playing, the play icon otherwise.
     */
    @Override
    public void initSuccess() {
        Theme theme = getTheme();
        boolean isPlaying = MusicServiceManager.get().isPlaying(mMusicSource);
        L.d(TAG, "initSuccess : isPlaying = " + isPlaying);
        if (isPlaying) {
            mPlayToolPausePlayIv.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
            mPlayToolPausePlayIvMini.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
        } else {
            mPlayToolPausePlayIv.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
            mPlayToolPausePlayIvMini.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
        }

    }

    /**
     * Returns true for any text matching one of the four handled phrase groups, even when no
     * action is taken (already playing, empty list, single-song tip), and false for everything
     * else. Actions are posted as performClick, so they run on the main thread through
     * mClickListener, which repeats the isPlayListNotEmpty check.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG, "text == " + text);
        if (OPEN_SCREEN_PLAYER.matcher(text).matches()) {
            // Clicks whichever container is visible, preferring the full bar; if neither is
            // visible nothing happens, yet true is still returned.
            mRootView.post(() -> {
                if (mPlayBarView.getVisibility() == View.VISIBLE) {
                    L.d(TAG, " text  mPlayBarView ");
                    mPlayBarView.performClick();
                } else if (mPlayMiniView.getVisibility() == View.VISIBLE) {
                    L.d(TAG, " text  mPlayMiniView ");
                    mPlayMiniView.performClick();
                }

            });
            return true;
        }

        if (PLAY.matcher(text).matches()) {
            // Acts only when the original player is not playing or another source is current; if
            // this source is already playing, the phrase is consumed without a click.
            if (!MusicPlayerStatusManager.isOriginalPlaying() || !isCurrentSource()) {
                if (isPlayListNotEmpty()) {
                    // Clicks both the full and the mini play/pause containers; mClickListener
                    // dispatches each click by its view id.
                    flPlayPause.post(() -> flPlayPause.performClick());
                    flPlayPause_mini.post(() -> flPlayPause_mini.performClick());
                }
            }
            return true;
        }

        if (NEXT.matcher(text).matches()) {
            // A non-empty tip from isSingleSong is shown instead of skipping; an empty one lets
            // the skip go ahead. The previous-track branch below uses the same rule.
            String tips = MusicTipsForSpeechUtils.isSingleSong();
            if (TextUtils.isEmpty(tips)) {
                if (isPlayListNotEmpty()) {
                    flNext.post(() -> flNext.performClick());
                    flNext_mini.post(() -> flNext_mini.performClick());
                }
            } else {
                MToast.show(tips);
            }
            return true;
        }

        if (PREVIOUS.matcher(text).matches()) {
            String tips = MusicTipsForSpeechUtils.isSingleSong();
            if (TextUtils.isEmpty(tips)) {
                if (isPlayListNotEmpty()) {
                    flPre.post(() -> flPre.performClick());
                    flPre_mini.post(() -> flPre_mini.performClick());
                }
            } else {
                MToast.show(tips);
            }
            return true;
        }

        return false;
    }

    /**
     * Redraws from stored info first, then asks the shared MusicPlaying, if one exists, for its
     * playingInfo.
     */
    public void onActivityResume() {
        playingInfo(false);
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            musicPlaying.playingInfo();
        }
    }

    /**
     * Registers for theme changes, attaches the presenter and posts its init, so init runs after
     * attachment completes; visibility is set in a later posted step. onDetachedFromWindow undoes
     * the registration and destroys the presenter, so attach and detach must stay paired.
     */
    @Override
    protected void onAttachedToWindow() {
        L.d(TAG, "onAttachedToWindow()");
        super.onAttachedToWindow();
        ThemeManager.get().addThemeChangeListener(getContext(), MirrorPlayBar.this);
        if (mPresenter != null) {
            mPresenter.onAttachedToWindow();
            post(mPresenter::init);
        }
        post(() -> setVisibility(VISIBLE));
    }

    /**
     * Turns a reported position into a rounded percent of mQQTotalTime: position 90000 with total
     * 180000 gives 0.5 + 50.0 = 50.5, truncated to 50. A zero position or unknown total shows 0,
     * and an unknown total is requested so that onTotalTimeGet can fill it before the next call.
     * The lyric is updated in every case.
     */
    @Override
    public void onCurrentTimeGet(int position) {
        L.d(TAG, "onCurrentTimeGet: " + position + ", total: " + mQQTotalTime);
        if (position == 0 || mQQTotalTime == 0) {
            playingProgress(0, 0);
            if (mQQTotalTime == 0 && mPresenter != null) {
                mPresenter.getTotalTime();
            }
        } else {
            playingProgress(0, (int) (0.5f + 100.0f * position / mQQTotalTime));
        }
        setCurrentLyric(position);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.get().removeThemeChangeListener(getContext(), MirrorPlayBar.this);
        if (mPresenter != null) {
            mPresenter.onDetachedFromWindow();
            mPresenter.onDestroy();
        }
    }

    /**
     * Only the qplay bar reacts, falling back to the play icon.
     */
    @Override
    public void onDisconnect() {
        if (TextUtils.equals(mMusicSource, "qplay")) {
            mPlayToolPausePlayIv.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
            mPlayToolPausePlayIvMini.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
        }
    }

    /**
     * Play mode, list, position, buffer and favourite updates do not change this bar, so these
     * callbacks are left empty.
     */
    @Override
    public void onPlayModeChanged(int statue) {

    }

    @Override
    public void onPlayListChanged() {

    }

    /**
     * Forgets the previous total, so the next onCurrentTimeGet requests the new length, and zeroes
     * progress in the meantime.
     */
    @Override
    public void onPlayNewSong() {
        mQQTotalTime = 0;
        playingProgress(0, 0);
    }

    /**
     * Renders a qplay song. null resets to the no-song state. Otherwise the title view shows the
     * title plus "-singer" when a singer exists, tv_lyric shows the plain title, and the cover is
     * the album art loaded with QPlayConstants.CARD_GLIDE_STRATEGY, or the default cover when the
     * song has no album.
     */
    @Override
    public void onSongChanged(Data.Song song) {
        if (!TextUtils.equals(mMusicSource, "qplay")) {
            return;
        }
        if (song == null) {
            mAudioTitleTv.setText(R.string.no_song);
            tv_lyric.setText(R.string.no_song);
            showDefaultCover();
            return;
        }
        L.d(TAG, "playingInfo(QQ) : " + song.getTitle());
        mAudioTitleTv.setText(song.getTitle() + (song.getSinger() == null ? "" : "-" + song.getSinger().getTitle()));
        tv_lyric.setText(song.getTitle());

        if (song.getSinger() == null) {
            tv_singer.setText("");
        } else {
            tv_singer.setText(song.getSinger().getTitle());
        }

        if (song.getAlbum() == null) {
            showDefaultCover();
        } else {
            Glide.with(getContext().getApplicationContext()).asBitmap().load(song.getAlbum().getCoverUri())
                    .error(getTheme().drawable(getContext(), R.drawable.theme_ivi_music_cdcover_default))
                    .diskCacheStrategy(QPlayConstants.CARD_GLIDE_STRATEGY)
                    .into(new ImageViewTarget<Bitmap>(mPlayToolCoverIv) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (resource == null) {
                                mPlayToolCoverIvMini.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_music_cdcover_default));
                            } else {
                                mPlayToolCoverIvMini.setImageBitmap(resource);
                            }
                            mPlayToolCoverIv.setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * Applies to qplay only. State 4 shows the pause icon and checks that the shown song matches
     * QQConstant.CURRENT_PLAY_SONG, fetching the current song through the presenter when none is
     * cached. Any other state shows the play icon.
     */
    @Override
    public void onStateChanged(int state) {
        L.i(TAG, "onStateChanged->" + state);
        if (TextUtils.equals(mMusicSource, "qplay")) {
            Theme theme = getTheme();
            if (state != 4) {
                mPlayToolPausePlayIv.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
                mPlayToolPausePlayIvMini.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
            } else {
                mPlayToolPausePlayIv.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
                mPlayToolPausePlayIvMini.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
                if (QQConstant.CURRENT_PLAY_SONG != null) {
                    // A mismatch in either view re-renders the song. Because onSongChanged writes
                    // the title plus "-singer" into mAudioTitleTv, a song with a singer is
                    // re-rendered on each state-4 call.
                    if (!TextUtils.equals(mAudioTitleTv.getText(), QQConstant.CURRENT_PLAY_SONG.getTitle())
                            || !TextUtils.equals(tv_lyric.getText(), QQConstant.CURRENT_PLAY_SONG.getTitle())) {
                        onSongChanged(QQConstant.CURRENT_PLAY_SONG);
                    }
                } else if (mPresenter != null) {
                    mPresenter.getCurrentSong();
                }
            }
        }
    }

    /**
     * Re-skins every colour and icon, choosing pause or play from the service's playing state for
     * this source, then refreshes text and cover through playingInfo.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        mPlayBarView.setBackgroundColor(theme.color(R.color.c_mini_bg));
        mAudioTitleTv.setTextColor(theme.color(R.color.c_t1));
        tv_lyric.setTextColor(theme.color(R.color.c_t1));
        tv_singer.setTextColor(theme.color(R.color.c_t2));
        mAudioAuthorTv.setTextColor(theme.color(R.color.c_t14));
        mPlayMiniView.setBackground(theme.drawable(getContext(), R.drawable.theme_music_scale));
        mPlayToolPreIv.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_prev));
        mPlayToolPreIvMini.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_prev));
        if (MusicServiceManager.get().isPlaying(mMusicSource)) {
            mPlayToolPausePlayIv.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
            mPlayToolPausePlayIvMini.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
        } else {
            mPlayToolPausePlayIv.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
            mPlayToolPausePlayIvMini.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
        }
        mPlayToolNextIv.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_next));
        mPlayToolNextIvMini.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_next));

        // The progress level lives on the drawable, so it is read before the drawable is replaced
        // and written back afterwards; a bar at level 5000 keeps showing half progress under the
        // new theme.
        int level = 0;
        Drawable drawable = vProgress.getDrawable();
        if (drawable != null) {
            level = drawable.getLevel();
        }
        vProgress.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_mirror_play_bar_progress));
        vMiniProgress.setProgressDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_ic_progress_bg));
        drawable = vProgress.getDrawable();
        if (drawable != null) {
            drawable.setLevel(level);
        }
        playingInfo(false);
        postInvalidate();
    }

    @Override
    public void onTotalTimeGet(int total) {
        mQQTotalTime = total;
        L.d(TAG, "onTotalTimeGet: " + total);
    }

    /**
     * Switches to the play icon only when the service confirms this source is not playing;
     * otherwise the icon is left as it is.
     */
    @Override
    public void pause(boolean isUpdate) {
        L.d(TAG, "pause method called");
        if (!MusicServiceManager.get().isPlaying(mMusicSource)) {
            mPlayToolPausePlayIv.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
            mPlayToolPausePlayIvMini.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
       }
    }

    @Override
    public void playingModel(MusicPlaying.MusicPlayModel model, String type) {

    }

    @Override
    public void playingInfo(boolean isUpdate) {
        refreshAudioInfo();
    }

    /**
     * With a presenter present and isQQMusicPlay() false, the incoming percent is replaced by the
     * stored one from getPlayProgress, so callers passing 0 do not clear local or xmly progress.
     * The value is clamped to 0..100 (130 becomes 100). It is applied as level percent times 100,
     * which spans 0..10000, the full Drawable level range, and as the plain percent on the mini
     * bar.
     */
    @Override
    public void playingProgress(long duration, int playPercent) {
        if (mPresenter != null && !mPresenter.isQQMusicPlay()) {
            playPercent = getPlayProgress();
        }
        if (playPercent > 100) playPercent = 100;
        if (playPercent < 0) playPercent = 0;
        L.d(TAG, "source:" + mMusicSource + ", progress:" + playPercent);
        if (vProgress != null) {
            Drawable drawable = vProgress.getDrawable();
            if (drawable != null) {
                drawable.setLevel(playPercent * 100);
            }
        }

        if(vMiniProgress != null){
           vMiniProgress.setProgress(playPercent);
        }
    }

    @Override
    public void playingPosition(int position) {

    }

    @Override
    public void playingTotalLength(long position) {

    }

    @Override
    public void playingBufferProgress(int percent) {

    }

    @Override
    public void updateIsFavi(boolean isFavi) {

    }

    /**
     * Shows the play icon only when the shared MusicPlaying reports an HLS error and this source
     * is not playing; every other case shows pause.
     */
    @Override
    public void resume() {
        L.d(TAG, "resume method called");
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null && musicPlaying.isHlsError() && !MusicServiceManager.get().isPlaying(mMusicSource)) {
            mPlayToolPausePlayIv.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
            mPlayToolPausePlayIvMini.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
        } else {
            mPlayToolPausePlayIv.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
            mPlayToolPausePlayIvMini.setImageDrawable(getTheme().drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
        }
    }

    @Override
    public void refreshList(List<AudioInfo> audioInfoList) {

    }

    @Override
    public void onlyRefreshList(List<AudioInfo> audioInfoList) {

    }

    @Override
    public void loadNoMore(int code) {

    }

    @Override
    public void serverError() {

    }

    /**
     * Applies to the local source only. Shows content as the title, adding a "-curInfo" suffix and
     * setting curInfo as the singer when it is non-empty. It then refreshes progress, which reads
     * the stored percent unless isQQMusicPlay() is true.
     */
    @Override
    public void playMaxDeep(String content, String curInfo) {
        if (!TextUtils.equals(mMusicSource, "local")) {
            return;
        }
        tv_singer.setText(TextUtils.isEmpty(curInfo) ? "" : curInfo);
        mAudioTitleTv.setText(content + (TextUtils.isEmpty(curInfo) ? "" : "-" + curInfo));
        tv_lyric.setText(content);
        playingProgress(0, 0);
    }

    @Override
    public void updatePlayingListSuccess() {

    }

    @Override
    public void setLoadingMoreList(int code) {

    }

    /**
     * show MiniWindow Or BarView
     *
     * @param isMiniWindow true --> show mini window ,false --> show bar view
     */
    public void showMiniWindowOrBarView(boolean isMiniWindow) {
        if (isMiniWindow) {
            if ("radio".equals(mMusicSource)) {
                if (vMiniProgress != null) {
                    vMiniProgress.setVisibility(GONE);
                }
            } else {
                if (vMiniProgress != null) {
                    vMiniProgress.setVisibility(VISIBLE);
                }
            }
            mPlayMiniView.setVisibility(VISIBLE);
            mPlayBarView.setVisibility(GONE);
        } else {
            mPlayMiniView.setVisibility(GONE);
            mPlayBarView.setVisibility(VISIBLE);
        }
    }

    /**
     * wl 模式play 处理
     */
    public void wlModeKeyPlay() {
        L.d(TAG, "wlModeKeyPlay() ->> mMusicSource: " + mMusicSource);
        if (!MusicServiceManager.get().isPlaying(mMusicSource) && mPresenter != null) {
            if(isPlayListNotEmpty()) {
                mPresenter.playOrResume("ECP_EVENT");
            }else {
                mPresenter.pausePlayingMusic("ECP_EVENT");
            }
        }
    }

}
