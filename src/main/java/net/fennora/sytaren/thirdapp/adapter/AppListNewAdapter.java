/*
 * Drives the app management list over an AppListNewPositionHelper, which is itself the list that
 * gets swapped and indexed. Rows are app entries, a title row and a landscape-setting row. App
 * rows above the landscape position show a delete button; the rest show an add button unless the
 * page is full. Button clicks run on a worker thread and call AppInfoManager. The public action
 * and package methods reorder the helper and notify the view, and isPageFull caches the page-full
 * state so that refreshPageState rebinds the add buttons only when that state flips.
 */
package net.fennora.sytaren.thirdapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.httpapi.model.PortAppInfo;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.entity.AppListNewEntity;
import net.fennora.sytaren.thirdapp.inter.AppListNewView;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.present.AppListNewPositionHelper;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.AppIconLoadListener;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenUtils;

public class AppListNewAdapter extends RecyclerView.Adapter<AppListNewAdapter.AppListBaseViewHolder> {

    private Context context;

    private AppListNewPositionHelper positionHelper;
    private AppListNewView appListView;
    /**
     * True while onDeleteAction or onInsertAction runs; the app row click handler returns early
     * while it is set.
     */
    private boolean isProcessing;
    private boolean isPageFull; // 当前页面是否add满

    /**
     * Set by the CustomMadeManager callback in the constructor; addAppInfo reads this and
     * portraitPackageNames to choose a newly added app's orientation.
     */
    private boolean isThirdPartyLandscape = false;
    /**
     * Stays null when that callback has not run or lists no portrait apps.
     */
    private List<String> portraitPackageNames;

    public AppListNewAdapter(Context context, AppListNewPositionHelper positionHelper, AppListNewView appListView) {
        this.context = context;
        this.appListView = appListView;
        this.positionHelper = positionHelper;
        // Read once here; later changes are picked up only through refreshPageState.
        isPageFull = checkPageFull();
        CustomMadeManager.get().getCustomMade(result -> {
            isThirdPartyLandscape = result.isThirdPartyLandscape();
            List<PortAppInfo> portraitAppInfoList = result.getPortrait_applications();
            if (portraitAppInfoList != null && portraitAppInfoList.size() > 0) {
                portraitPackageNames = new ArrayList<>();
                for (PortAppInfo portraitAppInfo : portraitAppInfoList) {
                    portraitPackageNames.add(portraitAppInfo.getApp_package_name());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return positionHelper.size();
    }

    @Override
    public int getItemViewType(int position) {
        AppListNewEntity entity = positionHelper.get(position);

        if (entity != null) {
            return entity.getType();
        }

        // A position with no entity is treated as a title row.
        return 3;
    }

    /**
     * Moves the entry out of the added section by adjacent swaps to new_pos, which is the start of
     * the local section plus the app's local index from AppInfoManager. Example: pos 2, local
     * section at 6 and local index 1 give new_pos 7, and swaps (2,3) through (6,7) carry the entry
     * to 7. Swaps past the last index are skipped. The helper hears of the deletion only after the
     * full refresh, and nothing happens when the package is not found.
     */
    public void onDeleteAction(String packageName) {
        isProcessing = true;
        L.d("AppListNewAdapter", "onDeleteAction packageName = " + packageName);
        int pos = positionHelper.getAppPosition(packageName);
        if (pos != -1) {
            int old_pos = AppInfoManager.getInstance().findLocalPosition(packageName);
            int new_pos = positionHelper.findLocalPosition() + old_pos;
            for (int i = pos; i < new_pos; i++) {
                if (i + 1 < positionHelper.size()) {
                    Collections.swap(positionHelper, i, i + 1);
                }
            }

            notifyDataSetChanged();

            // 刷新界面状态
            refreshPageState();
            positionHelper.onAppDelete(new_pos);
            positionHelper.resetPosition();
        }
        isProcessing = false;
    }

    /**
     * Bubbles the entry up by adjacent swaps from its current position to the landscape position,
     * where the added section ends. Example: pos 9 and landscape position 4 give swaps (9,8) down
     * to (5,4), which leaves the entry at 4 and pushes the rows in between down by one.
     */
    public void onInsertAction(String packageName) {
        isProcessing = true;
        L.d("AppListNewAdapter", "onInsertAction packageName = " + packageName);
        int pos = positionHelper.getAppPosition(packageName);
        int new_pos = positionHelper.findLandscapePosition();
        for (int i = pos; i > new_pos; i--) {
            if (i < positionHelper.size()) {
                Collections.swap(positionHelper, i, i - 1);
            }
        }

        notifyDataSetChanged();
        // 刷新界面状态
        refreshPageState();
        positionHelper.onAppAdd(new_pos);
        positionHelper.resetPosition();

        isProcessing = false;
    }

    /**
     * 添加车载应用到列表
     *
     * @param info 要添加到列表的车载应用
     */
    public synchronized void onPackageAdd(AppInfo info) {
        if (info == null) {
            return;
        }
        L.d("AppListNewAdapter", "add" + info.toString());
        int position = positionHelper.onPackageAdd(info);
        if (position != -1) {
            notifyItemInserted(position);
            notifyItemRangeChanged(position, getItemCount() + 1);
        }
    }

    /**
     * 移除列表中某个车载应用
     *
     * @param info 要移除的车载应用
     */
    public synchronized void onPackageRemove(AppInfo info) {
        if (info == null) {
            return;
        }

        L.d("AppListNewAdapter", "del" + info.toString());
        int position = positionHelper.onPackageRemove(info);
        if (position != -1) {
            notifyItemRemoved(position); //通知数据与界面重新绑定
            notifyItemRangeChanged(position, getItemCount() + 1); //通知数据与界面重新绑定
            // 刷新界面状态
            refreshPageState();
        }
    }

    /**
     * 当前页面是否add满
     *
     * @return 页面是否add满的状态
     */
    private boolean checkPageFull() {
        return AppInfoManager.getInstance().pageIsFull();
    }

    @Override
    public void onBindViewHolder(@NonNull AppListBaseViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public AppListBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 5 share the app row layout, 3 is the title, and every other type gets the
        // landscape-setting row.
        switch (viewType) {
            case 1:
            case 5:
                return new AppListViewHolder(LayoutInflater.from(context).inflate(R.layout.view_list_new_app_item, parent, false));
            case 3:
                return new MoreViewHolder(LayoutInflater.from(context).inflate(R.layout.view_app_list_tittle, parent, false));
            default:
                return new LandScapeViewHolder(LayoutInflater.from(context).inflate(R.layout.view_app_list_landscape_setting, parent, false));
        }
    }

    /**
     * Rebinds only when the full state has flipped, covering the rows from the local section to
     * the end so that each add button is shown or hidden again. Example: 20 rows with the local
     * section at 8 rebinds 12 rows.
     */
    private void refreshPageState() {
        boolean pageIsFull = AppInfoManager.getInstance().pageIsFull();
        if (pageIsFull != isPageFull) {
            isPageFull = pageIsFull;
            int new_pos = positionHelper.findLocalPosition();
            notifyItemRangeChanged(new_pos, positionHelper.size() - new_pos);
        }
    }

    /**
     * A common type, so that onCreateViewHolder can return any of the three row holders; its own
     * bindData does nothing.
     */
    static class AppListBaseViewHolder extends RecyclerView.ViewHolder {

        AppListBaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(int position) {

        }
    }

    private class LandScapeViewHolder extends AppListBaseViewHolder {

        TextView landScapeButton;

        LandScapeViewHolder(View itemView) {
            super(itemView);
            landScapeButton = itemView.findViewById(R.id.tv_landScape);
            initClickListener();
        }

        private void initClickListener() {
            landScapeButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (appListView != null) {
                        appListView.onOpenLandScape();
                    }
                }
            });
        }

        @Override
        void bindData(int position) {
            if (AppInfoManager.getInstance().showLandScape() && !Config.isMoto()) {
                landScapeButton.setVisibility(View.VISIBLE);
            } else {
                landScapeButton.setVisibility(View.GONE);
            }
        }
    }

    private class MoreViewHolder extends AppListBaseViewHolder {

        private TextView titleView;

        MoreViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        void bindData(int position) {
            // The cast needs the title's parent to be a LinearLayout. With the landscape row
            // shown, the title gets no top margin and 14dp below; otherwise it gets 7dp on both
            // sides.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            if (AppInfoManager.getInstance().showLandScape()) {
                lp.topMargin = 0;
                lp.bottomMargin = ScreenUtils.dp2px(context, 14);
            } else {
                lp.topMargin = ScreenUtils.dp2px(context, 7);
                lp.bottomMargin = ScreenUtils.dp2px(context, 7);
            }
            titleView.setLayoutParams(lp);
        }
    }

    private class AppListViewHolder extends AppListBaseViewHolder {

        private ImageView icon, deleteIcon;

        private TextView nameView;

        AppListViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            nameView = itemView.findViewById(R.id.tv_app_name);
            initClickListener();
        }

        @Override
        protected void bindData(int position) {
            // The entity must be non-null. A payload that is not an AppInfo leaves the recycled
            // row's content unchanged.
            AppListNewEntity entity = positionHelper.get(position);
            if (!(entity.getT() instanceof AppInfo)) return;
            AppInfo appInfo = (AppInfo) entity.getT();
            nameView.setText(appInfo.getName());
            AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context, appInfo.getPackage_name(), new AppIconLoadListener() {
                @Override
                public void onAppIconLoad(Bitmap appIcon) {
                    icon.setImageBitmap(appIcon);
                }
            }, false,null);

            // Rows above the landscape position are added apps and get the delete icon. Rows below
            // it get the add icon while the page has room, and no icon once it is full.
            int pos = positionHelper.findLandscapePosition();
            deleteIcon.setVisibility(View.VISIBLE);
            if (pos > position) { //展示删除按钮
                Glide.with(context).load(R.drawable.list_item_delete_selector).into(deleteIcon);
            } else if (!isPageFull) { //展示添加按钮
                Glide.with(context).load(R.drawable.selector_app_list_add1).into(deleteIcon);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
        }

        private void initClickListener() {
            deleteIcon.setOnClickListener(new OnSingleClickListener(100) {

                @Override
                public void onSingleClick(View v) {
                    // Clicks are dropped while a move is in progress. The rest runs on the
                    // CBThreadPoolExecutor pool, so getAdapterPosition and the helper are read off
                    // the main thread.
                    if (isProcessing) return;
                    CBThreadPoolExecutor.getThreadPoolExecutor().execute(()->{
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition != -1) {
                            AppListNewEntity entity = positionHelper.get(adapterPosition);
                            if (entity.getT() instanceof AppInfo) {
                                AppInfo appInfo = (AppInfo) entity.getT();
                                // Rows at or after the local section are apps to add. Rows before
                                // it are added apps, which are deleted through AppInfoManager by
                                // their stored position while the adapter lock is held.
                                if (adapterPosition >= positionHelper.findLocalPosition()) {
                                    addAppInfo(AppListNewAdapter.this, appInfo);
                                } else {
                                    synchronized (AppListNewAdapter.this) {
                                        if (appInfo == null) {
                                            return;
                                        }

                                        L.d("AppListNewAdapter", "del" + appInfo.toString());
                                        AppInfoManager.getInstance().onDeleteAction(appInfo.getPosition(), appInfo, null);
                                    }
                                }
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Static, but it locks on the given adapter, so it is serialized with onPackageAdd,
     * onPackageRemove and the delete click. It sets the orientation, gives the app the last index
     * of AppInfoManager's full list and asks the manager to insert it there.
     */
    static void addAppInfo(AppListNewAdapter rootAdapter, AppInfo appInfo) {
        synchronized (rootAdapter) {
            if (appInfo == null) {
                return;
            }
            L.d("AppListNewAdapter", "add" + appInfo.toString() + " thirdPartyLandSpace: " + rootAdapter.isThirdPartyLandscape + " portraitPackageNameList: " + rootAdapter.portraitPackageNames);

            // Orientation 1 is the default. With third-party landscape on, an app gets 2 unless
            // its package is in the portrait list: a listed package gets 1 and any other gets 2.
            int orientation = 1;
            if (rootAdapter.isThirdPartyLandscape) {
                orientation = rootAdapter.portraitPackageNames != null && rootAdapter.portraitPackageNames.contains(appInfo.getPackage_name()) ? 1 : 2;
            }
            appInfo.setIs_landscape_srceen(orientation);

            L.d("AppListNewAdapter", String.format("pre onInsertAction() %s orientation: %s", appInfo.getPackage_name(), orientation));
            AppInfoManager manager = AppInfoManager.getInstance();

            // With 12 apps in the manager's list, the new app gets position 11.
            int position = manager.getAllAppInfos().size() - 1;
            appInfo.setPosition(position);
            manager.onInsertAction(appInfo.getPosition(), appInfo, null);
        }
    }

}
