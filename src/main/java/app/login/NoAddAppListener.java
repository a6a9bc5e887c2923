/*
 * Handles events from rows in the list of installed apps not yet added. An add moves the row into
 * addedApps, stores a Favorite record for its package with count 0 unless one already exists, and
 * refreshes both adapters and section layouts. The host AppListLoadedConsumer supplies the
 * activity state and creates this listener after both adapters exist. Check toggles, item clicks
 * and removals do nothing in this list.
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

public class NoAddAppListener implements AppListCallback {

    public final AppListLoadedConsumer host;

    public NoAddAppListener(AppListLoadedConsumer host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onAdd(int position) {
        AppItem appItem = host.activity.noAddApps.get(position);
        host.activity.noAddApps.remove(appItem);
        host.activity.noAddAdapter.notifyDataSetChanged();

        AppAddActivity activity = host.activity;
        // Count 0 matches an unchecked row in the added list, where a check toggle writes 1.
        Favorite addedFavorite = new Favorite(appItem.packageName, 0);

        QueryBuilder<Favorite> builder = AppDbHelper.getInstance(activity).favoriteDao.queryBuilder().where(AppBeanDao.Properties.AppPackage.eq(addedFavorite.name));
        List<Favorite> list = builder.list();
        // Inserting only when no record matches keeps repeated adds from storing a second record
        // for the same package.
        if (list.size() == 0) {
            AppDbHelper.getInstance(activity).favoriteDao.insert(addedFavorite);
        }

        host.activity.addedApps.add(appItem);
        host.activity.addedAdapter.notifyDataSetChanged();
        // The added section is shown once it has a row; the not-added section hides when its last
        // row leaves.
        if (host.activity.addedApps.size() > 0) {
            host.activity.addedLayout.setVisibility(View.VISIBLE);
        }
        if (host.activity.noAddApps.size() == 0) {
            host.activity.noAddLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemove(int position) {

    }
}
