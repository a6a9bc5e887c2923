package app.db;

import android.content.Context;

import com.galrevan.ite.navi.dao.AppBeanDao;

import data.CarDataSessionManager;

/**
 * The apps chosen for projection to the dash (table APP_BEAN, one Favorite per package).
 */
public class AppDbHelper {
    public static AppDbHelper instance;
    public final AppBeanDao favoriteDao;

    public AppDbHelper(Context context) {
        favoriteDao = CarDataSessionManager.getDaoSession(context).appBeanDao;
    }

    public static synchronized AppDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppDbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
