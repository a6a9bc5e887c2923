/*
 * Screen where the user picks which installed apps to add, shown as a paged grid. A presenter
 * loads the list and calls back onLoadAppInfoList, which pages it and installs the adapter. Each
 * PageAppInfo holds initAdded, whether the app was added at load, and clickAdded, the user's
 * toggle, which is null while untouched. From these flags the layer derives the newly added and
 * removed apps. It sends them to the presenter when the add button is pressed and again on
 * destroy. The add button also opens MirrorSetAppOrientationNewLayer with the apps that end up
 * selected.
 */
package net.fennora.sytaren.thirdapp.ui.mirror;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.mirror.LayerButtonTitleView;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.ITxzController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.adapter.ThirdAppPagerAdapter;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.MirrorManageAppNewPresenter;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class MirrorManagerAppNewLayer extends MirrorManagerAppBaseNewLayer implements IManagerAppUI, ITxzController {

    private ConstraintLayout rootLayout;
    private LayerButtonTitleView titleView;
    /**
     * Pages from the last non-empty load. Every selection query below walks this list, so all of
     * them return empty until data arrives.
     */
    private List<List<PageAppInfo>> pages = new ArrayList<>();
    private MirrorManageAppNewPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.layer_mirror_manage_app_new;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        L.d(TAG(), "onCreate()");
        titleView = view.findViewById(R.id.title_view);
        rootLayout = view.findViewById(R.id.cl_root);
        titleView.setButtonVisibility(View.INVISIBLE);

        if (PXCService.getInstance(getContext()).getPXCForCar().isNiProduct()) {
            titleView.setButton2Visibility(View.INVISIBLE);
        }
        titleView.setOnButton2ClickListener(this::onAddButtonClick);
        // Under LHU or a BaseActivity host, the grid is sized from rootLayout's measured size, so
        // loading waits for the first layout pass. The listener removes itself so this runs only
        // once. Other hosts use the mirror size at once. In both paths initPage runs before the
        // presenter loads, so the grid counts are set before convertPageList needs them.
        if (Config.isLHU() || getContext() instanceof BaseActivity) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    initPage(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
                    presenter = new MirrorManageAppNewPresenter(MirrorManagerAppNewLayer.this, getContext());
                    presenter.loadAppInfoList();
                }
            });
        } else {
            initPage();
            presenter = new MirrorManageAppNewPresenter(this, getContext());
            presenter.loadAppInfoList();
        }
        // Button 2 is themed once, in a post after the title attaches, and the listener then
        // removes itself.
        titleView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                titleView.removeOnAttachStateChangeListener(this);
                titleView.post(() -> {
                    Theme theme = ThemeManager.get().getTheme(getContext());
                    titleView.setButton2Background(theme.drawable(getContext(), net.fennora.sytaren.common.R.drawable.theme_bg_navi_button));
                    titleView.setButton2TextColor(theme.color(net.fennora.sytaren.common.R.color.c_t3));
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MVWPresenter.getInstance().updatePageDomain();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Pending changes are sent from a pool thread after the presenter's onDestroy, reading
        // pages as they stand at that moment.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            if (presenter != null) {
                presenter.update(getNewlyAddedApps(), getRemovedApps());
            }
        });
    }

    @Override
    public void onLoadAppInfoList(List<PageAppInfo> appInfoList, List<String> installedApps, boolean isHasAddedList) {
        // Button 2 is hidden for the NI product or a virtual map. Otherwise it is shown only when
        // an added list exists. This step runs even when the app list is empty.
        titleView.post(() -> {
            PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
            if (pxcForCar.isNiProduct() || pxcForCar.isVirtualMap()) {
                titleView.setButton2Visibility(View.INVISIBLE);
            } else {
                titleView.setButton2Visibility(isHasAddedList ? View.VISIBLE : View.GONE);
            }
        });
        // An empty list leaves pages and the adapter as they were.
        if (appInfoList.isEmpty()) {
            L.w(TAG(), "onLoadAppInfoList() appInfoList empty");
            return;
        }
        pages = convertPageList(appInfoList);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new ThirdAppPagerAdapter(pages, new ThirdAppPagerAdapter.ViewCallback() {
            @Override
            public int getColCount() {
                return colCount;
            }

            @Override
            public int getRowCount() {
                return rowCount;
            }

            @Override
            public void onItemClick(boolean scroll) {
            }

            // Counts the total with pending additions and removals applied. At 50 or more it shows
            // a toast and returns true.
            @Override
            public boolean reachTotalCount() {
                int count = 0;
                if (presenter != null) {
                    count = presenter.getTotalSize(getNewlyAddedApps(), getRemovedApps());
                }
                if (count >= 50) {
                    MToast.show(R.string.app_max_add_hint);
                    return true;
                }
                return false;
            }
        }));
        // Must come after convertPageList, which has just written pageCount.
        vIndicator.createIndicators(pageCount, 0);
        setIndicatorVisibility(pageCount);
    }

    @Override
    public void onPackageAdd(AppInfo app) {

    }

    @Override
    public void onPackageRemove(AppInfo app) {

    }

    @Override
    public String TAG() {
        return "MirrorManagerAppNewLayer";
    }

    @Override
    public String getStatFriendlyName() {
        return "添加应用";
    }

    @Override
    public String[] getBizTypes() {
        return new String[0];
    }

    @Override
    public boolean mvwSuccess(String json, IProcessInterceptor interceptor) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MVWPresenter.getInstance().updatePageDomain();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    /**
     * Hides the indicator for exactly one page. Zero pages never reach this method, because empty
     * lists return early.
     */
    protected void setIndicatorVisibility(int pageCount) {
        if (vIndicator == null) {
            return;
        }
        if (pageCount == 1) {
            vIndicator.setVisibility(View.GONE);
        } else {
            vIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Apps that were added at load and that the user switched off. Untouched entries, whose
     * clickAdded is null, are not counted.
     */
    private List<AppInfo> getRemovedApps() {
        List<AppInfo> list = new ArrayList<>();
        for (List<PageAppInfo> pageAppInfos : pages) {
            for (PageAppInfo pageAppInfo : pageAppInfos) {
                if (pageAppInfo.initAdded && pageAppInfo.clickAdded != null && !pageAppInfo.clickAdded) {
                    list.add(pageAppInfo.app);
                }
            }
        }
        return list;
    }

    /**
     * Collects the apps that end up selected: untouched apps that were added at load, plus any the
     * user toggled on. Example: A added and untouched, B added and toggled off, and C not added
     * and toggled on give [A, C]. If nothing is selected, only a toast is shown. Otherwise the
     * list goes to the orientation layer under the key addedApp, and the pending changes are sent.
     */
    private void onAddButtonClick(View view) {
        if (presenter != null) {
            ArrayList<AppInfo> list = new ArrayList<>();
            for (List<PageAppInfo> pageAppInfos : pages) {
                for (PageAppInfo pageAppInfo : pageAppInfos) {
                    if (pageAppInfo.clickAdded == null && pageAppInfo.initAdded
                            || pageAppInfo.clickAdded != null && pageAppInfo.clickAdded) {
                        list.add(pageAppInfo.app);
                    }
                }
            }
            if (!list.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("addedApp", list);
                LayerManager.get().add(new MirrorSetAppOrientationNewLayer(), bundle);
                if (presenter != null) {
                    presenter.update(getNewlyAddedApps(), getRemovedApps());
                }
            } else {
                MToast.show(R.string.not_has_set_orientation_app_list);
            }
        }
    }

    /**
     * Apps that were not added at load and that the user toggled on.
     */
    private ArrayList<AppInfo> getNewlyAddedApps() {
        ArrayList<AppInfo> list = new ArrayList<>();
        for (List<PageAppInfo> pageAppInfos : pages) {
            for (PageAppInfo pageAppInfo : pageAppInfos) {
                if (!pageAppInfo.initAdded && pageAppInfo.clickAdded != null && pageAppInfo.clickAdded) {
                    list.add(pageAppInfo.app);
                }
            }
        }
        return list;
    }
}
