/*
 * Step after the add screen: shows the chosen apps in the same paged grid so each one can be set
 * to landscape or not. The presenter loads from the layer's arguments and reports back through
 * onLoadAppInfoList. On destroy, the layer compares each app's stored landscape flag with the
 * user's choice in clickLandSpace. It writes that choice into the AppInfo and sends only the
 * changed apps to the presenter.
 */
package net.fennora.sytaren.thirdapp.ui.mirror;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.mirror.LayerButtonTitleView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.adapter.ThirdAppPagerAdapter;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.MirrorSetAppOrientationNewPresenter;
import net.fennora.sytaren.utils.L;

public class MirrorSetAppOrientationNewLayer extends MirrorManagerAppBaseNewLayer implements IManagerAppUI {

    MirrorSetAppOrientationNewPresenter presenter;
    private List<List<PageAppInfo>> pages = new ArrayList<>();
    private LayerButtonTitleView titleView;
    View rootView;


    @Override
    public int getLayoutId() {
        return R.layout.layer_mirror_set_app_orientaion_new;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        rootView = view;
        titleView = view.findViewById(R.id.title_view);
        titleView.setButtonVisibility(View.INVISIBLE);
        // Only a BaseActivity host waits for the first layout pass so the grid fits rootView's
        // measured size; other hosts use the mirror size. With no arguments, the presenter is
        // created but nothing is loaded, so pages stays empty.
        if (getContext() instanceof BaseActivity) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    initPage(rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
                    presenter = new MirrorSetAppOrientationNewPresenter(
                            MirrorSetAppOrientationNewLayer.this ,
                            getContext());
                    if (getArguments() != null) {
                        presenter.loadAppInfoList(getArguments());
                    }
                }
            });
        } else {
            initPage();
            presenter = new MirrorSetAppOrientationNewPresenter(
                    this,
                    getContext());
            if (getArguments() != null) {
                presenter.loadAppInfoList(getArguments());
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Example: an app stored as portrait and set to landscape here is updated in place and
        // added to the list, while unchanged apps are skipped. update is called even when the list
        // is empty.
        if (presenter != null) {
            ArrayList<AppInfo> list = new ArrayList<>();
            for (List<PageAppInfo> pageAppInfos : pages) {
                for (PageAppInfo pageAppInfo : pageAppInfos) {
                    AppInfo info = pageAppInfo.app;
                    if (info != null) {
                        if (info.getIs_landscape_srceen() != pageAppInfo.clickLandSpace) {
                            info.setIs_landscape_srceen(pageAppInfo.clickLandSpace);
                            list.add(pageAppInfo.app);
                        }
                    }
                }
            }
            presenter.update(list);
        }
    }


    @Override
    public void onLoadAppInfoList(List<PageAppInfo> appInfoList, List<String> allPackageList, boolean isHasAddedList) {
        // Returning before the adapter is set leaves pages empty, so onDestroy finds nothing
        // changed.
        if (appInfoList.isEmpty()) {
            L.w(TAG(), "onLoadAppInfoList() appInfoList empty");
            return;
        }
        //convert to pageList
        pages = convertPageList(appInfoList);
        viewPager.setAdapter(new ThirdAppPagerAdapter(pages, new ThirdAppPagerAdapter.ViewCallback() {
            @Override
            public void onItemClick(boolean scroll) {

            }

            @Override
            public int getColCount() {
                return colCount;
            }

            @Override
            public int getRowCount() {
                return rowCount;
            }

            // This screen never reports the limit as reached.
            @Override
            public boolean reachTotalCount() {
                return false;
            }
        }));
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
        return "MirrorSetAppOrientationNewLayer";
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    /**
     * Same rule as on the add screen: exactly one page hides the indicator.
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
}
