/*
 * Gives table-backed DAOs shared delete and lookup helpers over a SQLite database that subclasses
 * supply through getTableName and the two database getters. The add, query, update, remove and
 * sync methods here just return 0 or null, or do nothing. Every database helper is synchronized on
 * the instance, runs only when the database is open, and passes any exception to L.e instead of
 * throwing it.
 */
package net.fennora.sytaren.common.database.dao.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.utils.L;

public abstract class BaseDao<D, S> {
    /**
     * One static field shared by every subclass, so assigning it from any DAO changes the tag that
     * all of them pass to L.e.
     */
    public static String TAG = "";

    protected abstract String getTableName();

    protected int add(Context context, D info) {
        return 0;
    }

    protected List<D> queryAll(Context context) {
        return null;
    }

    protected int update(Context context, D info) {
        return 0;
    }

    protected int remove(Context context, D info) {
        return 0;
    }


    public List<S> queryNoLoginWaitSyncData(Context context) {
        return null;
    }

    public List<S> queryLoginNoSyncData(Context context) {
        return null;
    }

    public void changeSyncServiceStatus(Context context, List<S> list) {
    }

    public void saveLoginSuccessData(Context context, List<S> list) {
    }

    protected abstract SQLiteDatabase getWritableDatabase(Context context);

    protected abstract SQLiteDatabase getReadableDatabase(Context context);

    public synchronized void clear(Context context) {
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (db.isOpen()) {
                // The comparison is by reference, so the delete is skipped only when getTableName
                // returns this same string instance. Otherwise every row goes, because null where
                // arguments match all rows.
                if (getTableName() != "common_destination") {
                    db.delete(getTableName(), null, null);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    public synchronized void deleteByColumName(Context context, String columName, String value) {
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (db.isOpen()) {
                String[] whereArgs = {value};
                // Removes every row whose column equals value. The column name is concatenated
                // into the clause, and only the value is bound.
                db.delete(getTableName(), columName + "= ?", whereArgs);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    public synchronized void deleteExceptByColumName(Context context, String columName, String[] value) {
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (db.isOpen()) {
                String table = getTableName();
                String whereClause = " where " + columName + " !=";
                ArrayList<String> values = new ArrayList<>();
                // Keeps only values that isColumnExists finds, trimming each one after the lookup,
                // so an unknown value adds no condition.
                for (String v : value) {
                    if (isColumnExists(context, columName, v)) {
                        values.add(v.trim());
                    }
                }
                // With no matched value the clause would end in a bare '!=', so the method returns
                // without deleting anything.
                if (values.isEmpty()) {
                    return;
                }
                // values are passed as bind arguments, one placeholder each
                for (int i = 0; i < values.size(); i++) {
                    // Appends one placeholder per value, joined with 'and'. For two values the
                    // clause becomes ' where c !=? and c !=?', which deletes rows that differ from
                    // both.
                    whereClause = i < values.size() - 1 ?
                            (whereClause + "? and " + columName + " !=") :
                            whereClause + "?";
                }
                String deleteSql = "delete from " + table + whereClause;
                L.e("sql", "sql:" + deleteSql);
                db.execSQL(deleteSql, values.toArray());
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    protected synchronized boolean isColumnExists(Context context, String columnName, String value) {
        boolean result = false;
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if (db.isOpen()) {
                String[] whereArgs = {value};
                try (Cursor cursor = db.query(getTableName(), null, columnName + "=?", whereArgs, null, null, null)) {
                    if (cursor != null) {
                        // True when at least one row has the column equal to value.
                        // Try-with-resources closes the cursor either way.
                        result = cursor.moveToFirst();
                    }
                    L.e("sql", "value:" + value + ",result:" + result);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return result;
    }

    public synchronized void loginOut(Context context) {
        // Signing out empties this DAO's table through clear, along with clear's table-name
        // exception.
        clear(context);
    }
}
