/*
 * A side panel, hidden on creation, that slides along X between the two translations given to
 * setAnimParams and fills a paged tile grid each time it is shown. show() leads to animateShow,
 * which runs populateGrids as the slide-in starts: it builds the tiles, creates the app helper,
 * registers for talkie events and blurs the wallpaper behind the grid. dismiss() leads to
 * animateDismiss, which at the end of the slide-out notifies the listener, releases the helper and
 * grid and clears the background. While the panel is up, helper callbacks add and remove app
 * tiles, talkie events add and remove a talkie tile, and theme changes are passed to every tile.
 * setAnimParams should be called before show or dismiss, because both positions stay 0 until then
 * and the slide moves nothing.
 */
package net.fennora.sytaren.mirror;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.TalkieEnableListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.presenter.PalaceGridThirdAppHelper;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.Wallpaper;
import net.fennora.sytaren.theme.WallpaperManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.utils.HomeCardRankUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PalaceGridSizeUtil;
import net.fennora.sytaren.utils.StackBlurUtil;
import net.fennora.sytaren.view.PalaceGridIndicatorView;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.custom.home.palace_grid.PalaceGridLayout;

public class SplitMirrorManagerView extends ConstraintLayout implements
        PalaceGridThirdAppHelper.OnActionListener, OnThemeChangedListener,
        TalkieEnableListener {

    /**
     * Translation of the hidden position; endX is the shown position. animateShow goes from startX
     * to endX and animateDismiss goes back.
     */
    private float startX;
    private float endX;

    /**
     * 背景视图
     */
    private ImageView backgroundView;

    /**
     * 磁贴工具类
     */
    private PalaceGridHolder gridHolder;

    /**
     * 翻页指示器视图
     */
    private PalaceGridIndicatorView indicatorView;

    /**
     * Created in populateGrids and set to null in releaseResources, so a non-null helper means the
     * current show cycle has already registered its listeners.
     */
    private PalaceGridThirdAppHelper appHelper;

    /**
     * Receives onShow when tiles are about to be filled and onDismiss when the slide-out has
     * finished; may be null.
     */
    private OnPageStatusChangedListener pageStatusListener;

    public SplitMirrorManagerView(Context context) {
        this(context, null);
    }

    public SplitMirrorManagerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 拆屏布局视图
     */
    public SplitMirrorManagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_split_mirror_manager, this);

        setVisibility(GONE);
        // Clips the panel to a rounded rectangle using the r_2 dimension.
        OutlineProvider.clipRoundRect(this, R.dimen.r_2);
        // Must come after inflate, because initViews finds the inflated children by id.
        initViews();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {

        // Clearing the reference lets the next populateGrids build a new helper and register the
        // talkie listener again.
        if (appHelper != null) {
            appHelper.onDestroy();
            appHelper = null;
        }

        if (gridHolder != null) {
            // The holder is released but kept, and the same holder receives a new tile list on the
            // next show.
            gridHolder.release();
        }

        // Pairs with the registration made in populateGrids when the helper is created.
        ImDispatcher.get().unregisterTalkieEnableListener(this);
    }

    /**
     * Slides from endX back to startX with an accelerating curve over duration milliseconds and
     * tears down only when the animation ends. With duration 0 or less it jumps to startX and
     * tears down at once.
     */
    private void animateDismiss(int duration) {
        Runnable dismissAction = () -> {
            if (pageStatusListener != null) {
                pageStatusListener.onDismiss();
            }

            releaseResources();
            setVisibility(GONE);

            // 隐藏时取消背景高斯模糊
            refreshBackground2(false);
        };

        if (duration > 0) {
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    // Keeps the panel visible while it slides out; it is set to GONE only inside
                    // dismissAction.
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Teardown waits for the end so the tiles stay on screen for the whole slide.
                    dismissAction.run();
                }
            };

            ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, endX, startX);
            animator.setDuration(duration);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(listener);

            animator.start();
        } else {
            setTranslationX(startX);
            dismissAction.run();
        }
    }

    /**
     * 刷新背景
     */
    private void refreshBackground2(boolean isBlur) {

        // With isBlur true, picks the landscape or portrait wallpaper path depending on the mirror
        // orientation, loads it through the current theme and blurs it. If no bitmap is found, it
        // logs and keeps whatever background was set before. With false, both the background and
        // the image layer become transparent.
        if (isBlur) {
            Wallpaper wallpaper = WallpaperManager.get().getCurrentWallpaper();
            Theme theme = ThemeManager.get().getTheme(getContext());
            Context context = getContext();
            String path;
            if (OrientationManager.get().isMirrorLand()) {
                path = wallpaper.getHorizontal();
            } else {
                path = wallpaper.getVertical();
            }

            Bitmap bitmap = theme.bitmap(context, path);

            if (bitmap == null) {
                L.ps("SplitMirrorManagerView", "refreshBackground() wallpaper not found " + wallpaper);
                return;
            }

            // 高斯模糊
            float scaleFactor = 0.125f;//缩放系数
            int blurFactor = 15;        //模糊系数
            bitmap = StackBlurUtil.rsBlur(getContext(), blurFactor, scaleFactor, bitmap);

            backgroundView.setBackground(new BitmapDrawable(getResources(), bitmap));
            // The themed card colour is set as the image, so it is drawn over the blurred
            // background.
            backgroundView.setImageDrawable(new ColorDrawable(ThemeManager.get().getTheme(getContext()).color(R.color.c_card_d)));
        } else {
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
            backgroundView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Sets the tile size and edge offset, forwards layout and page changes from the grid to the
     * indicator, then sends indicator selections back to the grid.
     */
    private void initViews() {
        backgroundView = findViewById(R.id.iv_background);
        PalaceGridLayout pager = findViewById(R.id.view_pager);

        gridHolder = pager.getHolder();
        if (gridHolder != null) {
            // 设置单个item大小
            Rect rect = PalaceGridSizeUtil.getPalaceGridSize(getContext());
            gridHolder.setItemSize(rect.width(), rect.height());
            // 左右边界预留的比例值
            gridHolder.setHorizontalMinPageOffset(0.01f);
            // indicatorView is only looked up further down, so these callbacks check for null.
            // Posting delays the indicator rebuild until after the current layout pass.
            gridHolder.setOnLayoutChangedListener((width, height) -> {
                if (indicatorView != null) {
                    indicatorView.post(() -> indicatorView.createIndicators(width, height));
                }
            });

            gridHolder.setOnPageChangeListener(new OnPageChangeAdapter() {
                @Override
                public void onPageSelected(int position) {
                    if (indicatorView != null) {
                        // The indicator moves 50 ms after the page change rather than in the same
                        // frame.
                        indicatorView.postDelayed(() -> indicatorView.onPageSelected(position), 50);
                    }
                }
            });
        }

        indicatorView = findViewById(R.id.indicator_view);
        if (indicatorView != null) {
            indicatorView.setOnSelectedIndexChanged(position -> {
                gridHolder.setCurrentItem(position);
            });
        }
    }

    /**
     * Mirror of animateDismiss: slides from startX to endX with a decelerating curve.
     * populateGrids runs as the slide-in starts, so the tiles fill while the panel moves; with
     * duration 0 or less it jumps to endX and populates at once.
     */
    private void animateShow(int duration) {

        Runnable populateAction = this::populateGrids;

        if (duration > 0) {
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    populateAction.run();
                }
            };

            ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, startX, endX);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(listener);

            animator.start();
        } else {
            setTranslationX(endX);
            populateAction.run();
        }
    }

    /**
     * 设置磁贴列表
     */
    private void populateGrids() {

        // onShow fires before any tile is built.
        if (pageStatusListener != null) {
            pageStatusListener.onShow();
        }

        // Tile order is navi, QQ music, xmly, radio and browse (each only when its config check
        // passes, each marked with object true), then one tile per stored app, then the settings
        // tile last. For example, with only navi and radio supported and two apps, the order is
        // navi, radio, app1-mirror, app2-mirror, phoneMirrorManager.
        List<PalaceGrid> palaceGridList = new ArrayList<>();

        if (CustomMadeManager.config().supportNavi()
                || CustomMadeManager.config().supportBaiduNavi()) {
            String gridName = getContext().getString(R.string.navigate);
            PalaceGrid palaceGrid = new PalaceGrid("navi", gridName, R.drawable.theme_ivi_home_ic_nav, PalaceGridItemLocal.class);
            palaceGrid.setObject(true);
            palaceGridList.add(palaceGrid);
        }


        if (QQMusicApi.getInstance(MainApplication.getInstance()).supportQQMusic()) {
            String qqMusicName = getContext().getString(R.string.music_qq);
            PalaceGrid qqMusic = new PalaceGrid("qqMusic", qqMusicName, R.drawable.theme_ivi_home_ic_qqmusic, PalaceGridItemLocal.class);
            qqMusic.setObject(true);
            palaceGridList.add(qqMusic);
        }

        if (KeyConfig.get().supportXMLY()) {
            String xmlyName = getContext().getString(R.string.music_xmly);
            PalaceGrid xmly = new PalaceGrid("xmly", xmlyName, R.drawable.theme_ivi_home_ic_himalaya, PalaceGridItemLocal.class);
            xmly.setObject(true);
            palaceGridList.add(xmly);
        }

        if (KeyConfig.get().supportRadio()) {
            String radioName = getContext().getString(R.string.music_radio);
            PalaceGrid radio = new PalaceGrid("radio", radioName, R.drawable.theme_ivi_home_ic_radio, PalaceGridItemLocal.class);
            radio.setObject(true);
            palaceGridList.add(radio);
        }

        if (CustomMadeManager.config().supportBrowse()) {
            String browseName = getContext().getString(R.string.browse_card);
            PalaceGrid browseCard = new PalaceGrid("browse", browseName, R.drawable.theme_ivi_home_ic_web, PalaceGridItemLocal.class);
            browseCard.setObject(true);
            palaceGridList.add(browseCard);
        }

        // 手机镜像
        List<PalaceGrid> mirrorApps = null;
        List<AppInfo> appInfoList = AppInfoManager.getInstance().getAllAppInfos();

        if (appInfoList != null && appInfoList.size() > 0) {
            mirrorApps = new ArrayList<>();

            for (AppInfo app : appInfoList) {
                // Entries whose package name is "blank" get no tile.
                if ("blank".equals(app.getPackage_name())) {
                    continue;
                }

                String packageName = app.getPackage_name();
                String appName = app.getName();

                // The "-mirror" suffix forms the tile id, so package "com.a" becomes
                // "com.a-mirror". onDeleteAppInfo and onInsertAppInfo rebuild ids the same way so
                // removals match.
                packageName += "-mirror";

                PalaceGrid appInfo = new PalaceGrid(packageName, appName, PalaceGridItemMirrorApp.class);
                appInfo.setObject(app);

                mirrorApps.add(appInfo);
            }
        }

        if (mirrorApps != null && mirrorApps.size() > 0) {
            palaceGridList.addAll(mirrorApps);
        }

        // 拆屏设置
        String gridName = getContext().getString(R.string.split_mirror_setting);
        // No object is set on this tile. Its id "phoneMirrorManager" is the anchor that
        // onInsertAppInfo looks up to place new app tiles.
        PalaceGrid mirrorManager = new PalaceGrid("phoneMirrorManager", gridName, R.drawable.theme_ivi_home_img_overlay_mirror_manage, PalaceGridItemLocal.class);

        palaceGridList.add(mirrorManager);

        if (gridHolder != null) {
            gridHolder.addPalaceGridList(palaceGridList);
        }

        // The null check means a repeated show without a dismiss in between neither creates a
        // second helper nor registers the talkie listener twice.
        if (appHelper == null) {
            appHelper = new PalaceGridThirdAppHelper(getContext(), 2);
            appHelper.onCreate(this);
            ImDispatcher.get().registerTalkieEnabledListener(this);
        }

        // The blur is rebuilt on every show because dismiss resets the background to transparent.
        refreshBackground2(true);

        setVisibility(VISIBLE);
    }

    /**
     * Animated dismiss runs only while the panel is shown, so repeated calls do nothing. Dismiss
     * without animation always runs the teardown, so onDismiss and releaseResources run again even
     * if the panel is already hidden.
     */
    public void dismiss(boolean isAnim) {
        L.d("SplitMirrorManagerView", "dismiss() useAnim:" + isAnim + ", isShown:" + isShown());

        if (isAnim) {
            if (isShown()) {
                animateDismiss(300);
            }
        } else {
            animateDismiss(0);
        }
    }

    /**
     * 删除第三方APP时触发
     */
    @Override
    public void onDeleteAppInfo(@NonNull List<AppInfo> appInfoList) {
        // Removes each app's tile using the same "-mirror" id built when the tile was added; does
        // nothing without a grid holder.
        if (gridHolder != null) {
            for (AppInfo app : appInfoList) {
                String packageName = app.getPackage_name();
                packageName += "-mirror";

                gridHolder.removePalaceGrid(packageName);
            }
        }
    }

    /**
     * 销毁的时候
     */
    public void onDestroy() {
        releaseResources();
    }

    @Override
    public void onInsertAppInfo(@NonNull List<AppInfo> appInfoList) {
        // Inserts the new app tiles at the settings tile's current position, which places them
        // just before it, keeping settings last. An index of 0 or less skips the insert entirely.
        if (gridHolder != null) {
            String id = "phoneMirrorManager";
            int index = gridHolder.findPositionWithPalaceGrid(id);

            L.d("SplitMirrorManagerView", "onInsertAppInfo() position:" + index);

            if (index > 0) {
                List<PalaceGrid> palaceGrids = new ArrayList<>();

                for (AppInfo app : appInfoList) {
                    String packageName = app.getPackage_name();
                    String appName = app.getName();

                    // 增加镜像标识
                    packageName += "-mirror";
                    PalaceGrid appInfo = new PalaceGrid(packageName, appName, PalaceGridItemMirrorApp.class);
                    appInfo.setObject(app);
                    palaceGrids.add(appInfo);
                }

                gridHolder.addPalaceGridList(index, palaceGrids);

                for (AppInfo info : appInfoList) {
                    // After the tiles are added, the bridge is asked for the status of each
                    // inserted package, using the name without the suffix.
                    OpenMirrorAppBridge.getImpl().status(info.getPackage_name());
                }
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The indicator is recoloured directly, while every tile receives the same message through
        // the holder.
        if (indicatorView != null) {
            indicatorView.onThemeChanged(theme);
        }

        if (gridHolder != null) {
            final Message msg = Message.obtain(null, 10960);
            gridHolder.sendMessage2AllItem(msg);
        }

        // 主题变化时刷新背景样式
        if (isShown()) {
            refreshBackground2(true);
        }
    }

    @Override
    public void onTalkieEnabled(boolean enabled) {
        // When enabled, adds a talkie tile at the position HomeCardRankUtils computes for the id
        // "talkie"; when disabled, removes it by that id.
        if (gridHolder != null) {
            if (enabled) {
                String gridId = "talkie";
                String gridName = getContext().getString(R.string.talk_back);
                PalaceGrid palaceGrid = new PalaceGrid(gridId, gridName, R.drawable.theme_ivi_home_ic_talk, PalaceGridItemLocal.class);
                palaceGrid.setObject(true);

                int rightPosition = HomeCardRankUtils.findRightPosition(gridHolder, gridId);
                gridHolder.addPalaceGrid(rightPosition, palaceGrid);
            } else {
                gridHolder.removePalaceGrid("talkie");
            }
        }
    }

    /**
     * Only stores the two translations; they take effect on the next show or dismiss.
     */
    public void setAnimParams(float fromXPosition, float toXPosition) {
        startX = fromXPosition;
        endX = toXPosition;

        L.d("SplitMirrorManagerView", "setAnimParams() _startX:" + startX + ", _toX:" + endX);
    }

    /**
     * 页面状态监听器
     */
    public interface OnPageStatusChangedListener {

        /**
         * 显示回调
         */
        void onShow();

        /**
         * 关闭回调
         */
        void onDismiss();
    }

    /**
     * 设置页面状态监听器
     */
    public void setOnPageStatusChangedListener(@Nullable OnPageStatusChangedListener listener) {
        // Passing null stops the onShow and onDismiss callbacks; both are checked for null before
        // use.
        pageStatusListener = listener;
    }

    /**
     * Animated show runs only while hidden. Show without animation always repopulates, so it adds
     * the tile list again even if the panel is already visible.
     */
    public void show(boolean isAnim) {
        L.d("SplitMirrorManagerView", "show() useAnim:" + isAnim + ", isShown:" + isShown());

        if (isAnim) {
            if (!isShown()) {
                animateShow(300);
            }
        } else {
            animateShow(0);
        }
    }

}
