/*
 * Manages a two-page phone screen: page 0 is a PhoneContentView and page 1 a MirrorPalaceGridView
 * card grid. Both sit in a ViewPager that the user cannot swipe, so pages change only from code.
 * Lifecycle calls reach only the visible page, while connection events are posted to the main
 * thread and passed to whichever views still exist. The constructor registers a theme listener;
 * onDestroy unregisters it and nulls every view, after which the null checks make the other
 * methods do nothing.
 */
package net.fennora.sytaren;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.mirror.MainPageWidgetAdapter;
import net.fennora.sytaren.mirror.MirrorPalaceGridView;
import net.fennora.sytaren.mirror.PageContainerManager;
import net.fennora.sytaren.mirror.ViewPager;
import net.fennora.sytaren.mirror.staggered.PhoneContentView;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class PhoneStandardGridManager extends PageContainerManager implements OnThemeChangedListener {

    protected static final String TAG = "PhoneStandardGridManager";

    private final ArrayList<View> pageViews = new ArrayList<>();
    private ViewPager viewPager = new ViewPager(mContext);
    private PhoneContentView contentView = new PhoneContentView(mContext);
    private MirrorPalaceGridView palaceGridView = new MirrorPalaceGridView(mContext);
    /**
     * True only after setConnectVisibility(true) cancelled the padding, so a later false call
     * knows it must restore it.
     */
    private boolean statusBarPaddingApplied;

    public PhoneStandardGridManager(FrameLayout vPageContainer) {
        super(vPageContainer);

        TranslucentStatusUtil.applyStatusBarPadding(contentView);
        TranslucentStatusUtil.applyStatusBarPadding(palaceGridView);
        palaceGridView.setOnPalaceGridClickListener(mPalaceGridClickListener);

        // The order of adding sets the pager indices: contentView is page 0 and palaceGridView
        // page 1, which every getCurrentItem check relies on.
        pageViews.clear();
        pageViews.add(contentView);
        pageViews.add(palaceGridView);

        this.vPageContainer.addView(viewPager);
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new MainPageWidgetAdapter(pageViews));
        viewPager.setHorizontalMinPageOffset(0.02f);

        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    /**
     * Counts the main page as one only while it is shown, plus the grid's own page count; with a
     * three-page grid it returns 4 on the main page, 3 on the card page, and 0 after onDestroy.
     */
    @Override
    public int getPageSize() {
        int pageSize = 0;
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            pageSize += 1;
        }
        if (palaceGridView != null) {
            pageSize += palaceGridView.getPageSize();
        }
        return pageSize;
    }

    /**
     * Returns -1 on the main page, otherwise the grid's current item; after onDestroy both fields
     * are null and it returns -100.
     */
    @Override
    public int getPageIndex() {
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            return -1;
        }
        if (palaceGridView != null) {
            return palaceGridView.getCurrentItem();
        }
        return -100;
    }

    public boolean isSwitchPageMain() {
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    public void switchPageMain() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0, false);
        }
    }

    public void switchPageCard() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * Resumes only the page currently shown; the other page gets no call.
     */
    @Override
    public void onResume() {
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 0) {
                if (contentView != null) {
                    contentView.onResume();
                }
            } else if (currentItem == 1) {
                if (palaceGridView != null) {
                    palaceGridView.onResume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 0) {
                if (contentView != null) {
                    contentView.onPause();
                }
            } else if (currentItem == 1) {
                if (palaceGridView != null) {
                    palaceGridView.onPause();
                }
            }
        }
    }

    /**
     * Consumes back on the card page by returning to the main page; on the main page it returns
     * false so the caller handles back.
     */
    public boolean onBackPressed() {
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            switchPageMain();
            return true;
        }
        return false;
    }

    public void onProjectionStatusChanged(boolean showBg) {
        if (contentView != null) {
            contentView.onProjectionStatusChanged(showBg);
        }
    }

    /**
     * Nulling each view after destroying it is what turns later calls into no-ops, and removing
     * the listener undoes the constructor's registration.
     */
    @Override
    public void onDestroy() {
        if (contentView != null) {
            contentView.onDestroy();
            contentView = null;
        }
        if (palaceGridView != null) {
            palaceGridView.onDestroy();
            palaceGridView = null;
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
        pageViews.clear();
        vPageContainer.removeAllViews();
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void show(boolean show) {
    }

    /**
     * Whatever state arrives, the grid receives the same fixed code on the main thread. When the
     * custom-config response comes back, the content page is resumed, also on the main thread; it
     * is skipped if the view was destroyed by then.
     */
    @Override
    public void onReceivePxcState(int state) {
        L.d(TAG, "onReceivePxcState:");
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (palaceGridView != null) {
                palaceGridView.onReceivePxcState(65552);
            }
        });
        //收到手机连接消息，拉最新配置
        CustomMadeManager.get().getCustomMade(response -> CBThreadPoolExecutor.runOnMainThread(() -> {
            if (contentView != null) {
                contentView.onResume();
            }
        }));
    }

    @Override
    public void onPlayImStart(String airokey) {
    }

    @Override
    public void onPlayImPause() {
    }

    @Override
    public void onPlayImEnd() {
    }

    /**
     * On the main thread the content page gets the new state and is resumed to refresh, and the
     * grid gets the state. On disconnect the grid is also sent -1.
     */
    @Override
    public void onPXCConnectStateChange(boolean isConnected) {
        L.d(TAG, "onPXCConnectStateChange:" + isConnected);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (contentView != null) {
                contentView.onPXCConnectStateChange(isConnected);
            }
            if (contentView != null) {
                contentView.onResume();
            }
            if (palaceGridView != null) {
                palaceGridView.onPXCConnectStateChange(isConnected);
            }
            if (!isConnected) {
                if (palaceGridView != null) {
                    palaceGridView.onReceivePxcState(-1);
                }
            }
        });
    }

    @Override
    public void onThemeChanged(Theme currentTheme) {
        if (contentView != null) {
            contentView.onThemeChange(currentTheme);
        }
    }

    /**
     * Toggles without animation; any index other than 0 goes to 0.
     */
    @Override
    public void switchPage() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1, false);
            } else {
                viewPager.setCurrentItem(0, false);
            }
        }
    }

    /**
     * Example: true cancels padding on both pages and sets the flag; false then reapplies and
     * clears it; another false does nothing. A false call before any true one also leaves the
     * constructor's padding as it is.
     */
    public void setConnectVisibility(boolean visibility) {
        L.d(TAG, "setConnectVisibility:" + visibility);
        if (contentView != null) {
            contentView.setConnectVisibility(visibility);
        }
        if (visibility) {
            statusBarPaddingApplied = true;
            TranslucentStatusUtil.cancelApplyStatusBarPadding(contentView);
            TranslucentStatusUtil.cancelApplyStatusBarPadding(palaceGridView);
        } else {
            if (statusBarPaddingApplied) {
                statusBarPaddingApplied = false;
                TranslucentStatusUtil.applyStatusBarPadding(contentView);
                TranslucentStatusUtil.applyStatusBarPadding(palaceGridView);
            }
        }
    }

    public void refreshConnectState(){
        if (contentView != null) {
            contentView.refreshConnectState();
        }
    }

    public void setContainerVisibility(boolean visibility) {
        if (contentView != null) {
            contentView.setContainerVisibility(visibility);
        }
    }

    /**
     * Adds rather than replaces, so each call registers one more listener; after onDestroy it does
     * nothing.
     */
    public void setOnPageChangeListener(PhonePageChangeListener onPageChangeListener) {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(onPageChangeListener);
        }
    }

    public void setCardClickListener(PhoneContentView.OnCardClickListener onClickListener) {
        if (contentView != null) {
            contentView.setOnCardClickListener(onClickListener);
        }
    }

    public void setCardMapClickListener(PhoneContentView.OnMapClickListener onClickListener) {
        if (contentView != null) {
            contentView.setCardMapClickListener(onClickListener);
        }
    }

    /**
     * Implements all three callbacks as empty methods, so callers override only the ones they
     * need.
     */
    public static class PhonePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
