package app.db;

import android.content.Context;

import com.galrevan.ite.navi.dao.AppBeanDao;

import java.util.List;

import app.entity.Favorite;

/**
 * Reads the apps chosen for projection, in the order they were added.
 */
public class AppRecordRepository {

    /** Every chosen app (the "added" list of AppAddActivity). */
    @SuppressWarnings("unchecked")
    public static List<Favorite> getAll(Context context) {
        return AppDbHelper.getInstance(context).favoriteDao.queryBuilder()
                .orderAsc(AppBeanDao.Properties.Id).build().list();
    }

    /** The chosen apps shown on PhoneAppActivity. */
    public static List<Favorite> getFavorites(Context context) {
        return getAll(context);
    }
}
