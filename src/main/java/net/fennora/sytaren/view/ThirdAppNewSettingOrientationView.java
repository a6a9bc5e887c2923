/*
 * Shows a given set of apps as a paged grid where each app's screen orientation can be chosen, and
 * writes the changes back when the view is destroyed. The presenter loads the entries from the
 * bundle passed in and answers through onLoadAppInfoList, while size changes compute the columns
 * and rows per page. updatePages builds the pages only once both the entries and that page info
 * are present, whichever arrives last. onDestroy compares each entry's chosen orientation with its
 * app's flag, copies the differences into the apps and hands them to the presenter and the
 * optional listener.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.inter.ThirdAppOrientationChangeListener;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.MirrorSetAppOrientationNewPresenter;
import net.fennora.sytaren.thirdapp.ui.mirror.IManagerAppUI;
import net.fennora.sytaren.utils.L;

public class ThirdAppNewSettingOrientationView extends ConstraintLayout implements IManagerAppUI, OnThemeChangedListener {
    private final ManagerAppNewLayout appLayout;
    private final PalaceGridIndicatorView indicatorView;
    private final ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Created and set once; later page changes reach it through notifyDataSetChanged.
     */
    private final PageAdapter adapter;
    private final List<PageAppInfo> appInfoList = new ArrayList<>();
    private final List<List<PageAppInfo>> pageList = new ArrayList<>();
    private final MirrorSetAppOrientationNewPresenter presenter;
    /**
     * Main-looper handler used to delay the page recalculation after size changes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ThirdAppOrientationChangeListener orientationChangeListener;
    /**
     * Null until the first delayed size check has run.
     */
    private ManagerAppNewLayout.PageInfo pageInfo;


    public ThirdAppNewSettingOrientationView(@NonNull Context context
                                          , @Nullable Bundle bundle
                                          , @Nullable ThirdAppOrientationChangeListener orientationChangeListener) {
        this(context, null, bundle, orientationChangeListener);
    }

    public ThirdAppNewSettingOrientationView(@NonNull Context context, @Nullable AttributeSet attrs
                                          , @Nullable Bundle bundle
                                          , ThirdAppOrientationChangeListener orientationChangeListener) {
        this(context, attrs, 0, bundle, orientationChangeListener);
    }

    public ThirdAppNewSettingOrientationView(@NonNull Context context, @Nullable AttributeSet attrs
            , int defStyleAttr, Bundle bundle, ThirdAppOrientationChangeListener orientationChangeListener) {
        super(context, attrs, defStyleAttr);
        ConstraintLayout.inflate(context, R.layout.view_third_app_manager, this);
        appLayout = findViewById(R.id.manager_app_layout);
        indicatorView = findViewById(R.id.indicator_view);
        indicatorView.setOnSelectedIndexChanged(appLayout::setCurrentItem);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.onPageSelected(position);
            }
        };
        appLayout.addOnPageChangeListener(pageChangeCallback);
        adapter = new PageAdapter();
        appLayout.setAdapter(adapter);
        presenter = new MirrorSetAppOrientationNewPresenter(this, context);
        // The listener is stored after the load request, but the load path does not read it; only
        // onDestroy uses it.
        presenter.loadAppInfoList(bundle);
        this.orientationChangeListener = orientationChangeListener;
    }

    private void updatePages() {
        L.d("ThirdAppNewSettingOrientationView", String.format("notifyPage() appInfoList:%s, mPageInfo:%s", appInfoList.size(), pageInfo));
        // Called from both the load callback and the size check; the first of the two finds the
        // other input missing and returns, and the second builds the pages.
        if (appInfoList.isEmpty()) return;
        if (pageInfo != null) {
            List<List<PageAppInfo>> pageList = this.appLayout.convertPageList(this.appInfoList, pageInfo.colCount
                    , pageInfo.rowCount);
            L.d("ThirdAppNewSettingOrientationView", String.format("notifyPage() pageList:%s", pageList.size()));
            this.pageList.clear();
            this.pageList.addAll(pageList);
            indicatorView.createIndicators(this.pageList.size(), appLayout.getCurrentItem());
            // Notifying the single adapter reuses existing holders, so bindData must reapply grid
            // params when pageInfo changed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clears any pending recalculation, so a burst of size changes leads to one run 60 ms
        // after the last. Example: changes at 0 ms and 30 ms give a single check at 90 ms.
        handler.removeCallbacksAndMessages(null);
        // Recalculate the page layout once the size has settled.
        handler.postDelayed(() -> {
            ManagerAppNewLayout.PageInfo pageInfo = appLayout.calculatePageInfo();
            // Reference comparison; pages are rebuilt only when a different PageInfo object comes
            // back.
            if (pageInfo != ThirdAppNewSettingOrientationView.this.pageInfo) {
                L.d("ThirdAppNewSettingOrientationView", String.format("onSizeChanged() pageInfo:%s, mPageInfo:%s", pageInfo
                        , ThirdAppNewSettingOrientationView.this.pageInfo));
                ThirdAppNewSettingOrientationView.this.pageInfo = pageInfo;
                updatePages();
            }
        }, 60L);
    }

    @Override
    public void onLoadAppInfoList(@NonNull List<PageAppInfo> appInfoList, @Nullable List<String> pkList, boolean isCity) {
        L.d("ThirdAppNewSettingOrientationView", String.format("onLoadAppInfoList() appInfoList:%s", appInfoList.size()));
        this.appInfoList.clear();
        // Replaces the entries; pkList and isCity are not used here.
        this.appInfoList.addAll(appInfoList);
        updatePages();
    }


    @Override
    public void onPackageAdd(AppInfo app) {

    }

    @Override
    public void onPackageRemove(AppInfo app) {

    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Only the indicator is re-themed; the page grids are not bound again.
        indicatorView.onThemeChanged(theme);
    }

    public void onDestroy() {
        appLayout.removeOnPageChangeListener(pageChangeCallback);
        presenter.onDestroy();
        // The changes are gathered after presenter.onDestroy. Each entry whose clickLandSpace
        // differs from its app's landscape flag has that flag overwritten and is collected.
        // Example: flag 0 and choice 1 set the app to 1 and send it.
        ArrayList<AppInfo> changeList = new ArrayList<>();
        for (List<PageAppInfo> appList : pageList) {
            for (PageAppInfo info : appList) {
                if (info.app != null && info.app.getIs_landscape_srceen() != info.clickLandSpace) {
                    info.app.setIs_landscape_srceen(info.clickLandSpace);
                    L.d("ThirdAppNewSettingOrientationView", "getChangedList() " + info.app);
                    changeList.add(info.app);
                }
            }
        }
        // Called even when nothing changed, with an empty list; the listener receives the same
        // list.
        presenter.update(changeList);
        if (orientationChangeListener != null) {
            orientationChangeListener.onAppOrientationChange(changeList);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_third_app_page
                    , parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            List<PageAppInfo> pageData = pageList.get(position);
            L.d("ThirdAppNewSettingOrientationView", "instantiateItem() position:" + position + ", data:" + pageData.size());
            holder.bindData(pageData);
        }

        @Override
        public int getItemCount() {
            return pageList.size();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ThirdAppNewGridView gridView;
        /**
         * The PageInfo last applied to this holder's grid, compared by reference on each bind.
         */
        private ManagerAppNewLayout.PageInfo gridPageInfo;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.third_app_grid_view);
            gridView.setOnItemClickListener(new ThirdAppNewGridView.OnItemClickListenerImpl() {
                @Override
                public void onChangeOrientationClick(PageAppInfo info) {
                    super.onChangeOrientationClick(info);
                }
            });
        }

        public void bindData(List<PageAppInfo> data) {
            // The adapter is never replaced, so a recycled holder takes the grid parameters again
            // when pageInfo has changed.
            if (pageInfo != null && pageInfo != gridPageInfo) {
                gridPageInfo = pageInfo;
                gridView.setParams(pageInfo);
            }
            gridView.setData(data);
        }
    }
}
