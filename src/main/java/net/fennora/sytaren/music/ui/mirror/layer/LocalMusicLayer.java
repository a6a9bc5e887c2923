/*
 * Shows the local music library on a layer as one of two lists, either every audio file or albums,
 * both filled by a LocalPresenter that reports back through the ILocal callbacks
 * getLocalInfoSuccess and getLocalInfoError. onCreate binds views and registers on EventBus, then
 * onPostCreate builds both adapters and the presenter and starts the read-media-audio permission
 * check; once it is granted, initSuccess asks the presenter to load. A pop-up menu, inflated once
 * from a ViewStub, switches the list type or rescans, and the chosen type is kept in SpUtil under
 * one key that is read back on each load and each time the menu opens. Voice phrases handled in
 * mvwSuccess trigger the same actions as taps. EventBus string events keep the file list in step
 * with local playback.
 */
package net.fennora.sytaren.music.ui.mirror.layer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.OnTitleActionClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.adapter.MirrorLocalAlbumAdapter;
import net.fennora.sytaren.music.adapter.MirrorLocalAudioAdapter;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.presenter.LocalPresenter;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.view.AudioInfoListener;
import net.fennora.sytaren.music.view.ILocal;
import net.fennora.sytaren.music.view.ILocalPresenter;
import net.fennora.sytaren.music.view.LocalItemListener;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DynamicPermissionManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PermissionUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view (ILocal) and as the item listener for both adapters, so album taps
 * and file taps both arrive as callbacks here.
 */
public class LocalMusicLayer extends MusicChildLayer implements ILocal, LocalItemListener, AudioInfoListener {

    /**
     * Argument key read in onBackPressed; when true and the context is an Activity, back finishes
     * that Activity instead of popping the layer.
     */
    public static final String KEY_BACK_FINISH = "KEY_BACK_FINISH";
    /**
     * These patterns are tested with matches(), so recognised text must equal one of the
     * alternatives in full; text that only contains a phrase does not trigger the action.
     */
    protected static final Pattern POP_SOURCE = Pattern.compile("(选择来源)|(三个点)|(三点)");
    protected static final Pattern POP_ITEM_SONG_LISG = Pattern.compile("(歌曲列表)");
    protected static final Pattern POP_ITEM_FOLDER = Pattern.compile("(文件夹)");
    protected static final Pattern POP_ITEM_SCAN = Pattern.compile("(扫描歌曲)");
    protected static final Pattern GO_SETTING = Pattern.compile("(去设置)");

    /**
     * Checked first in mvwSuccess, before the play and menu patterns.
     */
    private static final Pattern EXIT_MUSIC = Pattern.compile("(退出|关闭)音乐");

    private ViewGroup vNoPermission;
    private MirrorLoadingView vLoadingView;
    private MirrorCommonEmptyView vEmptyView;
    private ILocalPresenter presenter;
    private MirrorLocalAlbumAdapter albumAdapter;
    private MirrorLocalAudioAdapter audioAdapter;
    /**
     * Set by onActivityResume while the no-permission panel is showing; run once and cleared by
     * the next getLocalInfoSuccess, so it fires only after data has loaded.
     */
    private Runnable mWaitResumeRunnable;
    private LayerStandardTitleView vTitleView;
    /**
     * Routes the title bar's action button to moreSetting, so the menu opens only when the audio
     * permission is granted.
     */
    private OnTitleActionClickListener mMoreClickListener = this::moreSetting;
    private TextView tvSetting;
    private TextView tvPermissionDesc;
    private ListView lv_local;
    private ListView lv_local_all_file;
    private ViewStub vMenuStub;
    private View vMenuView;
    /**
     * Shared by every clickable view in this layer and by mvwSuccess, which calls onSingleClick
     * directly with a menu row, so dispatch is by view id rather than by listener instance.
     */
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener(100) {
        @Override
        public void onSingleClick(View v) {
            // Rescan: the global loading dialog shown here is dismissed in getLocalInfoSuccess or
            // getLocalInfoError.
            if (v.getId() == R.id.ll_scan) {
                hideMenu();
                MirrorLoadingUtils.show(getContext());
                presenter.againGetLocalAudioAlbum(getContext());
            } else if (v.getId() == R.id.v_menu_shadow) {
                hideMenu();
                resetClickTime();
            } else if (v.getId() == R.id.ll_file_list) {
                hideMenu();
                showFiles();
            } else if (v.getId() == R.id.ll_folder_list) {
                hideMenu();
                showFolders();
            } else if (v.getId() == R.id.rl_back) {
                // Both back controls hand back handling to LayerManager, so onBackPressed still
                // decides whether the Activity finishes.
                LayerManager.get().pressMirrorBack();
            } else if (v.getId() == R.id.tv_setting) {
                PermissionUtils.skipSetting(getContext());
            } else if (v.getId() == R.id.img_back) {
                LayerManager.get().pressMirrorBack();
            }
        }
    };

    /**
     * Safe to call before the menu has ever been inflated; it does nothing then.
     */
    private void hideMenu() {
        if (vMenuView != null) {
            vMenuView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the permission text from two tests: whether the layer runs inside an Activity or not,
     * and whether the device is on Android 13 (TIRAMISU) or later. For example a non-Activity
     * context on API 33 gets view_need_storage_13_permission_mirror.
     */
    private void initParams() {
        Context context = getContext();
        boolean isActivity = getContext() instanceof Activity;
        tvPermissionDesc.setText(context.getString(isActivity ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.view_need_storage_13_permission : R.string.view_need_storage_permission) :
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.view_need_storage_13_permission_mirror : R.string.view_need_storage_permission_mirror)));
    }

    /**
     * Does nothing until the menu stub has been inflated; showMenu calls it after inflating so the
     * first display is themed, and onThemeChanged calls it for later theme changes.
     */
    private void refreshMenuViewTheme(Theme theme) {
        if (vMenuView != null) {
            View llMenu = vMenuView.findViewById(R.id.ll_menu);
            View llFileList = vMenuView.findViewById(R.id.ll_file_list);
            ImageView ivMusicList = vMenuView.findViewById(R.id.iv_music_list);
            TextView tvMusicList = vMenuView.findViewById(R.id.tv_music_list);
            View llFolderList = vMenuView.findViewById(R.id.ll_folder_list);
            ImageView ivMusicFolder = vMenuView.findViewById(R.id.iv_music_folder);
            TextView tvMusicFolder = vMenuView.findViewById(R.id.tv_music_folder);
            View llScan = vMenuView.findViewById(R.id.ll_scan);
            ImageView ivScan = vMenuView.findViewById(R.id.iv_scan);
            TextView tvFolderScan = vMenuView.findViewById(R.id.tv_folder_scan);

            llMenu.setBackground(theme.drawable(getContext(), R.drawable.theme_ll_menu));
            llFileList.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_list_item_bg_local));
            ivMusicList.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_pop_ic_list));
            tvMusicList.setTextColor(theme.colorStateList(R.color.theme_color_local_music_menu));
            llFolderList.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_list_item_bg_local));
            ivMusicFolder.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_pop_ic_folder));
            tvMusicFolder.setTextColor(theme.colorStateList(R.color.theme_color_local_music_menu));
            llScan.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_list_item_bg_local));
            ivScan.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_pop_ic_refresh));
            tvFolderScan.setTextColor(theme.colorStateList(R.color.theme_color_local_music_menu));
        }
    }

    /**
     * The album list is always hidden; the file list is shown only when the album adapter has
     * data, so an empty library shows neither list. The preference is written even when the list
     * stays hidden, so the next successful load uses this choice.
     */
    private void showFiles() {
        lv_local.setVisibility(View.GONE);
        if (presenter == null || albumAdapter.getData() == null || albumAdapter.getData().isEmpty()) {
            lv_local_all_file.setVisibility(View.GONE);
        } else {
            lv_local_all_file.setVisibility(View.VISIBLE);
        }
        SpUtil.put(getContext(), "SP_MUSIC_LOCAL_LIST_TYPE", "SP_MUSIC_LOCAL_LIST_TYPE_FILES");
    }

    /**
     * Mirror of showFiles: the file list is always hidden, and the album list appears only when
     * album data exists.
     */
    private void showFolders() {
        lv_local_all_file.setVisibility(View.GONE);
        if (presenter == null || albumAdapter.getData() == null || albumAdapter.getData().isEmpty()) {
            lv_local.setVisibility(View.GONE);
        } else {
            lv_local.setVisibility(View.VISIBLE);
        }
        SpUtil.put(getContext(), "SP_MUSIC_LOCAL_LIST_TYPE", "SP_MUSIC_LOCAL_LIST_TYPE_FOLDERS");
    }

    /**
     * ViewStub.inflate can be called only once, so the inflated view is kept in vMenuView and
     * reused on every later call.
     */
    private void showMenu() {
        if (vMenuView == null) {
            vMenuView = vMenuStub.inflate();
        }
        if (vMenuView != null) {
            View vMenuShadow = vMenuView.findViewById(R.id.v_menu_shadow);
            View llFileList = vMenuView.findViewById(R.id.ll_file_list);
            View llFolderList = vMenuView.findViewById(R.id.ll_folder_list);
            View llScan = vMenuView.findViewById(R.id.ll_scan);
            // Under this configuration flag the scan row is hidden, so neither a tap nor the scan
            // voice phrase can reach it.
            if (Config.isFord()) {
                llScan.setVisibility(View.GONE);
            }
            vMenuShadow.setOnClickListener(mSingleClickListener);
            llFileList.setOnClickListener(mSingleClickListener);
            llFolderList.setOnClickListener(mSingleClickListener);
            llScan.setOnClickListener(mSingleClickListener);

            // The default is the files type, so on first use the file row is marked selected; a
            // stored value matching neither type leaves both rows' selection unchanged.
            String listType = SpUtil.getString(getContext(), "SP_MUSIC_LOCAL_LIST_TYPE", "SP_MUSIC_LOCAL_LIST_TYPE_FILES");
            if (listType.equalsIgnoreCase("SP_MUSIC_LOCAL_LIST_TYPE_FILES")) {
                llFileList.setSelected(true);
                llFolderList.setSelected(false);
            } else if (listType.equalsIgnoreCase("SP_MUSIC_LOCAL_LIST_TYPE_FOLDERS")) {
                llFileList.setSelected(false);
                llFolderList.setSelected(true);
            }

            Theme theme = ThemeManager.get().getTheme(getContext());
            refreshMenuViewTheme(theme);

            vMenuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens LocalMusicListLayer on the fragment layer manager, passing the album under
     * "audioalbum" and the controller name "local".
     */
    private void showMusicList(AudioAlbum audioAlbum) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("audioalbum", audioAlbum);
        bundle.putString("controllerName", "local");
        getFragmentLayerManager().add(new LocalMusicListLayer(), bundle);
    }

    @Override
    public String TAG() {
        return "LocalMusicLayer";
    }

    @Override
    public void albumClick(AudioAlbum audioAlbum, int position) {
        showMusicList(audioAlbum);
    }

    /**
     * Long-click and check events from the album adapter are accepted but ignored.
     */
    @Override
    public void albumLongClick(AudioAlbum audioAlbum, int position) {
    }

    @Override
    public void albumChecked(boolean checked, int position) {
    }

    /**
     * Returns null once the presenter has been destroyed or before onPostCreate has created it.
     */
    @Override
    public List<AudioInfo> getAlbumInfosByAlbum(String audioAlbumId) {
        if (presenter != null) {
            return presenter.getAudioInfos(audioAlbumId);
        }
        return null;
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"localmusic_home"};
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_local_mirror;
    }

    /**
     * On failure both adapters are cleared, the empty view is shown and both lists are hidden, so
     * only the empty content remains visible. The presenter is still asked to update the playing
     * screen.
     */
    @Override
    public void getLocalInfoError(int errorCode, String error) {
        vLoadingView.setVisibility(View.GONE);
        MirrorLoadingUtils.dismiss();
        albumAdapter.setData(null);
        albumAdapter.notifyDataSetChanged();
        audioAdapter.setData(null);
        audioAdapter.notifyDataSetChanged();
        if (presenter != null) {
            presenter.updateMusicPlayingFragment();
        }
        vEmptyView.setContent(R.string.local_no_data, 3);
        lv_local_all_file.setVisibility(View.GONE);
        lv_local.setVisibility(View.GONE);
    }

    @Override
    public void getLocalInfoSuccess(List<AudioAlbum> albums, List<AudioInfo> audios) {
        vEmptyView.setVisibility(View.GONE);
        vLoadingView.setVisibility(View.GONE);
        MirrorLoadingUtils.dismiss();

        if (mWaitResumeRunnable != null) {
            mWaitResumeRunnable.run();
            mWaitResumeRunnable = null;
        }
        String listType = SpUtil.getString(getContext(), "SP_MUSIC_LOCAL_LIST_TYPE", "SP_MUSIC_LOCAL_LIST_TYPE_FILES");
        // Any stored type other than the files type, compared case-insensitively, shows the album
        // list.
        if (listType.equalsIgnoreCase("SP_MUSIC_LOCAL_LIST_TYPE_FILES")) {
            lv_local_all_file.setVisibility(View.VISIBLE);
            lv_local.setVisibility(View.GONE);
        } else {
            lv_local_all_file.setVisibility(View.GONE);
            lv_local.setVisibility(View.VISIBLE);
        }
        audioAdapter.setData(audios);
        albumAdapter.setData(albums);
    }

    /**
     * Phrases offered for voice matching; the last two are exactly the phrases EXIT_MUSIC matches.
     */
    @Override
    public List<String> getMvwWords() {
        return Arrays.asList("开始播放", "播放全部", "打开播放页面", "退出音乐", "关闭音乐");
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Without the permission, the title action is hidden and the no-permission panel is shown, so
     * the menu cannot be opened. With it, the loading view is shown and the presenter, which holds
     * this layer as its ILocal, is asked to load the library.
     */
    @Override
    public void initSuccess() {
        if (!PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
            vTitleView.setActionVisibility(View.GONE);
            vNoPermission.setVisibility(View.VISIBLE);
        } else {
            vTitleView.setActionVisibility(View.VISIBLE);
            vNoPermission.setVisibility(View.GONE);
            vLoadingView.setVisibility(View.VISIBLE);
            if (presenter != null) {
                presenter.getLocalAudioAlbum();
            }
        }
    }

    /**
     * Must run before initParams, onThemeChanged and the other methods that read these fields;
     * onCreate keeps that order.
     */
    public void initView(View view) {
        vTitleView = view.findViewById(R.id.title_view);
        vEmptyView = view.findViewById(R.id.empty_view);
        vLoadingView = view.findViewById(R.id.loading_view);
        vNoPermission = view.findViewById(R.id.ll_no_permission);
        tvSetting = view.findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(mSingleClickListener);
        lv_local = view.findViewById(R.id.lv_local);
        lv_local_all_file = view.findViewById(R.id.lv_local_all_file);
        tvPermissionDesc = view.findViewById(R.id.tv_permission_desc);
        vTitleView.setOnTitleActionClickListener(mMoreClickListener);
        if (Config.isSdk()) {
            vTitleView.setTitleOpenDebugLayer(true);
        }
        vMenuStub = view.findViewById(R.id.view_stub_menu);
    }

    @Override
    public void itemClick(AudioAlbum audioAlbum, int position) {
        showMusicList(audioAlbum);
    }

    /**
     * Plays the whole file list from the tapped index using a placeholder album named "play_all"
     * with source "local"; for example, a tap on row 4 plays the adapter's list starting at index
     * 4.
     */
    @Override
    public void itemSelect(int position, AudioInfo audioInfo) {
        if (presenter != null) {
            AudioAlbum audioAlbum = new AudioAlbum();
            audioAlbum.setName("play_all");
            audioAlbum.setSource("local");
            presenter.playAudio(audioAlbum, audioAdapter.getData(), position);
        }
    }

    @Override
    public void moreSetting(View view) {
        if (PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
            showMenu();
        } else {
            // Without the permission the menu stays closed, and the toast text depends on whether
            // the device is on Android 13 or later.
            MToast.show(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.please_open_rw_storage_permission_on_phone_13 : R.string.please_open_rw_storage_permission_on_phone);
        }
    }

    /**
     * Patterns are tried in a fixed order, and every branch after the empty check returns true. A
     * menu-row phrase spoken while the menu is closed is therefore consumed without doing anything
     * and never reaches super.mvwSuccess. Empty text returns false.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG(), "text === " + text);
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (EXIT_MUSIC.matcher(text).matches()) {
            // Pauses only when something is currently playing; a "qplay" track is paused through
            // QQMusicApi, any other type through MusicPlaying. The layer then backs out either
            // way.
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null && MusicPlayerStatusManager.isOriginalPlaying()) {
                if ("qplay".equals(musicPlaying.getCurrentMusicType())) {
                    QQMusicApi.getInstance(getContext()).pause("ASR");
                } else {
                    musicPlaying.playPause("ASR");
                }
            }
            vTitleView.post(() -> vTitleView.performBack());
            return true;
        }
        // Either phrase starts playAll, which shows a toast instead when there is no album data.
        if (PATTERN_PLAY_ALL.matcher(text).matches() || PATTERN_BEGIN_PLAY.matcher(text).matches()) {
            playAll();
            return true;
        }
        if (POP_SOURCE.matcher(text).matches()) {
            // Simulates the title action tap, so the same permission check in moreSetting applies
            // to the voice command.
            vTitleView.post(() -> vTitleView.performAction());
            return true;
        }
        if (POP_ITEM_SONG_LISG.matcher(text).matches()) {
            if (vMenuView != null && vMenuView.getVisibility() == View.VISIBLE) {
                // Posted to the main thread because it touches views; it acts only while the menu
                // is visible.
                CBThreadPoolExecutor.runOnMainThread(() -> mSingleClickListener.onSingleClick(vMenuView.findViewById(R.id.ll_file_list)));
            }
            return true;
        }
        if (POP_ITEM_FOLDER.matcher(text).matches()) {
            if (vMenuView != null && vMenuView.getVisibility() == View.VISIBLE) {
                CBThreadPoolExecutor.runOnMainThread(() -> mSingleClickListener.onSingleClick(vMenuView.findViewById(R.id.ll_folder_list)));
            }
            return true;
        }
        if (POP_ITEM_SCAN.matcher(text).matches()) {
            if (vMenuView != null && vMenuView.getVisibility() == View.VISIBLE) {
                CBThreadPoolExecutor.runOnMainThread(() -> mSingleClickListener.onSingleClick(vMenuView.findViewById(R.id.ll_scan)));
            }
            return true;
        }
        if (GO_SETTING.matcher(text).matches()) {
            // Opens settings only when the permission is still missing, but the phrase is consumed
            // either way.
            if (!PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
                tvSetting.post(() -> tvSetting.performClick());
            }
            return true;
        }
        return super.mvwSuccess(text, interceptor);
    }

    /**
     * Acts only while the no-permission panel is visible; in that case the runnable is stored and
     * initSuccess re-checks the permission. If the permission is still missing, the runnable stays
     * pending. When the panel is not visible, the runnable is dropped without being run.
     */
    public void onActivityResume(Runnable runnable) {
        if (vNoPermission.getVisibility() == View.VISIBLE) {
            mWaitResumeRunnable = runnable;
            initSuccess();
        }
    }

    @Override
    public boolean onBackPressed() {
        Context context = getContext();
        if (context instanceof Activity) {
            Bundle arguments = getArguments();
            // Finishing applies only when hosted in an Activity and the KEY_BACK_FINISH argument
            // is true; in every other case normal layer back handling applies.
            if (arguments != null && arguments.getBoolean(LocalMusicLayer.KEY_BACK_FINISH)) {
                ((Activity) context).finish();
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);

        // EventBus throws if an already registered subscriber registers again, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView(view);
        initParams();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Setting the presenter to null makes the presenter-guarded methods, such as playAll and
        // getAlbumInfosByAlbum, fall back to their empty behaviour after destruction.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * Reacts only to download-complete and start-playing events, and only when the current
     * playback type is "local".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (EventConstants.DOWNLOAD_COMPLETE.VALUE.equals(event) ||
                EventConstants.MUSIC_START_PLAYING.VALUE.equals(event)) {
            // Only playback from the local source refreshes this list. getMusicPlaying() may
            // return null here, in which case nothing is refreshed.
            MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
            if (playing != null && "local".equals(playing.getCurrentMusicType())) {
                if (audioAdapter != null) {
                    List<AudioInfo> audios = playing.getAudioInfoList();
                    // Replaces the adapter data only when it is non-null and differs from the
                    // playing list, then scrolls the file list to the current track index. For
                    // example, a current position of 5 selects row 5.
                    if (audioAdapter.getData() != null && !audioAdapter.getData().equals(audios)) {
                        audioAdapter.setDataSingle(audios);
                    }
                    audioAdapter.notifyDataSetChanged();
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    int currentPosition  = musicPlaying.getCurrentPosition();
                    lv_local_all_file.setSelection(currentPosition);
                }
            }
        }
    }

    @Override
    public void onPostCreate() {
        super.onPostCreate();

        // Adapters and the presenter are created here rather than in onCreate, so they are null
        // until this runs; onThemeChanged null-checks the adapters for that reason.
        albumAdapter = new MirrorLocalAlbumAdapter(getContext());
        albumAdapter.setListener(this);
        lv_local.setAdapter(albumAdapter);
        audioAdapter = new MirrorLocalAudioAdapter(getContext());
        audioAdapter.setAudioInfoListener(this);
        lv_local_all_file.setAdapter(audioAdapter);
        // The presenter gets this layer as its ILocal, which is how load results reach the success
        // and error callbacks.
        presenter = new LocalPresenter();
        presenter.init(getContext(), this);

        // The permission check is started through OpenAndSafeDriveAppState with a false flag. On
        // grant, the local audio list is prepared, loading starts through initSuccess and
        // DynamicPermissionManager is notified. Nothing happens here on denial.
        OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() ->
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO, granted -> {
                    if (granted) {
                        MusicUtils.checkInitLocalAudioList();
                        initSuccess();
                        DynamicPermissionManager.getManager().notifyPermissionGrant(16);
                    }
                }), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the file rows only while that list is on screen.
        if (lv_local_all_file.getVisibility() == View.VISIBLE) {
            audioAdapter.notifyDataSetChanged();
        }
        // Covers returning from system settings: if the panel is still showing but the permission
        // has since been granted, the presenter is initialised again.
        if (vNoPermission.getVisibility() == View.VISIBLE && PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
            if (presenter != null) presenter.init(getContext(), this);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

        vEmptyView.onThemeChanged(theme);
        vLoadingView.onThemeChanged(theme);

        tvPermissionDesc.setTextColor(theme.color(R.color.c_t5));
        tvSetting.setTextColor(theme.color(R.color.c_t3));
        tvSetting.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_setting_music));
        // Both adapters are null before onPostCreate, so each is checked before it is refreshed
        // with the new theme.
        BaseAdapter audioAdapter = this.audioAdapter;
        if (audioAdapter != null) {
            audioAdapter.notifyDataSetChanged();
        }
        BaseAdapter mAlbumAdapter = this.albumAdapter;
        if (mAlbumAdapter != null) {
            mAlbumAdapter.notifyDataSetChanged();
        }
        refreshMenuViewTheme(theme);
    }

    @Override
    public void playAlbum(AudioAlbum audioAlbum) {
        if (presenter != null) {
            presenter.playAlbum(audioAlbum);
        }
    }

    @Override
    public void playAll() {
        // Emptiness is judged by the album list, so a missing or empty album list shows the toast
        // even if file data exists.
        if (presenter == null || albumAdapter.getData() == null || albumAdapter.getData().isEmpty()) {
            MToast.show(getContext(), R.string.empty_music_list);
        } else {
            presenter.playAllAlbum();
        }
    }

    @Override
    public void playSuccess(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // Opens the playing screen on the main layer manager rather than the fragment one, passing
        // the position that started playback.
        getLayerManager().add(new MusicPlayingLayer(), bundle);
    }
}
