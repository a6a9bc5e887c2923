/*
 * Resolves administrative-area names from an area code, using a city database that getInstance
 * opens once per process. The province and city lookups pass a leading part of the code plus a
 * fixed suffix to AreaNameResolver. The district lookup passes the whole code to CityDatabase.
 */
package navigation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.city.CityDatabase;
import app.navi.listener.AreaNameResolver;

public class AdCodeHelper {

    /**
     * volatile lets threads that skip the lock in getInstance see a fully constructed helper.
     */
    public volatile static AdCodeHelper instance;

    public CityDatabase dbHelper;

    public SQLiteDatabase database;

    public AdCodeHelper(Context context) {
        dbHelper = new CityDatabase(context);
        database = dbHelper.openCityDb(context.getPackageName());
    }

    /**
     * The context is used only on the first call; later calls return the cached helper.
     */
    public static AdCodeHelper getInstance(Context context) {
        if (instance == null) {

            synchronized (AdCodeHelper.class) {
                // 再次检查实例是否已经创建，以确保只有一个实例被创建
                if (instance == null) {
                    instance = new AdCodeHelper(context);
                }
            }

        }
        return instance;
    }

    public String getProvinceName(String adCode) {
        // Passes the first two characters with the suffix "0000", so "110105" gives "11" and
        // "0000". A code shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        return AreaNameResolver.queryByCode(adCode.substring(0, 2), "0000", dbHelper, database);
    }

    // 获取指定代码对应的城市名称，去掉“市辖区”字样
    public String getCityName(String adCode) {
        // Passes the first four characters with the suffix "00", so "110105" gives "1101" and
        // "00".
        String cityName = AreaNameResolver.queryByCode(adCode.substring(0, 4), "00", dbHelper, database);

        if (cityName.contains("市辖区")) {
            return cityName.replace("市辖区", "");
        }
        return cityName;
    }

    public String getDistrictName(String adCode) {
        return dbHelper.queryCityName(database, adCode);
    }

}
