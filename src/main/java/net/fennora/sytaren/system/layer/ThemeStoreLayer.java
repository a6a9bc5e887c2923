/*
 * Drives a screen for choosing a desktop background and adjusting desktop settings. onCreate binds
 * the views and builds one list of cards, with configured background images first and the
 * installed wallpapers after them, sorted by position. After layout it sizes a grid to the root
 * width. Tapping a card, stepping with previous and next, or receiving a cropped image fills
 * shared state (mode, path, wallpaper, index) and opens a full preview, and Apply passes that
 * state to WallpaperManager and closes the layer. A second tab edits the launcher mode and the
 * light, dark or auto theme mode, while theme changes and EventBus events recolor the views and
 * reset channel-based visibility.
 */
package net.fennora.sytaren.system.layer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.httpapi.model.BackgroundImage;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.ThemeStoreAdapter;
import net.fennora.sytaren.system.model.PictureCropBean;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.theme.Wallpaper;
import net.fennora.sytaren.theme.WallpaperManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LauncherUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeStoreLayer extends ThemeStoreBaseLayer {

    public static final String TAG = "ThemeStoreLayer";

    /**
     * Request code sent with the crop layer started from the crop button.
     */
    public static final int CODE_SELECT = 1;

    @Override
    public String TAG() {
        return TAG;
    }

    private View vRoot;
    private View vCover;
    private ImageView vThemeBg;
    private TextView tvThemeImage;
    private TextView tvThemeSetting;
    private RecyclerView vRecyclerView;
    private ViewGroup vSettingRoot;
    private View vImageBar;
    private View vSettingBar;
    private ImageView vBack;
    private ViewGroup vCropRoot;
    private TextView tvApply;

    @Override
    public int getLayoutId() {
        return R.layout.layer_theme_store;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);

        vRoot = view;
        vThemeBg = view.findViewById(R.id.iv_theme_bg);
        vCover = view.findViewById(R.id.view_cover);
        tvThemeImage = view.findViewById(R.id.tv_theme_image);
        tvThemeSetting = view.findViewById(R.id.tv_theme_setting);
        vRecyclerView = view.findViewById(R.id.recycler_view);
        vSettingRoot = view.findViewById(R.id.cl_theme_setting);
        vBack = view.findViewById(R.id.iv_back);
        vCropRoot = view.findViewById(R.id.cl_theme_view);
        tvApply = view.findViewById(R.id.tv_apply);
        vImageBar = view.findViewById(R.id.bar_theme_image);
        vSettingBar = view.findViewById(R.id.bar_theme_setting);
        // The two underline bars under the tabs get rounded corners, and check() below switches
        // which one is visible.
        OutlineProvider.clipRoundRect(vImageBar, R.dimen.r_3);
        OutlineProvider.clipRoundRect(vSettingBar, R.dimen.r_3);

        vShowMode = view.findViewById(R.id.view_show_mode);
        tvWallpaper = view.findViewById(R.id.tv_wallpaper);
        tvGroup = view.findViewById(R.id.tv_group);
        tvShowMode = view.findViewById(R.id.tv_show_mode);
        tvHomeMode = view.findViewById(R.id.tv_home_mode);
        vHomeMode = view.findViewById(R.id.cl_home_mode);
        vModeBg = view.findViewById(R.id.view_mode_bg);
        vAuto = view.findViewById(R.id.tv_auto);
        vDark = view.findViewById(R.id.tv_dark);
        vLight = view.findViewById(R.id.tv_light);
        vGap = view.findViewById(R.id.group_show_mode);
        ivCrop = view.findViewById(R.id.iv_crop);
        ivPre = view.findViewById(R.id.iv_pre);
        ivNext = view.findViewById(R.id.iv_next);
        bgBack = view.findViewById(R.id.bg_back);

        OutlineProvider.clipRoundRect(vAuto, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(vDark, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(vLight, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(vShowMode, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(vHomeMode, getResources().getDimension(R.dimen.r_3));
        OutlineProvider.clipRoundRect(vModeBg, getResources().getDimension(R.dimen.r_3));

        // The screen always opens on the image tab, with the grid shown and the settings panel
        // hidden.
        check(R.id.tv_theme_image);

        vBack.setOnClickListener(mClickListener);
        tvThemeImage.setOnClickListener(mClickListener);
        tvThemeSetting.setOnClickListener(mClickListener);
        tvApply.setOnClickListener(mClickListener);
        ivCrop.setOnClickListener(mClickListener);
        ivPre.setOnClickListener(mClickListener);
        ivNext.setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_wallpaper).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_group).setOnClickListener(mClickListener);
        vAuto.setOnClickListener(mClickListener);
        vDark.setOnClickListener(mClickListener);
        vLight.setOnClickListener(mClickListener);

        ivGroup = view.findViewById(R.id.iv_group);
        ivGroupStroke = view.findViewById(R.id.iv_group_stroke);
        ivWallpaperStroke = view.findViewById(R.id.iv_wallpaper_stroke);
        ivWallpaper = view.findViewById(R.id.iv_wallpaper);

        ViewGroup flWallpaperPreview = view.findViewById(R.id.fl_wallpaper_preview);
        ViewGroup flGroupPreview = view.findViewById(R.id.fl_group_preview);
        ImageView ivWallpaperPreview = view.findViewById(R.id.iv_wallpaper_preview);
        ImageView ivGroupPreview = view.findViewById(R.id.iv_group_preview);
        // In landscape mirror mode the preview cards use 160x88dp and the horizontal images; in
        // portrait they use 120x160dp and the vertical images. The same params object is shared by
        // both preview frames.
        boolean isHorizontal = OrientationManager.get().isMirrorLand();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.dp2px(getContext(), isHorizontal ? 160 : 120),
                ScreenUtils.dp2px(getContext(), isHorizontal ? 88 : 160));
        flWallpaperPreview.setLayoutParams(layoutParams);
        flGroupPreview.setLayoutParams(layoutParams);
        ivWallpaperPreview.setImageResource(isHorizontal ? R.drawable.theme_ivi_desktop_img_wallpaper_horizontal :
                R.drawable.theme_ivi_desktop_img_wallpaper_vertical);
        ivGroupPreview.setImageResource(isHorizontal ? R.drawable.theme_ivi_desktop_img_component_horizontal :
                R.drawable.theme_ivi_desktop_img_component_vertical);

        mList = new ArrayList<>();
        // Runs after mList exists, because it inserts into it. Configured images take indices
        // 0..n-1, and the wallpapers loop below appends after them.
        addConfigWallpapaer();
        List<Wallpaper> wallpaperList = WallpaperManager.get().getAllWallpaper();
        Collections.sort(wallpaperList, Comparator.comparingInt(Wallpaper::getPosition));
        for (Wallpaper wallpaper : wallpaperList) {
            ThemeStoreAdapter.ThemeStoreItem themeStoreItem = new ThemeStoreAdapter.ThemeStoreItem();
            // Mode 1 marks a built-in Wallpaper. Only these items carry a wallpaper object, and
            // Apply uses that object instead of the path.
            themeStoreItem.mode = 1;
            themeStoreItem.thumbnail = wallpaper.getThumbnail();
            // The stored path is chosen once for the orientation at creation time. It is not
            // recomputed if the orientation changes later.
            themeStoreItem.path = OrientationManager.get().isMirrorLand() ? wallpaper.getHorizontal() : wallpaper.getVertical();
            themeStoreItem.wallpaper = wallpaper;
            mList.add(themeStoreItem);
        }

        // Deferred with post so layoutAdapter reads the root width after layout instead of 0,
        // which would collapse the grid to one column and a wrong margin.
        view.post(() -> {
            int adapterSize = layoutAdapter();

            mAdapter = new ThemeStoreAdapter(getContext(), mList, adapterSize);
            vRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnImageSelectCallback(new ThemeStoreAdapter.OnImageSelectCallback() {
                @Override
                public void onImageSelect(int index) {
                    // Selecting a card opens the full preview. The back button then gets a backing
                    // view and the dark-theme back icon, whatever the current theme is, because it
                    // sits over the image.
                    setSelectIndex(index);
                    bgBack.setVisibility(View.VISIBLE);
                    vBack.setImageDrawable(ThemeManager.get().forceGetDarkTheme()
                            .drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
                }
            });

        });
        // This is the same view as vGap (both are R.id.group_show_mode), so refreshModeVisible at
        // the end of onCreate can set its visibility again.
        View vGroupShowMode = view.findViewById(R.id.group_show_mode);
        if(ChannelUtil.isJieDaChannel(getContext())){
            vGroupShowMode.setVisibility(View.GONE);
        }else{
            refreshShowModeView();
        }

        boolean polymerize = CustomMadeManager.config().isPolymerize2(getContext());
        boolean navi = CustomMadeManager.config().supportNavi() || CustomMadeManager.config().supportBaiduNavi();
        // The home-mode card appears only when the polymerize config is on and at least one
        // navigation option is supported.
        if(polymerize && navi){
            vHomeMode.setVisibility(View.VISIBLE);
        }else{
            vHomeMode.setVisibility(View.GONE);
        }

        // The settings tab is offered only if at least one of its two sections is visible at this
        // point.
        if(vGroupShowMode.getVisibility() == View.VISIBLE || vHomeMode.getVisibility() == View.VISIBLE){
            tvThemeSetting.setVisibility(View.VISIBLE);
        }else{
            tvThemeSetting.setVisibility(View.GONE);
        }

        refreshHomeModeView();

        // Guarded because EventBus throws if the same subscriber registers twice. It is
        // unregistered symmetrically in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshModeVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives every String posted on the default bus, but reacts only to this layer's TAG.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String tag) {
        if(TAG.equals(tag)) {
            refreshModeVisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PictureCropBean pictureCropBean) {
        Bundle bundle = pictureCropBean.bundle;
        layoutAdapter();

        if (bundle != null) {
            final Uri resultUri = bundle.getParcelable("com.yalantis.ucrop.OutputUri");
            mCropInputOriginal = bundle.getString("com.yalantis.ucrop.CropInputOriginal");
            L.d(TAG(), "onLayerResult, input original is: " + mCropInputOriginal);
            if (resultUri != null) {
                Glide.with(getContext())
                        .load(resultUri)
                        .into(vThemeBg);
                // A cropped image has no place in mList, so previous and next are hidden and
                // mIndex keeps the last list position. Re-cropping is offered only when the
                // original input path is known.
                vCropRoot.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mCropInputOriginal)) {
                    ivCrop.setVisibility(View.VISIBLE);
                } else {
                    L.e(TAG(), "invalid path cannot crop");
                }
                ivPre.setVisibility(View.GONE);
                ivNext.setVisibility(View.GONE);

                // Mode 3 marks a cropped image. Apply passes it, together with the Uri path, to
                // setCurrentWallpaper(mode, path, false), just like mode 2.
                mWallpaperMode = 3;
                mWallpaperPath = resultUri.getPath();
                setCoverColor();
            }
        }
    }

    /**
     * The HYTY126 and JieDa channels hide the display-mode controls. This runs again on theme change
     * and on the TAG event, so any visibility set elsewhere is overwritten.
     */
    public void refreshModeVisible(){
        int visible = View.VISIBLE;
        String channel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        if (ChannelUtil.isHYTY126Channel(channel) || ChannelUtil.isJieDaChannel(MainApplication.getInstance())) {
            // 该渠道不显示显示模式设置
            visible = View.GONE;
        }
        L.d(TAG, "refreshModeVisible visibility=" + visible);
        vShowMode.setVisibility(visible);
        tvShowMode.setVisibility(visible);
        vModeBg.setVisibility(visible);
        vAuto.setVisibility(visible);
        vDark.setVisibility(visible);
        vLight.setVisibility(visible);
        vGap.setVisibility(visible);
    }

    /**
     * Copies the configured background images into mList as mode 2 items. Their thumbnail and path
     * come from the image's thumb and picture fields, and they have no Wallpaper object. It does
     * nothing when mList is null or there are no images.
     */
    private void addConfigWallpapaer(){
        List<BackgroundImage> backgroundImageList = CustomMadeManager.get().getBackgroundImages();
        if(mList != null && backgroundImageList != null && !backgroundImageList.isEmpty()){
            for(int i = 0; i < backgroundImageList.size(); i++){
                BackgroundImage backgroundImage = backgroundImageList.get(i);
                ThemeStoreAdapter.ThemeStoreItem themeStoreItem = new ThemeStoreAdapter.ThemeStoreItem();
                themeStoreItem.mode = 2;
                themeStoreItem.thumbnail = backgroundImage.getThumbUrl();
                themeStoreItem.path = backgroundImage.getPicUrl();
                mList.add(i, themeStoreItem);
            }
        }
    }

    /**
     * Loads the item at index into the shared preview state and shows it. Out-of-range indices
     * leave the state and mIndex unchanged and show a toast instead. Example: with 5 items and
     * mIndex 4, next asks for 5, and 5 >= 5 shows "no more"; at mIndex 0, previous asks for -1 and
     * shows "no previous".
     */
    private void setSelectIndex(int index) {
        L.d(TAG(), "setSelectIndex: " + index);
        if (mList == null || mList.isEmpty()) {
            L.e(TAG(), "onSelect: mList is empty");
            return;
        }

        if (index < 0) {
            L.e(TAG(), "onSelect: index out of range");
            MToast.show(R.string.toast_theme_no_previous);
            return;
        }

        if (index >= mList.size()) {
            L.e(TAG(), "onSelect: index out of range");
            MToast.show(R.string.toast_theme_no_more);
            return;
        }

        ThemeStoreAdapter.ThemeStoreItem item = mList.get(index);
        mWallpaperMode = item.mode;
        mWallpaperPath = item.path;
        mCurrentWallpaper = item.wallpaper;

        L.d(TAG(), "mWallpaperMode:" + mWallpaperMode + ", mWallpaperPath:" + mWallpaperPath);

        // Mode 2 paths are loaded through Glide with every disk cache layer enabled. Other paths
        // are resolved as drawables by the current theme.
        if (mWallpaperMode == 2) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getContext().getApplicationContext())
                    .load(item.path)
                    .apply(options)
                    .into(vThemeBg);
        } else {
            vThemeBg.setImageDrawable(ThemeManager.get()
                    .getTheme(getContext()).drawable(getContext(), item.path));
        }

        setCoverColor();
        vCropRoot.setVisibility(View.VISIBLE);
        // A list item cannot be re-cropped, so the crop button is hidden and previous and next are
        // shown. The cropped-image handler does the reverse.
        ivCrop.setVisibility(View.GONE);
        ivPre.setVisibility(View.VISIBLE);
        ivNext.setVisibility(View.VISIBLE);
        this.mIndex = index;
    }

    /**
     * Only mode 2 images can get a tinted overlay, and only for the two link channels tested here:
     * none in a dark theme and translucent white in a light one. Every other case makes the cover
     * transparent. onThemeChanged calls this again so the tint follows the theme.
     */
    private void setCoverColor() {
        if (mWallpaperMode == 2) {
            String channel = ChannelUtil.getLinkChannel(getContext());
            if (!ChannelUtil.isFordChannel(channel) && !ChannelUtil.isHYTY126Channel(channel)) {
                vCover.setBackgroundColor(Color.TRANSPARENT);
                return;
            }
            int color;
            if(ThemeManager.get().getTheme(getContext()).isDark()) {
                color = Color.parseColor("#00000000");
            } else {
                color = Color.parseColor("#CCFFFFFF");
            }
            vCover.setBackgroundColor(color);
        } else {
            vCover.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        vRoot.post(() -> L.d(TAG(), "onSplitMirrorStart: " + layoutAdapter()));
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        vRoot.post(() -> L.d(TAG(), "onSplitMirrorStop: " + layoutAdapter()));
    }

    /**
     * Kept so each re-layout can remove the previous spacing decoration before adding a new one.
     * Otherwise the spacing would stack up on every call.
     */
    private RecyclerView.ItemDecoration mItemDecoration;

    private int layoutAdapter() {
        int width = vRoot.getWidth();
        int itemAdapterSize = ScreenUtils.dp2px(getContext(), 128);
        int itemMargin = ScreenUtils.dp2px(getContext(), 8);
        int parentMargin = ScreenUtils.dp2px(getContext(), 16);
        // Span count is how many 128dp cards plus one 8dp gap fit in the width left after 16dp.
        // Example: at 2dp per dp and a 1200px root, (1200 - 32) / (256 + 16) = 4 columns. A root
        // narrower than one card still gets 1 column, since GridLayoutManager rejects a span
        // count below 1.
        int spanCount = Math.max(1, (width - parentMargin) / (itemAdapterSize + itemMargin));
        // The leftover width is split evenly between both sides to center the grid. Continuing the
        // example: (1200 - 4*256 - 3*16) / 2 = 64px on each side.
        int margin = (width - spanCount * itemAdapterSize - (spanCount - 1) * itemMargin) / 2;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vRecyclerView.getLayoutParams();
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);
        vRecyclerView.setLayoutParams(layoutParams);

        if (mItemDecoration != null) {
            vRecyclerView.removeItemDecoration(mItemDecoration);
            mItemDecoration = null;
        }

        mItemDecoration = new ThemeStoreAdapter.SpacesItemDecoration(spanCount, itemMargin);
        vRecyclerView.addItemDecoration(mItemDecoration);
        // A new GridLayoutManager is set on every call so the span count matches the current
        // width.
        vRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        L.d(TAG(), String.format("cardSize:%s, spanCount:%s, space:%s, margin:%s",
                itemAdapterSize, spanCount, itemMargin, margin));
        // Returns the fixed card size in pixels, not the span count. The adapter uses it as the
        // item size.
        return itemAdapterSize;
    }

    private List<ThemeStoreAdapter.ThemeStoreItem> mList;
    private ThemeStoreAdapter mAdapter;
    /**
     * Position in mList of the item last shown by setSelectIndex. Previous and next step from it.
     */
    private int mIndex;

    /**
     * 1 is a built-in wallpaper, 2 is a configured image loaded through Glide, 3 is a cropped
     * image. 0 means nothing is selected yet.
     */
    private int mWallpaperMode;
    private String mWallpaperPath;
    private Wallpaper mCurrentWallpaper;
    private String mCropInputOriginal;

    private TextView tvWallpaper;
    private TextView tvGroup;
    private ImageView ivWallpaper;
    private ImageView ivWallpaperStroke;
    private ImageView ivGroup;
    private ImageView ivGroupStroke;
    private TextView tvHomeMode;
    private ViewGroup vHomeMode;

    private View vShowMode;
    private View vModeBg;
    private TextView vAuto;
    private TextView vDark;
    private TextView vLight;
    private View vGap;
    private TextView tvShowMode;
    private ImageView ivCrop;
    private ImageView ivPre;
    private ImageView ivNext;
    private View bgBack;

    private final OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.iv_back) {
                // Back first closes an open preview and restores the themed back icon and hidden
                // backing view. Only when no preview is open does it close the layer.
                if (vCropRoot.getVisibility() == View.VISIBLE) {
                    vBack.setImageDrawable(ThemeManager.get()
                            .getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
                    bgBack.setVisibility(View.GONE);
                    vCropRoot.setVisibility(View.GONE);
                } else {
                    finish();
                }
            } else if (v.getId() == R.id.tv_theme_image || v.getId() == R.id.tv_theme_setting) {
                check(v.getId());
            } else if (v.getId() == R.id.ll_wallpaper){
                // Both launcher-mode options record the change flag before switching the mode (2
                // for wallpaper, 1 for group), then redraw the checkbox state.
                SpUtil.put(getContext(), "sp_setting_launcher_change", true);
                LauncherUtils.getInstance().setLauncherMode(getContext(), 2);
                refreshHomeModeView();
            } else if (v.getId() == R.id.ll_group){
                SpUtil.put(getContext(), "sp_setting_launcher_change", true);
                LauncherUtils.getInstance().setLauncherMode(getContext(), 1);
                refreshHomeModeView();
            } else if (v.getId() == R.id.tv_auto || v.getId() == R.id.tv_dark || v.getId() == R.id.tv_light){
                // Stores the theme mode first, because refreshShowModeView reads it back from
                // ThemeSetting to decide which option is selected.
                setShowMode(v.getId());
                refreshShowModeView();
            } else if (v.getId() == R.id.tv_apply) {
                // With no preview chosen, Apply does nothing and the layer stays open.
                if (TextUtils.isEmpty(mWallpaperPath)) {
                    L.e(TAG(), "mWallpaperPath is null");
                    return;
                }

                if (mWallpaperMode == 1) {
                    // For a built-in wallpaper the Wallpaper object is applied. If it is missing,
                    // the layer still closes without applying anything.
                    if (mCurrentWallpaper == null) {
                        L.e(TAG(), "mCurrentWallpaper is null");
                    } else {
                        WallpaperManager.get().setCurrentWallpaper(mCurrentWallpaper);
                    }
                } else {
                    WallpaperManager.get().setCurrentWallpaper(mWallpaperMode, mWallpaperPath, false);
                }
                finish();
            } else if (v.getId() == R.id.iv_crop) {
                Bundle bundle = new Bundle();
                bundle.putString("com.yalantis.ucrop.CropInputOriginal", mCropInputOriginal);
                // Opens the crop layer on the original image that was cropped before.
                LayerManager.get().startForResult(new PictureCropLayer(), bundle, CODE_SELECT);
            } else if (v.getId() == R.id.iv_pre) {
                setSelectIndex(mIndex - 1);
            } else if (v.getId() == R.id.iv_next) {
                setSelectIndex(mIndex + 1);
            }
        }
    };

    /**
     * Switches tabs. Any id other than the image tab shows the settings panel.
     */
    private void check(int resId) {
        if (resId == R.id.tv_theme_image) {
            tvThemeImage.setSelected(true);
            tvThemeSetting.setSelected(false);
            vRecyclerView.setVisibility(View.VISIBLE);
            vSettingRoot.setVisibility(View.GONE);
            vImageBar.setVisibility(View.VISIBLE);
            vSettingBar.setVisibility(View.GONE);
        } else {
            tvThemeImage.setSelected(false);
            tvThemeSetting.setSelected(true);
            vRecyclerView.setVisibility(View.GONE);
            vSettingRoot.setVisibility(View.VISIBLE);
            vImageBar.setVisibility(View.GONE);
            vSettingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the current launcher mode: a checked checkbox plus a 2dp navy rounded stroke on the
     * selected option, and an unchecked box with no stroke on the other.
     */
    private void refreshHomeModeView(){
        Theme theme = ThemeManager.get().getTheme(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.r_3));
        gradientDrawable.setStroke(ScreenUtils.dp2px(getContext(), 2),
                theme.color(R.color.c_navy));

        if(LauncherUtils.getInstance().isLauncherWallpaper(getContext())){
            ivWallpaper.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox_selected));
            ivGroup.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox_unchecked));
            ivWallpaperStroke.setBackground(gradientDrawable);
            ivGroupStroke.setBackground(null);
        }else{
            ivWallpaper.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox_unchecked));
            ivGroup.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox_selected));
            ivWallpaperStroke.setBackground(null);
            ivGroupStroke.setBackground(gradientDrawable);
        }
    }

    private void setShowMode(int resId){
        ThemeMode mode;
        if(resId == R.id.tv_light){
            mode = ThemeMode.LIGHT;
        } else if(resId == R.id.tv_dark){
            mode = ThemeMode.DARK;
        } else {
            // tv_auto and any other id fall back to AUTO.
            mode = ThemeMode.AUTO;
        }
        ThemeSetting.setThemeMode(getContext(), mode);
    }

    private void refreshShowModeView(){
        ThemeMode mode = ThemeSetting.getThemeMode(getContext());
        vAuto.setSelected(mode == ThemeMode.AUTO);
        vDark.setSelected(mode == ThemeMode.DARK);
        vLight.setSelected(mode == ThemeMode.LIGHT);

        Theme theme = ThemeManager.get().getTheme(getContext());

        // Backgrounds follow the selected flags set just above, so the selection must be updated
        // before these lines.
        vAuto.setBackgroundColor(vAuto.isSelected() ? theme.color(R.color.c_navy) : Color.TRANSPARENT);
        vDark.setBackgroundColor(vDark.isSelected() ? theme.color(R.color.c_navy) : Color.TRANSPARENT);
        vLight.setBackgroundColor(vLight.isSelected() ? theme.color(R.color.c_navy) : Color.TRANSPARENT);
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle bundle) {
        // Adds nothing. The cropped result is read in the PictureCropBean subscriber.
        super.onLayerResult(requestCode, resultCode, bundle);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

        // The selected state is listed before the empty default set because the first matching
        // state wins, and the empty set matches everything.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{theme.color(R.color.c_navy),
                        theme.color(R.color.c_t2)});
        tvThemeImage.setTextColor(colorStateList);
        tvThemeSetting.setTextColor(colorStateList);
        // During a preview the back icon stays dark, as set on selection, so the theme does not
        // overwrite it.
        if (bgBack.getVisibility() == View.GONE) { // 不在预览状态时, back图标使用当前主题图标
            vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        }

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setColor(theme.color(R.color.c_b2));
        normalDrawable.setCornerRadius(getResources().getDimension(R.dimen.r_3));

        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setShape(GradientDrawable.RECTANGLE);
        pressDrawable.setColor(theme.color(R.color.c_b2_p));
        pressDrawable.setCornerRadius(getResources().getDimension(R.dimen.r_3));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state must come before the catch-all empty state, or the pressed drawable
        // would never be chosen.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressDrawable);
        stateListDrawable.addState(new int[0],
               normalDrawable);

        tvApply.setBackground(stateListDrawable);
        tvApply.setTextColor(theme.color(R.color.c_t3));

        vImageBar.setBackgroundColor(theme.color(R.color.c_navy));
        vSettingBar.setBackgroundColor(theme.color(R.color.c_navy));

        vShowMode.setBackgroundColor(theme.color(R.color.c_b3));
        vHomeMode.setBackgroundColor(theme.color(R.color.c_b3));
    
        tvWallpaper.setTextColor(theme.color(R.color.c_t1));
        tvGroup.setTextColor(theme.color(R.color.c_t1));
        tvShowMode.setTextColor(theme.color(R.color.c_t1));
        tvHomeMode.setTextColor(theme.color(R.color.c_t1));
    
        vModeBg.setBackgroundColor(theme.color(R.color.c_b3));
        ColorStateList colorStateList2 = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{theme.color(R.color.c_t3),
                        theme.color(R.color.c_t2)});
        vAuto.setTextColor(colorStateList2);
        vDark.setTextColor(colorStateList2);
        vLight.setTextColor(colorStateList2);

        setCoverColor();

        // The adapter exists only after the posted setup in onCreate runs, so a theme change
        // before then skips it.
        if(vRecyclerView != null){
            RecyclerView.Adapter adapter = vRecyclerView.getAdapter();
            if(adapter instanceof ThemeStoreAdapter){
                ((ThemeStoreAdapter)adapter).onThemeChanged(theme);
            }
        }
        // Re-applied last so channel rules win over any visibility set elsewhere during the theme
        // change.
        refreshModeVisible();
    }
}
