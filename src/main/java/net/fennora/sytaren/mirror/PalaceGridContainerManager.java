/*
 * Builds the main-page content inside a host FrameLayout: either a two-page ViewPager, with a
 * custom home at index 0 and a palace-grid card view at index 1, or the card view alone. show()
 * picks the layout, and setViewPageMode() rebuilds the pager after clearPages() has torn down the
 * previous one. The card view is kept across rebuilds, while the custom home is destroyed and
 * recreated each time. When viewPageMode is 3, onPause and onResume go to the card view; otherwise
 * they go only to the view on the pager's current page. Page selection refreshes the menu icon
 * type so the icon follows the visible page.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.mirror.custom.AbstractCustomHome;
import net.fennora.sytaren.mirror.custom.CustomScreenSmallMapWideLand;
import net.fennora.sytaren.mirror.vm.MirrorVmHomeCardView;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LauncherUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.custom.home.CustomHomeSdk;

public class PalaceGridContainerManager extends PageContainerManager {

    /**
     * Null after clearPages() until setViewPageMode() creates a fresh pager, so most readers check
     * it before use.
     */
    private ViewPager viewPager;
    /**
     * 3 means the card view is shown alone, which show() sets when the context is an Activity. 1
     * and 2 are the pager modes that switchPage() and autoSwitchPolymerizeMode() act on.
     */
    private int viewPageMode;

    public PalaceGridContainerManager(FrameLayout vPageContainer) {
        super(vPageContainer);
        // screenType is already set here because field initializers run after super(...) returns
        // and before the rest of this constructor body.
        Log.i("PageContainerManager", "初始化屏幕类型: screenType: " + screenType);
    }

    /**
     * Page 0 of the pager. It is rebuilt by every setViewPageMode() call and is null after
     * clearPages() or onDestroy().
     */
    private AbstractCustomHome customHome;

    /**
     * Backing list for the pager adapter, so its order defines the page indices: index 0 is the
     * custom home and index 1 is the card view.
     */
    ArrayList<View> pageViews = new ArrayList<>();

    /**
     * Survives clearPages() and is reused by later rebuilds; only onDestroy() releases it.
     */
    private AbstractHomeCardView cardView;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            L.d("PageContainerManager", "onPageSelected() position:" + position + ",  vCardView:" + cardView);
            // Selecting a page shows that page's view and hides the other one. Example: position 1
            // calls cardView.onDisplay() and then customHome.onHidden().
            switch (position) {
                case 0:
                    if (customHome != null) {
                        customHome.onDisplay();
                    }
                    if (cardView != null) {
                        cardView.onHidden();
                    }
                    break;
                case 1:
                    if (cardView != null) {
                        cardView.onDisplay();
                    }
                    if (customHome != null) {
                        customHome.onHidden();
                    }
                    break;
                default:
                    // Any other position returns early, so the menu icon is not refreshed.
                    return;
            }
            refreshMenuIconType(false);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private final int screenType = OrientationManager.get().getMirrorScreenType(getContext());


    @Override
    public void setViewPageMode(int viewPageMode) {
        // Pauses and destroys the old custom home and empties the container before a new pager is
        // added, so two pagers never sit in the container together.
        clearPages();
        this.viewPageMode = viewPageMode;
        LauncherUtils.getInstance().saveLauncherMode(getContext(),viewPageMode);
        viewPager = new ViewPager(mContext);
        // Mode 1 loads the SDK layout named "custom_wide_land_list" and casts it to
        // AbstractCustomHome. Every other mode gets the small-map wide-land home.
        customHome = viewPageMode == 1 ? (AbstractCustomHome) CustomHomeSdk.INSTANCE.createLayout(getContext(), "custom_wide_land_list") : new CustomScreenSmallMapWideLand(getContext());
        if (cardView == null) {
            cardView = new MirrorPalaceGridView(getContext());
            ((MirrorPalaceGridView) cardView).setOnPalaceGridClickListener(mPalaceGridClickListener);
        } else {
            // A reused grid is reset to its star page. A reused card view of any other type is
            // added unchanged.
            if (cardView instanceof MirrorPalaceGridView) {
                ((MirrorPalaceGridView) cardView).setToStarPage();
            }
        }
        // Adding the custom home first makes it page 0, which the index switches in
        // onPageSelected, onPause, onResume and refreshMenuIconType rely on.
        pageViews.add(customHome);
        pageViews.add(cardView);
        vPageContainer.addView(viewPager);
        viewPager.setUserInputEnabled(true);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(new MainPageWidgetAdapter(pageViews));
        viewPager.setHorizontalMinPageOffset(0.01f);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The no-paging rect is taken inside a post, not inline, so it is read from the custom
        // home after the views just added have had a chance to lay out.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (customHome != null) {
                    L.d("PageContainerManager", "setViewPageMode setHorizontalNoPagingORect" + customHome.getHorizontalNoPagingRect().getCenterY());
                    viewPager.setHorizontalNoPagingORect(customHome.getHorizontalNoPagingRect());
                }
            }
        });
    }

    public void refreshHomeWidgetViews() {
        if (customHome != null) {
            // The refresh is posted onto the custom home's own queue instead of running in the
            // caller's stack.
            customHome.post(() -> {
                customHome.refreshWidgetViews();
            });
        }
    }

    /**
     * The custom home is paused before it is destroyed. The card view is kept, but
     * removeAllViews() also detaches it when it was shown on its own.
     */
    private void clearPages() {
        if (customHome != null) {
            customHome.onPause();
            customHome.onDestroy();
            customHome = null;
        }
        if (viewPager != null) {
            viewPager = null;
        }
        pageViews.clear();
        vPageContainer.removeAllViews();
    }


    @Override
    public void show(boolean showPolymerize) {
        L.d("PageContainerManager", "show() -> showPolymerize: " + showPolymerize + ", this.showPolymerize: " + this.showPolymerize);
        // A repeat call with the same flag is ignored. The first call always continues, because
        // the flag starts as null.
        if (this.showPolymerize != null && this.showPolymerize.get() == showPolymerize) {
            return;
        }
        // This returns before the flag is recorded, so every later call reaches this check again.
        if (KeyConfig.get().supportMotoHome()) {
            L.d("PageContainerManager", "skip show() Polymerize when motoHome: ");
            return;
        }
        if (this.showPolymerize == null) {
            this.showPolymerize = new AtomicBoolean(showPolymerize);
        } else {
            this.showPolymerize.set(showPolymerize);
        }
        // Pages are cleared before the mirror-only check, so in mirror-only mode the container is
        // left empty.
        clearPages();
        if (Config.isOnlySupportMirror()) {
            L.w("PageContainerManager", "show() -> isOnlySupportMirror, not show Main Page!");
            return;
        }
        if (showPolymerize) {
            L.d("PageContainerManager", "show:车机横屏 ");
            setViewPageMode(CustomMadeManager.config().getHomePageMode(getContext()));
        } else {
            L.d("PageContainerManager", "show: 不显示聚合首页 ");
            // Only an Activity context gives mode 3. Any other context gives mode 0, which none of
            // the mode-3 branches in onPause and onResume handle.
            viewPageMode = getContext()instanceof Activity?3:0;
            if (cardView == null) {
                // The card view is created only when none exists. An existing card view of either
                // type is reused.
                if (Config.supportVmGongGePage()) {
                    cardView = new MirrorVmHomeCardView(mContext);
                } else {
                    cardView = new MirrorPalaceGridView(mContext);
                    ((MirrorPalaceGridView) cardView).setOnPalaceGridClickListener(mPalaceGridClickListener);
                }
            }
            // When created here the grid also gets the click listener, as the grid created in
            // setViewPageMode does.
            vPageContainer.addView(cardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void refreshQQMusicCard() {
        if (cardView != null) {
            cardView.refreshQQMusicCard();
        }
    }

    @Override
    public void onPlayImStart(String text) {
        if (cardView != null) {
            cardView.onPlayImStart(text);
        }
    }

    @Override
    public void onPlayImEnd() {
        if (cardView != null) {
            cardView.onPlayImEnd();
        }
    }

    @Override
    public void onPlayImPause() {
        if (cardView != null) {
            cardView.onPlayImPause();
        }
    }

    @Override
    public void onPause() {
        L.d("PageContainerManager", "onPause");
       // In standalone mode only the card view is paused; the pager path is skipped.
       if (viewPageMode == 3){
           if (cardView != null) {
               cardView.onPause();
           }
           return;
       }
        // Failures are logged rather than thrown.
        try {
            if (viewPager != null) {
                int currentItem = viewPager.getCurrentItem();
                switch (currentItem) {
                    case 0:
                        if (customHome != null) {
                            customHome.onPause();
                        }
                        break;
                    case 1:
                        if (cardView != null) {
                            cardView.onPause();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            L.e("PageContainerManager", e);
        }
    }

    @Override
    public void onResume() {
        L.d("PageContainerManager", "onResume");
        // The mode-3 branch resumes the card view. Otherwise only the view on the current pager
        // page is resumed, and any exception is logged.
        if (viewPageMode == 3){
            if (cardView != null) {
                cardView.onResume();
            }
        }else
        try {
            int currentItem = viewPager.getCurrentItem();
            switch (currentItem) {
                case 0:
                    if (customHome != null) {
                        customHome.onResume();
                    }
                    break;
                case 1:
                    if (cardView != null) {
                        cardView.onResume();
                    }
                    break;
            }
        } catch (Exception e) {
            L.e("PageContainerManager", e);
        }
        // When the pager's paging-out rect is centred at x 0, the custom home's no-paging rect is
        // applied again in a post, as setViewPageMode does.
        if (customHome != null) {
            if (viewPager != null && viewPager.getPagingOutRect().getCenterX() == 0) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (customHome != null) {
                            L.d("PageContainerManager", "onResume setHorizontalNoPagingORect" + customHome.getHorizontalNoPagingRect().getCenterY());
                            viewPager.setHorizontalNoPagingORect(customHome.getHorizontalNoPagingRect());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unlike clearPages(), this skips onPause() and also destroys the card view. The pager and
        // the container's children are left in place.
        if (customHome != null) {
            customHome.onDestroy();
            customHome = null;
        }
        if (cardView != null) {
            cardView.onDestroy();
            cardView = null;
        }
    }

    @Override
    public void onReceivePxcState(int state) {
        // The superclass handles the state first, and then it is passed on to the card view.
        super.onReceivePxcState(state);
        if (cardView != null) {
            cardView.onReceivePxcState(state);
        }
    }

    @Override
    public void onPXCConnectStateChange(boolean isConnect) {
        if (cardView != null) {
            cardView.onPXCConnectStateChange(isConnect);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        vPageContainer.setVisibility(visibility);
    }


    @Override
    public void switchPage() {
        // Only modes 1 and 2 have a pager to toggle, with a smooth scroll between pages 0 and 1.
        // Any other mode does nothing.
        switch (viewPageMode) {
            case 1:
            case 2:
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1, true);
                } else {
                    viewPager.setCurrentItem(0, true);
                }
                break;
        }

    }

    @Override
    public void refreshContainerMargin(boolean showTwoScreenStatusBar) {
        // Example: with the two-screen status bar, the top margin is 6dp converted to pixels;
        // without it, the top margin is 12dp.
        int topMargin = showTwoScreenStatusBar ? ScreenUtils.dp2px(mContext, 6) : ScreenUtils.dp2px(mContext, 12);
        ((ViewGroup.MarginLayoutParams) vPageContainer.getLayoutParams()).topMargin = topMargin;
    }

    @Override
    public void autoSwitchPolymerizeMode() {
        // Mode 1 rebuilds as mode 2 and mode 2 rebuilds as mode 1. Any other stored mode leaves
        // the pages unchanged.
        int currentMode = LauncherUtils.getInstance().getCurrentMode(getContext());
        if (currentMode == 1) {
            setViewPageMode(2);
        } else if (currentMode == 2) {
            setViewPageMode(1);
        }
    }

    @Override
    public int getPageIndex() {
        // Returns -1 while the custom home page is showing, the card view's own index otherwise,
        // and -100 when there is no card view.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            return -1;
        }
        if (cardView != null) {
            return cardView.getCurrentItem();
        }
        return -100;
    }

    @Override
    public int getPageSize() {

        int size = 0;
        // The custom home counts as one page only while it is the current page. Example: a card
        // view with 3 pages gives 4 on page 0 and 3 on page 1.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            size++;
        }
        if (cardView != null) {
            return size + cardView.getPageSize();
        } else {
            return size;
        }
    }

    @Override
    public void refreshMenuIconType(boolean isAiTalking) {
        if (mChangedListener == null || viewPager == null) {
            return;
        }
        // Page 0 reports 3, or 4 while the AI is talking. Page 1 reports the reverse.
        int currentItem = viewPager.getCurrentItem();
        switch (currentItem) {
            case 0:
                mChangedListener.onMenuIconTypeChanged(isAiTalking ? 4 : 3);
                break;
            case 1:
                mChangedListener.onMenuIconTypeChanged(isAiTalking ? 3 : 4);
                break;
            default:
                break;
        }
    }


    /**
     * 注册桌面模式切换监听器，模式变化时重建页面
     */
    public void registerLauncherChangeListener() {
        // Each mode change rebuilds the pages through setViewPageMode(), which also saves the new
        // mode. Each call here registers a new listener.
        LauncherUtils.getInstance().addLauncherModeChangeListener(new LauncherUtils.LauncherModeChangeListener() {
            @Override
            public void onChange(int mode) {

                setViewPageMode(mode);

            }
        });

    }

    /**
     * 注销桌面模式切换监听器
     */
    public void unRegisterLauncherChangeListener() {
        LauncherUtils.getInstance().removeLauncherModeChangeListener();
    }
}
