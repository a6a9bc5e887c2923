/*
 * Joins a code prefix and suffix into one area code and returns the city name the given database
 * holds for it.
 */
package app.navi.listener;

import android.database.sqlite.SQLiteDatabase;

import app.city.CityDatabase;

public final class AreaNameResolver {

    public static String queryByCode(String codePrefix, String suffix, CityDatabase db, SQLiteDatabase sqLiteDatabase) {
        String code = codePrefix + suffix;
        return db.queryCityName(sqLiteDatabase, code);
    }
}
