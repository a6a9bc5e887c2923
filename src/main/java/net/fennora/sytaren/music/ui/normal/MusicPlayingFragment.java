/*
 * Shows the track that is playing now and handles its controls: title, artist, a cover with a
 * blurred copy as background, a progress bar, play/pause, previous/next, play mode, and for the
 * "xmly" source also collection, rewind and forward. It is the IPlaying view for PlayingPresenter,
 * which pushes progress, mode, song and list changes back through the overridden callbacks, while
 * button clicks and the OnWrcKeyListener key callbacks turn into presenter calls. The source type
 * held in mPlaySource picks one of two list windows and which callbacks act: "qplay" uses
 * mQQWindow and the Data.Song callbacks, and other sources use mWindow and AudioInfo data.
 * currentLength and totalLength, both in milliseconds, are shared by the progress callbacks and
 * the 15-second seek helpers. initView must run findView, then initPresenter, then init, because
 * init reads the presenter's playing list.
 */
package net.fennora.sytaren.music.ui.normal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.qqmusic.third.api.contract.Data;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.RunnableWithParameter;
import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.ISettingChangeListener;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.presenter.PlayingPresenter;
import net.fennora.sytaren.music.utils.BlurUtil;
import net.fennora.sytaren.music.utils.CBMusicUtils;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.view.ClickPlayStatusListener;
import net.fennora.sytaren.music.view.IPlaying;
import net.fennora.sytaren.music.view.PlayingListWindow;
import net.fennora.sytaren.music.view.QQPlayingListWindow;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GlideClrcleTransform;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MusicPlayingFragment extends MusicBaseFragment implements IPlaying, OnWrcKeyListener, ISettingChangeListener {

    public static final String TAG = "MusicPlayingFragment";
    /**
     * Runs on the main thread and carries both the delayed seek and the posted loadCover call;
     * onDestroyView clears every pending callback on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LinearLayout ll_seekbar;
    private TextView tv_name;
    private TextView tv_src_name;
    private ImageView img_model;
    private ImageView rl_play_list;
    private TextView tv_empty_page;
    private SeekBar sb_progress;
    private View vBack;
    /**
     * Only one of the two list windows is used at a time: init hides mQQWindow for non-"qplay"
     * sources and hides mWindow for "qplay".
     */
    private PlayingListWindow mWindow;
    private QQPlayingListWindow mQQWindow;
    private TextView tv_start;
    private TextView tv_end;
    private ImageView img_music_prev;
    private ImageView img_music_next;
    private ImageView img_music_playpause;
    private ImageView vBackground;
    private ConstraintLayout mCoverLayout;
    /**
     * Stays null until init gets past its album check, and a null list skips the empty-list guard
     * in mSingleClickListener. refreshList and onlyRefreshList clear and refill it in place.
     */
    private List<AudioInfo> mAudioList;
    private ImageView img_music_cover_bg;
    private ImageView img_music_cover;

    /**
     * Set in initView as 92% of the screen width minus 6dp, so a 1080-pixel-wide screen where 6dp
     * is 18 pixels gives (int)(993.6 - 18) = 975. Half of it is the corner radius used for network
     * covers.
     */
    private int mImageSize;

    /**
     * 文台相关UI
     **/
    private ImageView mIvCollection;
    /**
     * Rewind and forward are wired to mQuickSingleClickListener in init, not to the shared
     * mSingleClickListener.
     */
    private ImageView mIvRewind;
    private ImageView mIvForward;
    /**
     * Shown only when the source is "xmly"; init sets this on every run.
     */
    private ViewGroup vButton;

    private PlayingPresenter presenter;

    /**
     * Read from the "position" argument; Bundle.getInt gives 0 when the key is absent. It is
     * passed to presenter.init and picks the title in init only when it falls inside the playing
     * list.
     */
    private int position = 0;

    /**
     * Built with 0, where the other listener is built with 500, and handles only the rewind and
     * forward buttons.
     */
    private OnSingleClickListener mQuickSingleClickListener = new OnSingleClickListener(0) {
        @Override
        public void onSingleClick(View v) {
            // Each tap moves the target by 15 seconds and restarts the 500 ms delay before the
            // real seek, so rapid taps add up into one final seek.
            if (v.getId() == R.id.fragment_xmly_play_iv_rewind) {
                // do seekRewind
                seekRewind();
            } else if (v.getId() == R.id.fragment_xmly_play_iv_forward) {
                // do fast forward
                seekForward();
            }
        }
    };
    /**
     * Handles mode, previous, next, play/pause, back, collection and play-list clicks, but does so
     * only after a saved album for the current source can be read.
     */
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener(500) {
        /**
         * 当音乐列表不为空的时候，执行正常任务
         * 当音乐列表为空的时候，点击模式、上一首、下一首、播放暂停仅重置模式图标并提示列表为空
         * @param v
         */
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.iv_model
                    || v.getId() == R.id.img_music_prev
                    || v.getId() == R.id.img_music_next
                    || v.getId() == R.id.img_music_playpause) {
                // The check needs mAudioList to be non-null, so while init has not created the
                // list these buttons fall through to the normal path.
                if (mAudioList != null && mAudioList.size() == 0 && !presenter.isQQMusicPlay()) {
                    img_model.setImageResource(R.drawable.music_order_selector);
                    CToast.show(getString(R.string.empty_music_list));
                    return;
                }
            }
            // With no MusicPlaying instance every button here does nothing, the back button
            // included.
            if (MusicPlayingManager.get().getMusicPlaying() != null) {
                AudioAlbum album;
                // The preference key comes from getPlaySource(): "qplay", "xmly" and "radio" each
                // have their own key, and any other source reads SP_PLAYING_ALBUM. Any exception
                // while reading or parsing ends the click with no action.
                try {
                    if (TextUtils.equals(getPlaySource(), "qplay")) {
                        album = GsonUtils.fromJson(SpMusicUtil.getString(getContext(), "SP_QQ_PLAYING_ALBUM", ""), AudioAlbum.class);
                    } else if (TextUtils.equals(getPlaySource(), "xmly")) {
                        album = GsonUtils.fromJson(SpMusicUtil.getString(getContext(), "SP_XMLY_PLAYING_ALBUM", ""), AudioAlbum.class);
                    } else if (TextUtils.equals(getPlaySource(), "radio")) {
                        album = GsonUtils.fromJson(SpMusicUtil.getString(getContext(), "SP_RADIO_PLAYING_ALBUM", ""), AudioAlbum.class);
                    } else {
                        album = GsonUtils.fromJson(SpMusicUtil.getString(getContext(), "SP_PLAYING_ALBUM", ""), AudioAlbum.class);
                    }
                } catch (Exception e) {
                    return;
                }
                // A null album blocks every action except back, unless the presenter reports
                // "qplay" playback, which works without a saved album.
                if (album == null && v.getId() != R.id.img_back && !presenter.isQQMusicPlay()) {
                    return;
                }
                if (v.getId() == R.id.img_music_next) {
                    presenter.next("BTN_CLICK");
                } else if (v.getId() == R.id.img_music_prev) {
                    presenter.prevous("BTN_CLICK");
                } else if (v.getId() == R.id.iv_model) {
                    presenter.switchNextModel();
                    resetClickTime();
                } else if (v.getId() == R.id.img_music_playpause) {
                    presenter.pauseOrResume("BTN_CLICK", 1);
                } else if (v.getId() == R.id.img_back) {
                    mActivity.onBackPressed();
                } else if (v.getId() == R.id.fragment_xmly_play_iv_col) {
                    presenter.addOrCancelCollection();
                } else if (v.getId() == R.id.rl_play_list) {
                    // For "qplay" the QQ window is only made visible. mWindow is first reloaded
                    // for the current source so it scrolls to fresh data.
                    if (presenter.isQQMusicPlay()) {
                        mQQWindow.setVisibility(View.VISIBLE);
                    } else if (mWindow != null) {
                        mWindow.refreshDataAndSmoothScrollTo(getPlaySource());
                        mWindow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Binds every view and attaches the listeners that do not depend on the source; the mode,
     * collection, rewind and forward listeners are attached later in init, which needs these views
     * already bound.
     */
    private void findView(View mRootView) {
        ll_seekbar = mRootView.findViewById(R.id.ll_seekbar);
        tv_name = mRootView.findViewById(R.id.tv_name);
        tv_src_name = mRootView.findViewById(R.id.tv_src_name);
        img_model = mRootView.findViewById(R.id.iv_model);
        rl_play_list = mRootView.findViewById(R.id.rl_play_list);
        sb_progress = mRootView.findViewById(R.id.sb_progress);
        // The bar is disabled, so the user cannot drag it and progress changes only from code.
        sb_progress.setEnabled(false);
        tv_start = mRootView.findViewById(R.id.tv_start);
        tv_end = mRootView.findViewById(R.id.tv_end);
        tv_empty_page = mRootView.findViewById(R.id.tv_empty_page);
        img_music_prev = mRootView.findViewById(R.id.img_music_prev);
        img_music_next = mRootView.findViewById(R.id.img_music_next);
        img_music_playpause = mRootView.findViewById(R.id.img_music_playpause);
        mIvCollection = mRootView.findViewById(R.id.fragment_xmly_play_iv_col);
        mIvRewind = mRootView.findViewById(R.id.fragment_xmly_play_iv_rewind);
        mIvForward = mRootView.findViewById(R.id.fragment_xmly_play_iv_forward);
        vButton = mRootView.findViewById(R.id.ll_button);

        vBack = mRootView.findViewById(R.id.img_back);
        img_music_cover = mRootView.findViewById(R.id.img_music_cover);
        img_music_cover_bg = mRootView.findViewById(R.id.img_music_cover_bg);
        // isWrcGuideShow() returns false here, so the previous button always ends up visible.
        img_music_prev.setVisibility(isWrcGuideShow() ? View.GONE : View.VISIBLE);
        rl_play_list.setOnClickListener(mSingleClickListener);
        img_music_prev.setOnClickListener(mSingleClickListener);
        img_music_next.setOnClickListener(mSingleClickListener);
        img_music_playpause.setOnClickListener(mSingleClickListener);
        vBack.setOnClickListener(mSingleClickListener);

        vBackground = mRootView.findViewById(R.id.iv_blur);
        mCoverLayout = mRootView.findViewById(R.id.cl_cover);
        mCoverLayout.setVisibility(View.VISIBLE);

        mWindow = mRootView.findViewById(R.id.fragment_xmly_play_iv_foreground);
        mQQWindow = mRootView.findViewById(R.id.qq_list_window);
    }

    /**
     * Rebuilds the screen from the current MusicPlaying instance. It returns early with no
     * instance, shows only a generic title when there is no album, and shows the empty page when
     * the presenter's playing list is empty. It runs from initView and again on list updates and
     * on the speech list-change event, and it needs presenter to be set before it reaches
     * getPlayingList.
     */
    private void init() {
        L.d(TAG, "init");
        MusicPlaying ctrl = MusicPlayingManager.get().getMusicPlaying();
        if (ctrl == null) {
            return;
        }
        // Caches the source on every run, so getPlaySource() returns this value from now on
        // instead of asking MusicPlaying each time.
        mPlaySource = ctrl.getCurrentMusicType();
        if (presenter != null) {
            presenter.updatePlaySource(mPlaySource);
        }
        vButton.setVisibility("xmly".equals(mPlaySource) ? View.VISIBLE : View.GONE);
        mIvCollection.setOnClickListener(mSingleClickListener);
        mIvRewind.setOnClickListener(mQuickSingleClickListener);
        mIvForward.setOnClickListener(mQuickSingleClickListener);
        // "qplay" gets the mode listener here because the no-album return below would otherwise
        // skip it; other sources get it only once an album exists.
        if ("qplay".equals(mPlaySource)) {
            img_model.setOnClickListener(mSingleClickListener);
            tv_src_name.setVisibility(View.VISIBLE);
            mWindow.setVisibility(View.GONE);
        } else {
            mQQWindow.setVisibility(View.GONE);
        }
        AudioAlbum album = ctrl.getPlayingAudioAlbum();
        // With no album, "local", "xmly" and "radio" each get their own title string, and any
        // other type, null included, gets the music_qq_music string.
        if (album == null) {
            if ("local".equals(ctrl.getCurrentMusicType())) {
                tv_name.setText(getString(R.string.native_player));
            } else if ("xmly".equals(ctrl.getCurrentMusicType())) {
                tv_name.setText(getString(R.string.network_xmly));
            } else if ("radio".equals(ctrl.getCurrentMusicType())) {
                tv_name.setText(getString(R.string.network_radio));
            } else {
                tv_name.setText(getString(R.string.music_qq_music));
            }
            return;
        }
        MusicPlaying.MusicPlayModel model = ctrl.getPlayModel();
        if ("radio".equals(album.getSource())) {
            img_model.setImageResource(R.drawable.music_order_selector);
        } else {
            img_model.setImageResource(R.drawable.music_order_selector);
            if ("xmly".equals(album.getSource())) {
                // The collection button is shown only when a non-empty xmly_access_token is
                // stored.
                String access_token = SpMusicUtil.getString(getContext(), "xmly_access_token", "");
                if (TextUtils.isEmpty(access_token)) {
                    mIvCollection.setVisibility(View.GONE);
                } else {
                    mIvCollection.setVisibility(View.VISIBLE);
                }
            }
        }
        img_model.setOnClickListener(mSingleClickListener);
        // Passes a null source. playingModel leaves the icon alone for radio albums and for
        // "qplay".
        playingModel(model, null);
        // Blanks the cover and shows the empty page before the list is known; the branches below
        // or playingInfo replace this state.
        vBackground.setVisibility(View.INVISIBLE);
        img_music_cover.setImageResource(R.drawable.transparent);
        tv_empty_page.setVisibility(View.VISIBLE);

        // A new list object on each run, so contents from an earlier run are dropped.
        mAudioList = new ArrayList<>();
        List<AudioInfo> list = presenter.getPlayingList();
        if (list.size() == 0) {
            // Uses the album name as the title only for non-local albums with a name; otherwise it
            // uses the native player string, and only if context is still set.
            if (!TextUtils.isEmpty(album.getName()) && !"local".equals(album.getSource())) {
                tv_name.setText(album.getName());
            } else {
                if (context != null) {
                    tv_name.setText(context.getString(R.string.native_player));
                }
            }
            vBackground.setVisibility(View.INVISIBLE);
            img_music_cover.setImageResource(R.drawable.transparent);
            // A "qplay" source keeps the seek bar visible and hides the empty page, because its
            // list does not come from getPlayingList.
            if (TextUtils.equals(getPlaySource(), "qplay")) {
                tv_empty_page.setVisibility(View.GONE);
                ll_seekbar.setVisibility(View.VISIBLE);
            } else {
                tv_empty_page.setVisibility(View.VISIBLE);
                ll_seekbar.setVisibility(View.INVISIBLE);
            }
            tv_src_name.setText("");
            img_model.setImageResource(R.drawable.music_order_selector);
            return;
        }
        tv_empty_page.setVisibility(View.GONE);
        ll_seekbar.setVisibility(View.VISIBLE);
        mAudioList.addAll(list);
        // With position 5 and a 3-item list the title is left as it was; playingInfo below can
        // still set it from the playing track.
        if (position >= 0 && position < list.size()) {
            tv_name.setText(list.get(position).getTitle());
        }
        playingInfo(false);
    }

    /**
     * Must run before init. The presenter is built with getPlaySource(), which at this point falls
     * back to the current MusicPlaying type because mPlaySource is still empty.
     */
    private void initPresenter() {
        Bundle arg = getArguments();
        if (arg != null) {
            position = arg.getInt("position");
        }
        presenter = new PlayingPresenter(mActivity, getPlaySource());
        presenter.init(mActivity, this, position);
    }

    /**
     * Adds 15000 ms to currentLength and clamps to totalLength, so 170000 of 180000 becomes 185000
     * and is clamped to 180000. ctrl.playPause is called at once, and the runnable posted after
     * 500 ms runs the real seek and then playResume. Any earlier pending seek is removed first.
     * The text uses milliseconds and the bar uses seconds.
     */
    private void seekForward() {
        long seekTo = currentLength + 15 * 1000;
        L.d(TAG, "currentLength seekForward " + currentLength + " length " + seekTo);
        if (seekTo > totalLength)
            seekTo = totalLength;
        currentLength = seekTo;
        L.d(TAG, "currentLength seekForward " + currentLength);
        MusicPlaying ctrl = MusicPlayingManager.get().getMusicPlaying();
        if (presenter != null && ctrl != null) {
            mRealSeekRunnable.setParameter(seekTo);
            mHandler.removeCallbacks(mRealSeekRunnable);
            ctrl.playPause("BTN_CLICK");
            mHandler.postDelayed(mRealSeekRunnable, 500);
            tv_start.setText(MusicUtils.convertMusicDur2Time((int) currentLength));
            sb_progress.setProgress((int) (currentLength / 1000));
        }
    }

    /**
     * Subtracts 15000 ms; a negative result becomes 1 ms, so 9000 gives -6000 and then 1, which
     * the bar shows as 0 seconds. The pause, delayed seek and resume follow the same order as
     * seekForward.
     */
    private void seekRewind() {
        long seekTo = currentLength - 15 * 1000;
        if (seekTo < 0) seekTo = 1;
        currentLength = seekTo;
        L.d(TAG, "currentLength seekRewind " + currentLength);
        MusicPlaying ctrl = MusicPlayingManager.get().getMusicPlaying();
        if (presenter != null && ctrl != null) {
            mRealSeekRunnable.setParameter(seekTo);
            mHandler.removeCallbacks(mRealSeekRunnable);
            ctrl.playPause("BTN_CLICK");
            mHandler.postDelayed(mRealSeekRunnable, 500);
            tv_start.setText(MusicUtils.convertMusicDur2Time((int) currentLength));
            sb_progress.setProgress((int) (currentLength / 1000));
        }
    }

    /**
     * Both are in milliseconds. currentLength changes in playingInfo when played millis are
     * positive, in playingProgress when progress is non-zero, and in the seek helpers. totalLength
     * is set only from the track duration in playingInfo, not in playingTotalLength.
     */
    private long currentLength;
    private long totalLength;

    /**
     * With ignore false, or with no context, it only blanks the cover and hides the background.
     * Otherwise it shows the default cover and a background: the plain drawable when
     * Config.isFord() is true, or else a blurred copy made through BlurUtil with 5 and 15, set
     * when the Single succeeds. On a blur error the background is left as it was.
     */
    private void showDefaultCover(boolean ignore) {
        img_music_cover_bg.setVisibility(View.INVISIBLE);
        if (!ignore || getContext() == null) {
            vBackground.setVisibility(View.INVISIBLE);
            img_music_cover.setImageResource(R.drawable.transparent);
            return;
        }
        img_music_cover.setImageResource(R.drawable.music_cover_default);
        if (Config.isFord()) {
            vBackground.setVisibility(View.VISIBLE);
            vBackground.setBackgroundResource(R.drawable.bg_blur_def);
            return;
        }
        // Decodes the same drawable that the other branch sets directly, so BlurUtil gets a Bitmap
        // to work on.
        Bitmap bitmapMask = BitmapFactory.decodeResource(getResources(), R.drawable.bg_blur_def);
        BlurUtil.getForegroundDrawable(bitmapMask, 5, 15, mActivity).subscribe(new SingleObserver<Drawable>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull Drawable drawable) {
                vBackground.setVisibility(View.VISIBLE);
                vBackground.setBackground(drawable);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }
        });
    }

    /**
     * Runs the artwork bitmap through Glide with GlideClrcleTransform and the application context,
     * so the request follows the application lifecycle, not this fragment's. On success it shows
     * the cover and its blurred copy as background; on failure it falls back to
     * showDefaultCover(true) while the fragment is attached.
     */
    private void showLocalMusicCover(Bitmap bitmap) {
        Glide.with(mActivity.getApplicationContext())
                .asBitmap()
                .apply(
                        RequestOptions.bitmapTransform(new GlideClrcleTransform()).error(R.drawable.music_cover_default).placeholder(R.drawable.music_cover_default)
                )
                .load(bitmap)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (getContext() != null) {
                            showDefaultCover(true);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        img_music_cover_bg.setVisibility(View.VISIBLE);
                        img_music_cover.setImageBitmap(resource);
                        BlurUtil.getForegroundDrawable(resource, 5, 15, mActivity).subscribe(new SingleObserver<Drawable>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onSuccess(@NonNull Drawable drawable) {
                                vBackground.setBackground(drawable);
                                vBackground.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }
                        });
                    }
                });

    }

    /**
     * Used for both "xmly" and "radio" tracks. It loads the track cover URL, or the album cover
     * when the track cover is empty, with corners of half mImageSize. Load failures and any
     * exception while building the request both end in the default cover.
     */
    private void showXMLYCover(AudioInfo info) {
        try {
            String cover = info.getCover();
            Glide.with(mActivity.getApplicationContext())
                    .asBitmap()
                    .apply(
                            RequestOptions
                                    .bitmapTransform(new RoundedCorners(mImageSize / 2))
                                    .error(R.drawable.music_cover_default)
                                    .placeholder(R.drawable.music_cover_default)
                    )
                    .load(TextUtils.isEmpty(cover) ? info.getAlbumCover() : cover)
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (getContext() != null) {
                                showDefaultCover(true);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            img_music_cover_bg.setVisibility(View.VISIBLE);
                            img_music_cover.setImageBitmap(resource);
                            BlurUtil.getForegroundDrawable(resource, 5, 15, mActivity).subscribe(new SingleObserver<Drawable>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onSuccess(@NonNull Drawable drawable) {
                                    vBackground.setBackground(drawable);
                                    vBackground.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {

                                }
                            });
                        }
                    });
        } catch (Exception e) {
            if (getContext() != null) {
                showDefaultCover(true);
            }
        }
    }

    /**
     * Holds the target position in milliseconds between the tap and the delayed run. When it fires
     * it seeks through the presenter and then resumes through MusicPlaying with "BTN_CLICK", but
     * only if both still exist.
     */
    private final RunnableWithParameter<Long> mRealSeekRunnable = new RunnableWithParameter<Long>() {
        private long mLength;

        @Override
        public void run() {
            MusicPlaying ctrl = MusicPlayingManager.get().getMusicPlaying();
            if (presenter != null && ctrl != null) {
                presenter.seekTo(mLength);
                ctrl.playResume("BTN_CLICK");
            }
        }

        @Override
        public Long getParameter() {
            return mLength;
        }

        @Override
        public void setParameter(Long length) {
            mLength = length;
        }
    };

    private boolean isWrcGuideShow() {
        return false;
    }

    @Override
    public int getRangeView() {
        return R.layout.fragment_music_playing;
    }


    /**
     * Brings the play/pause icon in line when the service is already playing as the view comes up.
     */
    @Override
    public void initSuccess() {
        if (MusicServiceManager.get().isPlaying()) {
            resume();
        }
    }

    /**
     * The order matters: the views must be bound first, mImageSize must be set before any cover
     * load, and the presenter must exist before init. Afterwards only the list window for the
     * current source is filled.
     */
    @Override
    public void initView(View rootView) {
        findView(rootView);
        mImageSize = (int) (ScreenUtils.getScreenWidth(mActivity) * 0.92 - ScreenUtils.dp2px(mActivity, 6));
        L.i(TAG, "cover image size:" + mImageSize);
        initPresenter();
        init();
        if (presenter.isQQMusicPlay()) {
            mQQWindow.onPlayListChanged();
        } else {
            mWindow.initData(getPlaySource());
        }
    }

    @Override
    public void lazyLoadInfo() {

    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    /**
     * Tells the presenter the view is usable only while the fragment is added.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Switches the collection icon between its collected and uncollected images.
     */
    @Override
    public void updateIsFavi(boolean is_favourite) {
        if (is_favourite) {
            mIvCollection.setImageResource(R.drawable.xmly_play_collected);
        } else {
            mIvCollection.setImageResource(R.drawable.xmly_play_uncollected);
        }
    }

    /**
     * Runs init again, so title, empty state and list are rebuilt from the presenter's current
     * playing list.
     */
    @Override
    public void updatePlayingListSuccess() {
        init();
    }

    /**
     * Does nothing for "qplay" or before init has created mAudioList; otherwise it empties the
     * list, clears mWindow and zeroes the bar.
     */
    @Override
    public void clearAllStatus() {
        if (mAudioList != null && !presenter.isQQMusicPlay()) {
            mAudioList.clear();
            if (mWindow != null) {
                mWindow.clearAllStatus();
            }
            sb_progress.setProgress(0);
        }
    }

    /**
     * Posts to the UI thread, since the caller may be on another thread. Code -1 shows the network
     * toast and any other code shows the last-position toast.
     */
    @Override
    public void loadNoMore(int code) {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (code == -1) {
                    Toast.makeText(context, R.string.stander_network_avoid, Toast.LENGTH_SHORT).show();
                } else {
                    CToast.show(R.string.the_curr_is_the_last_position);
                }
            });
        }
    }

    @Override
    public void setLoadingMoreList(int position) {

    }

    private String mPlaySource;

    /**
     * Returns the cached source when set; otherwise it returns the current MusicPlaying type
     * without caching it, and the empty or null cached value when there is no instance.
     */
    public String getPlaySource() {
        if (TextUtils.isEmpty(mPlaySource)) {
            MusicPlaying ctrl = MusicPlayingManager.get().getMusicPlaying();
            if (ctrl != null) {
                return ctrl.getCurrentMusicType();
            }
        }
        return mPlaySource;
    }

    /**
     * Consumes back only to close a visible mWindow; mQQWindow is not closed here.
     */
    @Override
    public boolean onBackPressed() {
        if (mWindow != null && mWindow.getVisibility() == View.VISIBLE) {
            mWindow.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPressed();
    }


    /**
     * The isRegistered check keeps a second register call from throwing; the matching unregister
     * is in onDestroyView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Enter slides up from the bottom and exit slides back down, chosen only by the enter flag.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(context, R.anim.bottom_top_in);
        } else {
            return AnimationUtils.loadAnimation(context, R.anim.top_bottom_out);
        }
    }

    /**
     * Uses the time as given for both the text and the bar, unlike playingProgress, which divides
     * by 1000 for the bar; onTotalTimeGet sets the max in the same unit as this value.
     */
    @Override
    public void onCurrentTimeGet(int time) {
        tv_start.setText(MusicUtils.convertMusicDur2Time(time));
        sb_progress.setProgress(time);
    }

    /**
     * Tears down in this order: presenter, event subscription, the presenter link on MusicPlaying,
     * then any pending seek or posted cover load on the handler.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
        }
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MusicPlaying ctrl = MusicPlayingManager.get().getMusicPlaying();
        if (ctrl != null) {
            ctrl.setPlayingPresenter(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onError(String message) {
        CToast.show(message);
    }

    @Override
    public void onExecuteError(String message, int reason) {

    }

    @Override
    public void onHlsException() {

    }

    /**
     * Events are plain strings compared with EventConstants values. The cover load is posted, not
     * run inline, so it runs after the current main-thread message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (EventConstants.DOWNLOAD_COMPLETE.VALUE.equals(event)) {
            presenter.refreshDownloadList();
        } else if (EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE.equals(event)) {
            init();
        } else if (EventConstants.ON_GET_PIC_COMPLETE.VALUE.equals(event)) {
            mHandler.post(this::loadCover);
        }
    }

    /**
     * Needs a MusicPlaying instance with both album and track set. It skips albums whose source
     * differs from getPlaySource(), so a late cover for another source is not shown. Local tracks
     * show their title and artist and load artwork by parsed song and album ids, with a null id
     * giving 0; a parse or artwork error shows the default cover. "xmly" and "radio" load a
     * network cover, and other sources do nothing here.
     */
    public void loadCover() {
        L.i(TAG, "=========loadCover==========" + mImageSize);
        MusicPlaying ctrl = MusicPlayingManager.get().getMusicPlaying();
        if (ctrl != null) {
            AudioAlbum album = ctrl.getPlayingAudioAlbum();
            AudioInfo info = ctrl.getPlayingAudioInfo();
            if (album == null || info == null) {
                L.e(TAG, "playing audio is null");
                return;
            }
            if (!TextUtils.equals(album.getSource(), getPlaySource())) {
                L.i(TAG, "play source is not same");
                return;
            }
            L.i(TAG, "playing audio is:" + info.getTitle());
            if ("local".equals(album.getSource())) {
                tv_name.setText(info.getTitle());
                tv_src_name.setText(info.getArtist());
                try {
                    int albumId = (info.getAlbumId() != null) ? (Integer.parseInt(info.getAlbumId())) : 0;
                    int songId = (info.getId() != null) ? Integer.parseInt(info.getId()) : 0;
                    Bitmap bitmap = CBMusicUtils.getArtworkBitmap(mActivity, songId, albumId);
                    showLocalMusicCover(bitmap);
                } catch (Exception e) {
                    showDefaultCover(true);
                }
            } else if ("xmly".equals(album.getSource()) ||
                    "radio".equals(album.getSource())) {
                showXMLYCover(info);
            }
        }
    }

    /**
     * Each key press replaces the presenter's click listener with one that records this key's
     * action on success, then toggles play with the "WRC_CLICK" origin. Returning true marks the
     * key as handled.
     */
    @Override
    public boolean onRightDownKey(int type) {
        presenter.setClickStatusListener(new ClickPlayStatusListener() {
            @Override
            public void clickPlaySuccess(AudioAlbum album, AudioInfo info) {
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MUSIC_PALYER_PLAYPAUSE_F.toString());
            }

            @Override
            public void clickPlayFail() {

            }
        });
        presenter.pauseOrResume("WRC_CLICK", 1);
        return true;
    }

    /**
     * Returns -1 from the center key handlers, and the mini left and right keys return false, so
     * this fragment does not act on them.
     */
    @Override
    public int onCenterKey(int type) {
        return -1;
    }

    @Override
    public boolean onRightUpKey(int type) {
        presenter.setClickStatusListener(new ClickPlayStatusListener() {
            @Override
            public void clickPlaySuccess(AudioAlbum album, AudioInfo info) {
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MUSIC_PALYER_NEXT_F.toString());
            }

            @Override
            public void clickPlayFail() {

            }
        });
        presenter.next("WRC_CLICK");
        return true;
    }

    @Override
    public boolean onMiniRightKey(int type) {
        return false;

    }

    /**
     * Only records the action through MobclickAgent; no playback call is made.
     */
    @Override
    public boolean onLeftDownKey(int type) {
        MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MUSIC_PALYER_MORE_F.toString());
        return true;
    }

    @Override
    public boolean onLeftUpKey(int type) {
        presenter.setClickStatusListener(new ClickPlayStatusListener() {
            @Override
            public void clickPlaySuccess(AudioAlbum album, AudioInfo info) {
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MUSIC_PALYER_PRE_F.toString());
            }

            @Override
            public void clickPlayFail() {

            }
        });
        presenter.prevous("WRC_CLICK");
        return true;
    }

    @Override
    public boolean onMiniLeftKey(int type) {
        return false;
    }

    @Override
    public int onMiniCenterKey(int type) {
        return -1;
    }

    /**
     * Only the QQ list window reacts to play-list changes reported here.
     */
    @Override
    public void onPlayListChanged() {
        if (mQQWindow != null) {
            mQQWindow.onPlayListChanged();
        }
    }

    /**
     * Maps 0 to order and 1 to single; every other value, negatives included, shows the random
     * icon.
     */
    @Override
    public void onPlayModeChanged(int model) {
        if (model == 0) {
            img_model.setImageResource(R.drawable.music_order_selector);
        } else if (model == 1) {
            img_model.setImageResource(R.drawable.music_single_selector);
        } else {
            img_model.setImageResource(R.drawable.music_random_selector);
        }
    }

    /**
     * Clears progress, buffer and both time texts for non-"qplay" sources before the new track
     * reports its own values.
     */
    @Override
    public void onPlayNewSong() {
        if (presenter.isQQMusicPlay()) {
            return;
        }
        sb_progress.setProgress(0);
        sb_progress.setSecondaryProgress(0);
        tv_start.setText(MusicUtils.convertMusicDur2Time(0));
        tv_end.setText(MusicUtils.convertMusicDur2Time(0));
    }

    /**
     * For "qplay" it leaves the screen when the presenter is not connected and otherwise hands
     * over to presenter.onSongPlayError. Every other source refreshes its track info.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mActivity != null && presenter != null && presenter.isQQMusicPlay() && !presenter.isConnected()) {
            mActivity.onBackPressed();
            return;
        }
        L.d(TAG, "MusicPlayingFragment-->onResume");
        if (presenter.isQQMusicPlay()) {
            presenter.onSongPlayError();
            return;
        }
        playingInfo(false);
    }

    /**
     * Acts only for non-"qplay" playback with a track that has a title. The lengths and the
     * source-specific artist, collection and cover steps also need an album; a "radio" album gets
     * only the title here.
     */
    @Override
    public void playingInfo(boolean isTransAudio) {
        L.d(TAG, "playingInfo - start");
        tv_empty_page.setVisibility(View.GONE);
        MusicPlaying ctrl = MusicPlayingManager.get().getMusicPlaying();
        if (ctrl != null && !presenter.isQQMusicPlay()) {
            AudioInfo info = ctrl.getPlayingAudioInfo();
            AudioAlbum album = ctrl.getPlayingAudioAlbum();
            if (info != null && !TextUtils.isEmpty(info.getTitle())) {
                L.d(TAG, "playingInfo : " + info.getTitle());
                tv_name.setText(info.getTitle());
                if (album != null) {
                    // A zero played value keeps the last known position, so the seek helpers still
                    // start from it.
                    if (info.getPlayed_mills() > 0) {
                        currentLength = info.getPlayed_mills();
                        L.d(TAG, "currentLength playingInfo " + currentLength);
                    }
                    totalLength = info.getDuration();
                    if ("xmly".equals(album.getSource())) {
                        tv_src_name.setVisibility(View.VISIBLE);
                        tv_src_name.setText(TextUtils.isEmpty(info.getArtist()) ? "" : (info.getArtist()));
                        if (info.is_favourite()) {
                            mIvCollection.setImageResource(R.drawable.xmly_play_collected);
                        } else {
                            mIvCollection.setImageResource(R.drawable.xmly_play_uncollected);
                        }
                        loadCover();
                    } else if ("local".equals(album.getSource())) {
                        tv_src_name.setVisibility(View.VISIBLE);
                        if (context != null) {
                            String sourceText = context.getResources().getString(R.string.music_source_from) + context.getResources().getString(R.string.native_player);
                        }
                        tv_src_name.setText(info.getArtist());
                        loadCover();
                    } else if ("qplay".equals(album.getSource())) {
                        tv_src_name.setVisibility(View.VISIBLE);
                        if (context != null) {
                            String sourceText = context.getResources().getString(R.string.music_source_from) + context.getResources().getString(R.string.music_qq_music);
                        }
                        tv_src_name.setText(info.getArtist());
                        // When isTransAudio is true the cover is blanked instead of loaded.
                        if (isTransAudio) {
                            showDefaultCover(false);
                        } else {
                            loadCover();
                        }
                    }
                }
            }
        }
    }

    /**
     * Java binds && tighter than ||, so this returns for a radio album (case-insensitive) or for a
     * "qplay" cached source, whatever the album is. A null model or any other value leaves the
     * icon unchanged.
     */
    @Override
    public void playingModel(MusicPlaying.MusicPlayModel model, String source) {
        MusicPlaying ctrl = MusicPlayingManager.get().getMusicPlaying();
        AudioAlbum album = null;
        if (ctrl != null) {
            album = ctrl.getPlayingAudioAlbum();
        }
        if (album != null && "radio".equalsIgnoreCase(album.getSource()) || "qplay".equals(mPlaySource)) {
            return;
        }
        if (model == MusicPlaying.MusicPlayModel.Order) {
            img_model.setImageResource(R.drawable.music_order_selector);
        } else if (model == MusicPlaying.MusicPlayModel.Single) {
            img_model.setImageResource(R.drawable.music_single_selector);
        } else if (model == MusicPlaying.MusicPlayModel.Random) {
            img_model.setImageResource(R.drawable.music_random_selector);
        }
    }


    /**
     * Forwards the index to mWindow so it can mark the playing row.
     */
    @Override
    public void playingPosition(int position) {
        if (mWindow != null) {
            mWindow.setPlayingPosition(position);
        }
    }

    /**
     * Ignored for "qplay". Progress is in milliseconds: 125400 shows as its time text and sets the
     * bar to 125. A zero value still updates the views but leaves currentLength as it was.
     */
    @Override
    public void playingProgress(long currentProgress, int currentSecondProgress) {
        if (presenter.isQQMusicPlay()) {
            return;
        }
        if (currentProgress != 0)
            currentLength = currentProgress;
        L.d(TAG, "currentLength playingProgress " + currentLength);
        tv_start.setText(MusicUtils.convertMusicDur2Time((int) currentProgress));
        sb_progress.setProgress((int) (currentProgress / 1000));
    }


    /**
     * Scales the percentage to the bar's max in integer math, multiplying first: max 240 at 33%
     * gives 240 * 33 / 100 = 79.
     */
    @Override
    public void playingBufferProgress(int per) {
        if (presenter.isQQMusicPlay()) {
            return;
        }
        int secondaryProgress = sb_progress.getMax() * per / 100;
        sb_progress.setSecondaryProgress(secondaryProgress);
    }

    /**
     * The cast applies before the division, so the milliseconds are narrowed to int and then
     * turned into whole seconds for the max: 245000 gives 245.
     */
    @Override
    public void playingTotalLength(long currentTotalLength) {
        if (presenter.isQQMusicPlay()) {
            return;
        }
        tv_end.setText(MusicUtils.convertMusicDur2Time((int) currentTotalLength));
        sb_progress.setMax((int) currentTotalLength / 1000);
    }

    /**
     * The play/pause icon here is only for non-"qplay" sources; for "qplay" onStateChanged sets
     * it.
     */
    @Override
    public void pause(boolean isAuto) {
        if (!presenter.isQQMusicPlay()) {
            img_music_playpause.setImageResource(R.drawable.music_playing_play_selector);
        }
    }

    @Override
    public void resume() {
        if (!presenter.isQQMusicPlay()) {
            img_music_playpause.setImageResource(R.drawable.music_playing_pause_selector);
        }
    }

    @Override
    public void onDisconnect() {

    }

    /**
     * Handles "qplay" song changes; a null song is ignored. The default cover is set first and
     * stays if loading fails, because no failure callback replaces it. Glide here uses mActivity,
     * so the request follows the activity's lifecycle, and a ready bitmap gives both the cover and
     * its blurred background. The QQ window is told of the change last.
     */
    @Override
    public void onSongChanged(Data.Song paramSong) {
        if (paramSong == null) {
            return;
        }
        L.d(TAG, "onSongChanged : " + paramSong.getTitle());
        img_music_cover.setImageResource(R.drawable.music_cover_default);
        tv_name.setText(paramSong.getTitle());
        tv_src_name.setText(paramSong.getSinger().getTitle());
        Glide.with(mActivity)
                .asBitmap()
                .load(paramSong.getAlbum().getCoverUri())
                .apply(
                        RequestOptions.bitmapTransform(new RoundedCorners(mImageSize / 2))
                                .error(R.drawable.music_cover_default).placeholder(R.drawable.music_cover_default)
                )
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        img_music_cover_bg.setVisibility(View.VISIBLE);
                        img_music_cover.setImageBitmap(resource);
                        BlurUtil.getForegroundDrawable(resource, 5, 15, mActivity).subscribe(new SingleObserver<Drawable>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onSuccess(@NonNull Drawable drawable) {
                                vBackground.setBackground(drawable);
                                vBackground.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }
                        });
                    }
                });
        mQQWindow.onSongChanged();
    }

    /**
     * State 4 shows the pause icon; every other state shows the play icon.
     */
    @Override
    public void onStateChanged(int playbackState) {
        L.i(TAG, "onStateChanged->" + playbackState);
        if (playbackState == 4) {
            img_music_playpause.setImageResource(R.drawable.music_playing_pause_selector);
        } else {
            img_music_playpause.setImageResource(R.drawable.music_playing_play_selector);
        }
    }

    /**
     * Applies theme colours to the texts, the bar drawable and both list windows, so both windows
     * must already be bound.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        tv_name.setTextColor(theme.color(R.color.C_Text_Main));
        tv_src_name.setTextColor(theme.color(R.color.C_Text_Scend));
        tv_start.setTextColor(theme.color(R.color.C_Text_Scend));
        tv_end.setTextColor(theme.color(R.color.C_Text_Scend));
        sb_progress.setProgressDrawable(theme.drawable(getContext(), R.drawable.theme_music_playback_playingbar_seekbar_style));
        mWindow.onThemeChanged(theme);
        mQQWindow.onThemeChanged(theme);
    }

    /**
     * Asks the presenter for the current time on each timer tick.
     */
    @Override
    public void onTimerSchedule() {
        presenter.getCurrentTime();
    }

    /**
     * Sets the text and the bar max from the same value, so it must share a unit with
     * onCurrentTimeGet.
     */
    @Override
    public void onTotalTimeGet(int time) {
        tv_end.setText(MusicUtils.convertMusicDur2Time(time));
        sb_progress.setMax(time);
    }

    /**
     * Runs only while added. On the UI thread it replaces the contents of mAudioList, refreshes
     * mWindow's adapter and hands mAudioList to MusicPlaying with -1.
     */
    @Override
    public void refreshList(List<AudioInfo> list) {
        if (isAdded() && getActivity() != null && list != null) {
            getActivity().runOnUiThread(() -> {
                if (mAudioList != null) {
                    mAudioList.clear();
                }
                if (mAudioList != null) {
                    mAudioList.addAll(list);
                }
                if (mWindow != null)
                    mWindow.refreshAdapterList(list);
                MusicPlaying ctrl = MusicPlayingManager.get().getMusicPlaying();
                if (ctrl != null)
                    ctrl.setAudioInfoList(mAudioList, -1);
            });
        }
    }

    /**
     * Unlike refreshList, this does not check isAdded and touches neither mWindow nor
     * MusicPlaying. An empty list re-runs init, which rebuilds mAudioList and shows the empty
     * state.
     */
    @Override
    public void onlyRefreshList(List<AudioInfo> list) {
        if (list != null && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (mAudioList != null) {
                    mAudioList.clear();
                }
                if (mAudioList != null) {
                    mAudioList.addAll(list);
                }
                if (list.size() == 0) {
                    updatePlayingListSuccess();
                }
            });
        }
    }

    @Override
    public void serverError() {

    }

    /**
     * Setting changes are accepted and ignored here.
     */
    @Override
    public void onSettingChangeListener(String key, int model) {
    }

}
