/*
 * Handles events from rows in the list of apps already added. A check toggle stores 1 or 0 both in
 * the row's sortIndex and in the count of the first Favorite record whose package matches. A
 * remove moves the row to the not-added list and deletes that record. The activity's lists,
 * adapters and layouts are reached through the AppListLoadedConsumer host, which creates this
 * listener only after building both adapters. Item clicks and add requests do nothing in this
 * list.
 */
package app.login;

import android.view.View;

import com.galrevan.ite.mine.activity.AppAddActivity;
import com.galrevan.ite.navi.dao.AppBeanDao;

import org.greenrobot.greendao.query.QueryBuilder;

import app.callback.AppListCallback;
import app.db.AppDbHelper;
import app.entity.AppItem;
import app.entity.Favorite;

import java.util.List;

public class AddedAppListener implements AppListCallback {

    /**
     * Consumer that created this listener; its activity field owns addedApps, noAddApps, both
     * adapters and both section layouts.
     */
    public final AppListLoadedConsumer host;

    public AddedAppListener(AppListLoadedConsumer host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked) {
        // position must index addedApps, otherwise get throws IndexOutOfBoundsException.
        AppItem appItem = host.activity.addedApps.get(position);
        appItem.sortIndex = isChecked ? 1 : 0;
        AppAddActivity activity = host.activity;
        String packageName = appItem.packageName;
        QueryBuilder<Favorite> builder = AppDbHelper.getInstance(activity).favoriteDao.queryBuilder().where(AppBeanDao.Properties.AppPackage.eq(packageName));
        List<Favorite> list = builder.list();
        // With no stored record only the in-memory sortIndex changes; with several matches only
        // the first is updated.
        if (list.size() > 0) {
            Favorite item = list.get(0);
            item.count = isChecked ? 1 : 0;
            AppDbHelper.getInstance(activity).favoriteDao.update(item);
        }
        host.activity.addedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onAdd(int position) {
    }

    @Override
    public void onRemove(int position) {
        AppItem appItem = host.activity.addedApps.get(position);
        // The row is appended to the not-added list before it leaves the added list, so for a
        // moment it is in both rather than in neither.
        host.activity.noAddApps.add(appItem);
        host.activity.noAddAdapter.notifyDataSetChanged();

        AppAddActivity activity = host.activity;
        String packageName = appItem.packageName;
        QueryBuilder<Favorite> builder = AppDbHelper.getInstance(activity).favoriteDao.queryBuilder().where(AppBeanDao.Properties.AppPackage.eq(packageName));
        List<Favorite> list = builder.list();
        if (list.size() > 0) {
            Favorite favorite = list.get(0);
            AppDbHelper.getInstance(activity).favoriteDao.delete(favorite);
        }

        // remove(Object) drops the first element equal to appItem, so this step does not use
        // position again.
        host.activity.addedApps.remove(appItem);
        host.activity.addedAdapter.notifyDataSetChanged();
        // Hide the added section once its last row is gone; the not-added section now holds at
        // least this row, so it is shown.
        if (host.activity.addedApps.size() == 0) {
            host.activity.addedLayout.setVisibility(View.GONE);
        }
        if (host.activity.noAddApps.size() > 0) {
            host.activity.noAddLayout.setVisibility(View.VISIBLE);
        }
    }
}
