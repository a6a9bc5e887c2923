/*
 * Opens the app database "VmDB.db" at version 1 with one table that holds a dpi ratio string and a
 * resolution ratio string per package. Because pkg_name is the primary key, each package has at
 * most one row. The single helper is built on first getInstance through a holder class, using the
 * application context.
 */
package net.fennora.sytaren.mirror.vm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fennora.sytaren.common.base.MainApplication;

public class VmDBHelper extends SQLiteOpenHelper {

    private final static Integer DATABASE_VERSION = 1; // 数据库版本
    public final static String TABLE_DYNAMIC_DPI_RESOLUTION = "dynamic_dpi_resolution"; // 表名

    // 包名，dpi比率，横纵比比率
    public static String COLUMN_PKG_NAME = "pkg_name";
    public static String COLUMN_DPI_RATIO = "dpi_ratio";
    public static String COLUMN_RESOLUTION_RATIO = "resolution_ratio";


    private VmDBHelper(Context context) {
        super(context, "VmDB.db", null, DATABASE_VERSION);
    }

    public static VmDBHelper getInstance() {
        return DBHelperHolder.instance;
    }

    /**
     * The JVM initializes this holder class only on first access, which makes creation lazy and
     * thread-safe without locking.
     */
    private static class DBHelperHolder {
        private static final VmDBHelper instance = new VmDBHelper(MainApplication.getInstance());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps creation harmless if the table is already present.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_DYNAMIC_DPI_RESOLUTION + " (" +
                COLUMN_PKG_NAME + " TEXT PRIMARY KEY, " +
                COLUMN_DPI_RATIO + " varchar(8), " +
                COLUMN_RESOLUTION_RATIO + " varchar(8))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
