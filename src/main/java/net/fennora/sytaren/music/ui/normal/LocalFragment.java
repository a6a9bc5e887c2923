/*
 * Shows the device's local audio as either a flat track list or an album/folder list, switched
 * through a small popup menu, inside a fragment whose layout the base class builds lazily. The
 * base class calls initView and then lazyLoadInfo; lazyLoadInfo starts a permission check and
 * calls initSuccess, which either shows the no-permission panel or shows the loading overlay and
 * asks the presenter for albums. The presenter answers through getLocalInfoSuccess or
 * getLocalInfoError, which refill albumList and audioList, the lists both adapters were built on.
 * The chosen list type is saved with SpUtil and restored in initSuccess. The presenter is created
 * in initFragment and nulled in onDestroyView, so most calls check it for null first.
 */
package net.fennora.sytaren.music.ui.normal;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.adapter.LocalAdapter;
import net.fennora.sytaren.music.adapter.MusicListAdapter;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.presenter.LocalPresenter;
import net.fennora.sytaren.music.view.AudioInfoListener;
import net.fennora.sytaren.music.view.ILocal;
import net.fennora.sytaren.music.view.ILocalPresenter;
import net.fennora.sytaren.music.view.LocalItemListener;
import net.fennora.sytaren.music.widget.PlayBall;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PermissionUtils;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LocalFragment extends MusicBaseFragment implements ILocal, LocalItemListener,
        AudioInfoListener {
    private TextView vTitle;
    private View vLine;
    private ILocalPresenter presenter;
    private RelativeLayout rl_root;
    private ListView lv_local;
    private TextView tvNoData;
    private LinearLayout ll_local_title;
    private RelativeLayout rl_back;
    private ListView lv_local_all_file;
    /**
     * Given to LocalAdapter in initView and refilled in place with clear/addAll, so the list
     * object the adapter holds stays the same.
     */
    private List<AudioAlbum> albumList = new ArrayList<>();
    /**
     * Track list given to MusicListAdapter and also passed whole to the presenter in itemSelect;
     * it is refilled in place like albumList.
     */
    private List<AudioInfo> audioList = new ArrayList<>();
    private LocalAdapter adapter;

    private MusicListAdapter adapter_all_file;

    private RelativeLayout rl_menu_block;
    private LinearLayout ll_menu;
    private LinearLayout ll_file_list;
    private LinearLayout ll_folder_list;
    private LinearLayout ll_scan;
    private RelativeLayout rl_error;

    private ImageView img_player_list_more;

    private ImageView vTriangle;
    private ImageView vBack;
    private PlayBall vPlayBall;
    private ViewGroup vNoPermission;

    // 文件列表和文件夹列表
    private ImageView vMusicList;
    private TextView vMusicListText;
    private ImageView vMusicFolder;
    private TextView vMusicFolderText;

    /**
     * 获取列表背景
     */
    private Drawable getItemDrawable(int position) {
        // Radii arrays hold four x/y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so position 0 rounds only the top (first menu item), 1 rounds
        // nothing (middle item) and any other value rounds only the bottom (last item).
        StateListDrawable stateListDrawable = new StateListDrawable();
        float corner = ScreenUtils.dp2px(getContext(), 4);
        float[] radius = new float[]{corner, corner, corner, corner,
                0.0f, 0.0f, 0.0f, 0.0f};
        float[] noRadius = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f};
        float[] dRadius = new float[]{0f, 0f, 0f, 0f, corner, corner, corner,
                corner};
        RoundRectShape roundRectShape;
        if (position == 0) {
            roundRectShape = new RoundRectShape(radius, null, null);
        } else if (position == 1) {
            roundRectShape = new RoundRectShape(noRadius, null, null);
        } else {
            roundRectShape = new RoundRectShape(dRadius, null, null);
        }
        ShapeDrawable shapeDrawableMusic = new ShapeDrawable(roundRectShape);
        shapeDrawableMusic.getPaint().setColor(ContextCompat.getColor(getContext(), R.color.C_Pop_Bg));
        shapeDrawableMusic.getPaint().setStyle(Paint.Style.FILL);
        // 未按下时的背景
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, shapeDrawableMusic);

        // Reuses the same RoundRectShape as the unpressed drawable, so both states have the same
        // outline and differ only in fill colour.
        ShapeDrawable shapeDrawableMusicDown = new ShapeDrawable(roundRectShape);
        shapeDrawableMusicDown.getPaint().setColor(ContextCompat.getColor(getContext(), R.color.C_Pop_Bg_Down));
        shapeDrawableMusicDown.getPaint().setStyle(Paint.Style.FILL);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, shapeDrawableMusicDown);
        return stateListDrawable;
    }

    @Override
    public void albumChecked(boolean isChecked, int position) {

    }

    @Override
    public void albumLongClick(AudioAlbum item, int position) {

    }

    @Override
    public int getRangeView() {
        return R.layout.fragment_music_local;
    }

    /**
     * 初始化
     */
    private void initFragment() {
        // Only this method creates the presenter; it is reached from the permission callback in
        // lazyLoadInfo or from onResume once permission is granted.
        presenter = new LocalPresenter();
        presenter.init(context, this);
    }

    @Override
    public void initView(View rootView) {
        vTitle = rootView.findViewById(R.id.tv_player_list_title);
        vLine = rootView.findViewById(R.id.view_divide);
        rl_root = rootView.findViewById(R.id.rl_root);
        lv_local = rootView.findViewById(R.id.lv_local);
        lv_local_all_file = rootView.findViewById(R.id.lv_local_all_file);
        tvNoData = rootView.findViewById(R.id.tv_no_data);
        tvNoData.setText(R.string.local_no_data);
        ll_local_title = rootView.findViewById(R.id.ll_local_title);
        rl_back = rootView.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(mSingleClickListener);
        vBack = rootView.findViewById(R.id.img_back);
        ll_local_title.setVisibility(View.VISIBLE);
        rl_menu_block = rootView.findViewById(R.id.rl_menu_block);
        rl_menu_block.setOnClickListener(mSingleClickListener);
        ll_menu = rootView.findViewById(R.id.ll_menu);
        ll_menu.setOnClickListener(mSingleClickListener);
        ll_file_list = rootView.findViewById(R.id.ll_file_list);
        // Positions 0, 1 and 2 give the three stacked menu items rounded top, square and rounded
        // bottom corners.
        ll_file_list.setBackground(getItemDrawable(0));
        ll_file_list.setOnClickListener(mSingleClickListener);
        ll_folder_list = rootView.findViewById(R.id.ll_folder_list);
        ll_folder_list.setBackground(getItemDrawable(1));
        ll_folder_list.setOnClickListener(mSingleClickListener);
        ll_scan = rootView.findViewById(R.id.ll_scan);
        ll_scan.setBackground(getItemDrawable(2));
        ll_scan.setOnClickListener(mSingleClickListener);
        rl_error = rootView.findViewById(R.id.rl_error);
        rl_error.setVisibility(View.GONE);
        // Both adapters start empty and are filled later by getLocalInfoSuccess.
        adapter = new LocalAdapter(context, albumList, true);
        adapter.setListener(this);
        lv_local.setAdapter(adapter);
        adapter_all_file = new MusicListAdapter(context, audioList, true);
        adapter_all_file.setAudioInfoListener(this);
        lv_local_all_file.setAdapter(adapter_all_file);

        img_player_list_more = rootView.findViewById(R.id.img_player_list_more);
        img_player_list_more.setOnClickListener(mSingleClickListener);
        vTriangle = rootView.findViewById(R.id.v_triangle);
        vPlayBall = rootView.findViewById(R.id.play_ball);
        vNoPermission = rootView.findViewById(R.id.ll_no_permission);
        rootView.findViewById(R.id.tv_setting).setOnClickListener(mSingleClickListener);
        vMusicList = rootView.findViewById(R.id.iv_music_list);
        vMusicFolder = rootView.findViewById(R.id.iv_music_folder);
        vMusicListText = rootView.findViewById(R.id.tv_music_list);
        vMusicFolderText = rootView.findViewById(R.id.tv_music_folder);
        // One scroll listener serves both lists; onScroll ignores whichever list is hidden.
        lv_local_all_file.setOnScrollListener(mOnListViewScrollChangedListener);
        lv_local.setOnScrollListener(mOnListViewScrollChangedListener);
        // Runs the same refresh used on later resumes: play ball visibility and track list rows.
        _onResume();
    }

    /**
     * Shows only the flat track list, marks its tab selected and saves the choice so initSuccess
     * restores it next time.
     */
    private void showFiles() {
        lv_local_all_file.setVisibility(View.VISIBLE);
        lv_local.setVisibility(View.GONE);
        Theme theme = ThemeManager.get().getPhoneTheme();
        vMusicList.setSelected(true);
        vMusicListText.setTextColor(theme.color(R.color.C_Text_Focus));
        vMusicFolder.setSelected(false);
        vMusicFolderText.setTextColor(theme.color(R.color.C_Text_Main));
        if (context != null) {
            SpUtil.put(context, "SP_MUSIC_LOCAL_LIST_TYPE", "SP_MUSIC_LOCAL_LIST_TYPE_FILES");
        }
    }

    /**
     * Mirror of showFiles: shows only the album list and saves the folders choice.
     */
    private void showFolders() {
        lv_local_all_file.setVisibility(View.GONE);
        lv_local.setVisibility(View.VISIBLE);
        Theme theme = ThemeManager.get().getPhoneTheme();
        vMusicList.setSelected(false);
        vMusicListText.setTextColor(theme.color(R.color.C_Text_Main));
        vMusicFolder.setSelected(true);
        vMusicFolderText.setTextColor(theme.color(R.color.C_Text_Focus));
        if (context != null) {
            SpUtil.put(context, "SP_MUSIC_LOCAL_LIST_TYPE", "SP_MUSIC_LOCAL_LIST_TYPE_FOLDERS");
        }
    }

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener(100) {
        @Override
        public void onSingleClick(View v) {
            // Rescan shows the overlay with a scanning message; getLocalInfoSuccess or
            // getLocalInfoError removes it when the presenter answers.
            if (v.getId() == R.id.ll_scan) {
                if (context != null)
                    showLoadingDialog(context.getResources().getString(R.string.music_local_scanning), rl_root);
                presenter.againGetLocalAudioAlbum(getContext());
                hideMenu();
            } else if (v.getId() == R.id.rl_menu_block) {
                hideMenu();
                resetClickTime();
            } else if (v.getId() == R.id.ll_file_list) {
                showFiles();
                hideMenu();
            } else if (v.getId() == R.id.ll_folder_list) {
                showFolders();
                hideMenu();
            } else if (v.getId() == R.id.img_player_list_more) {
                showMenu(v);
                resetClickTime();
            } else if (v.getId() == R.id.rl_back) {
                // The back control defers to the host activity, while this fragment's own
                // onBackPressed returns false.
                mActivity.onBackPressed();
            } else if (v.getId() == R.id.tv_setting) {
                PermissionUtils.skipSetting(mActivity);
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rl_root.setBackgroundColor(theme.color(R.color.C_Main_BG));
        vTitle.setTextColor(theme.color(R.color.C_Text_Main));
        vLine.setBackgroundColor(theme.color(R.color.C_List_Line));
        // One divider drawable is shared by both lists.
        Drawable drawable = theme.drawable(getContext(), R.drawable.shape_list_item_divider_phone);
        lv_local.setDivider(drawable);
        lv_local_all_file.setDivider(drawable);
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    /**
     * Returns true only when it actually hid an open menu; the null check covers calls from
     * setUserVisibleHint before initView has bound the views.
     */
    public boolean hideMenu() {
        if (rl_menu_block != null && rl_menu_block.getVisibility() != View.INVISIBLE) {
            rl_menu_block.setVisibility(View.INVISIBLE);
            ll_menu.setVisibility(View.INVISIBLE);
            vTriangle.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    private void showMenu(View v) {
        rl_menu_block.setVisibility(View.VISIBLE);
        ll_menu.setVisibility(View.VISIBLE);
        vTriangle.setVisibility(View.VISIBLE);
        // Centres the triangle under the anchor: an anchor at x 300 with width 48 and a triangle
        // of width 20 gives 300 + 24 - 10 = 314.
        vTriangle.setX(v.getX() + v.getWidth() / 2.0f - vTriangle.getWidth() / 2.0f);
        if (v.getId() == R.id.img_play_more) {
            // For this anchor the title bar height is added as well; in both branches the triangle
            // is raised 6dp so it overlaps the anchor's bottom.
            vTriangle.setY(v.getY() + ll_local_title.getHeight() + v.getHeight() - ScreenUtils.dp2px(getContext(), 6));
        } else if (v.getId() == R.id.img_player_list_more) {
            vTriangle.setY(v.getY() + v.getHeight() - ScreenUtils.dp2px(getContext(), 6));
        }
        // Places the menu so its right edge is 8dp past the triangle's right edge: triangle x 314,
        // width 20, menu width 200 and 8dp = 24px give 314 - 180 + 24 = 158, so the right edge is
        // 358.
        ll_menu.setX(vTriangle.getX() - (ll_menu.getWidth() - vTriangle.getWidth()) + ScreenUtils.dp2px(getContext(), 8));
        ll_menu.setY(vTriangle.getY() + vTriangle.getHeight());

    }

    @Override
    public String getSelfTag() {
        return "LocalFragment";
    }

    @Override
    public void initSuccess() {
        // Without the audio read permission only the no-permission panel is shown and nothing is
        // loaded.
        if (!PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
            vNoPermission.setVisibility(View.VISIBLE);
            return;
        } else {
            vNoPermission.setVisibility(View.GONE);
            showLoadingDialog(rl_root);
        }
        // Before initFragment has run the presenter is null, so only the overlay and panel state
        // change here.
        if (presenter != null) {
            presenter.getLocalAudioAlbum();
        }

        // Defaults to the files view when nothing was saved; a stored value that matches neither
        // string leaves both lists as they are.
        String type = SpUtil.getString(context, "SP_MUSIC_LOCAL_LIST_TYPE", "SP_MUSIC_LOCAL_LIST_TYPE_FILES");
        if (type.equalsIgnoreCase("SP_MUSIC_LOCAL_LIST_TYPE_FILES")) {
            showFiles();
        } else if (type.equalsIgnoreCase("SP_MUSIC_LOCAL_LIST_TYPE_FOLDERS")) {
            showFolders();
        }
    }

    @Override
    public void lazyLoadInfo() {
        // The prompt text differs for Android 13 (TIRAMISU) and later; on grant the callback
        // creates the presenter, and on denial it re-runs initSuccess so the no-permission panel
        // is shown.
        PermissionCheck.PermissionsCache permissionsCache = new PermissionCheck.PermissionsCache(
                getContext().getString(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        ? R.string.please_open_rw_storage_permission
                        : R.string.please_open_rw_storage_permission_13)
                , 10019, PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO)
                , success -> {
            if (success) {
                initFragment();
            } else {
                initSuccess();
            }
        });
        PermissionCheck.startCheckPermissionRunnable(getActivity(), permissionsCache);
        // Called at once, without waiting for the permission callback, so the panel or loading
        // state shows immediately.
        initSuccess();
    }

    @Override
    public void getLocalInfoSuccess(List<AudioAlbum> albumList, List<AudioInfo> audioInfoList) {
        // Removes the overlay shown by initSuccess or by a rescan, then replaces both lists and
        // notifies each adapter.
        dismissLoadingDialog(rl_root);
        LocalFragment.this.albumList.clear();
        LocalFragment.this.albumList.addAll(albumList);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        LocalFragment.this.audioList.clear();
        LocalFragment.this.audioList.addAll(audioInfoList);
        if (adapter_all_file != null)
            adapter_all_file.notifyDataSetChanged();
        tvNoData.setVisibility(View.GONE);
    }

    @Override
    public void getLocalInfoError(int retCode, String msg) {
        dismissLoadingDialog(rl_root);
        // On error both lists are emptied and the no-data text is shown in place of results.
        LocalFragment.this.albumList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        LocalFragment.this.audioList.clear();
        if (adapter_all_file != null)
            adapter_all_file.notifyDataSetChanged();
        if (presenter != null) {
            presenter.updateMusicPlayingFragment();
        }
        tvNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void playAll() {
        // Ignored until at least one album has loaded.
        if (presenter != null && albumList.size() > 0) {
            presenter.playAllAlbum();
        }
    }

    @Override
    public void itemClick(AudioAlbum audioAlbum, int position) {
        showMusicList(audioAlbum);
    }

    @Override
    public void albumClick(AudioAlbum audioAlbum, int position) {
        showMusicList(audioAlbum);
    }

    /**
     * Both album click paths open MusicListFragment with the chosen album and the "local"
     * controller name.
     */
    private void showMusicList(AudioAlbum albumChoose) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("audioalbum", albumChoose);
        bundle.putString("controllerName", "local");
        ActivityBridge.getImpl().addFragment(new MusicListFragment(), bundle);
    }

    @Override
    public List<AudioInfo> getAlbumInfosByAlbum(String name) {
        // Returns null once onDestroyView has released the presenter.
        List<AudioInfo> audioInfoList = null;
        if (presenter != null) {
            audioInfoList = presenter.getAudioInfos(name);
        }
        return audioInfoList;
    }

    @Override
    public void itemSelect(int position, AudioInfo audio) {
        if (presenter != null) {
            // Wraps the flat track list in a made-up album named "play_all" with source "local" so
            // the presenter plays the whole list starting at the tapped position.
            AudioAlbum audioAlbum = new AudioAlbum();
            audioAlbum.setName("play_all");
            audioAlbum.setSource("local");
            presenter.playAudio(audioAlbum, audioList, position);
        }
    }

    @Override
    public void playAlbum(AudioAlbum audioAlbum) {
        if (presenter != null) {
            presenter.playAlbum(audioAlbum);
        }
    }

    /**
     * Opens the playing screen at the position the presenter reports.
     */
    @Override
    public void playSuccess(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        ActivityBridge.getImpl().addFragment(new MusicPlayingFragment(), bundle);
    }

    private AbsListView.OnScrollListener mOnListViewScrollChangedListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int scrollY = 0;
            View c = view.getChildAt(0);
            if (view.getVisibility() == View.VISIBLE && null != c) {
                int firstVisiblePosition = view.getFirstVisiblePosition();
                // Estimates the scroll offset assuming every row has the first child's height:
                // first visible position 3, child top -20 and height 60 give 20 + 180 = 200.
                scrollY = -c.getTop() + firstVisiblePosition * c.getHeight();
            } else {
                return;
            }
            // The more button appears once the list has scrolled past more than one row height, so
            // 200 > 60 shows it.
            if (scrollY > c.getHeight()) {
                img_player_list_more.setVisibility(View.VISIBLE);
            } else {
                img_player_list_more.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void moreSetting(View view) {
        showMenu(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only while the no-permission panel is showing, such as after returning from the
        // settings screen opened by tv_setting.
        if (vNoPermission.getVisibility() == View.VISIBLE) {
            // Creates the presenter once permission is now granted; otherwise initSuccess checks
            // permission again and loads if a presenter already exists.
            if (presenter == null && PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
                initFragment();
            } else {
                initSuccess();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard matters because EventBus.register throws when the subscriber is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Refreshes track rows when a download finishes or playback starts, delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (EventConstants.DOWNLOAD_COMPLETE.VALUE.equals(event) || EventConstants.MUSIC_START_PLAYING.VALUE.equals(event)) {
            if (adapter_all_file != null) {
                adapter_all_file.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fragment销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released here rather than in onDestroy, so a re-created view needs initFragment to run
        // again before data loads.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public void _onResume() {
        super._onResume();
        vPlayBall.checkVisibility();
        if (adapter_all_file != null) {
            adapter_all_file.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes the popup menu when this page stops being visible.
        if (!isVisibleToUser) {
            hideMenu();
        }
    }
}
