/*
 * Stores and applies per-package DPI and aspect-ratio settings for the VM. Each modify method
 * sends the value to VMBridge, upserts the package's row (update first, and insert with a default
 * for the other column if no row exists), then re-queries and reports the stored pair to the
 * registered ICallback. queryResolutionAndDpiIsSave returns the stored ratio directly without a
 * callback. copyVMDB copies the database file to another directory and logs its rows.
 */
package net.fennora.sytaren.mirror.vm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.trinea.android.common.util.FileUtils;

import java.io.File;
import java.math.BigDecimal;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

// 分辨率相关，需要Dpi分辨率 db操作的，可以尝试用这里
public class VmDpiResolutionManager {
    protected static final String TAG = "VmDpiResolutionManager";
    /**
     * Set only by setmResolutionType, which queryResolutionAndDpi calls when it finds a row and a
     * callback is registered; otherwise it stays null.
     */
    private ResolutionType resolutionType;

    // 使用单例类
    private VmDpiResolutionManager() {
        // Registers the logging callback once, when getInstance first creates the instance.
        VMBridge.getImpl().setResolutionCallback(resolutionCallback);
    }

    private static class VmDpiResolutionManagerHolder {
        private static final VmDpiResolutionManager instance = new VmDpiResolutionManager();
    }

    public static VmDpiResolutionManager getInstance() {
        return VmDpiResolutionManagerHolder.instance;
    }


    public ResolutionType getmResolutionType() {
        return resolutionType;
    }


    // 是否支持投屏器分辨率设置
    public  boolean supportModifyResolutionDpiFun() {
        final float realVmRomVersion = VMBridge.getImpl().getInstalledRomVersionCode();
        boolean supportModifyResolutionStatus = false;
        // Strictly greater than: a version of 10385 gives false and 10386 gives true.
        if (realVmRomVersion > 10385) {
            supportModifyResolutionStatus = true;
        }

        L.d(TAG, "supportModifyResolutionDpiFun: " + supportModifyResolutionStatus + " ,realVmRomVersion=" + realVmRomVersion);
        return supportModifyResolutionStatus;
    }


    public void modifyDpi(String packageName, BigDecimal dpiRatio) {
        L.d(TAG, "modifyDpi: packageName=" + packageName + " ,dpiRatio=" + dpiRatio);

        // A null dpiRatio throws here before VMBridge or the database is touched.
        String dpiRatioStr = dpiRatio.toString();

        // 设置该应用的dpi比例
        VMBridge.getImpl().setResolution(packageName, "", dpiRatioStr);

        // 插入或更新db
        ContentValues cv = new ContentValues();
        cv.put(VmDBHelper.COLUMN_DPI_RATIO, dpiRatioStr);

        // Because pkg_name is the primary key, the update affects 0 or 1 rows.
        int rowsAffected = VmDBHelper.getInstance().getWritableDatabase().update(VmDBHelper.TABLE_DYNAMIC_DPI_RESOLUTION, cv, VmDBHelper.COLUMN_PKG_NAME + " = ? ", new String[] {packageName});
        if (rowsAffected == 0) {
            // The same ContentValues is reused, so the new row holds the dpi plus a full-screen
            // ratio "0:0" and the resolution column is never left empty.
            cv.put(VmDBHelper.COLUMN_PKG_NAME, packageName);
            cv.put(VmDBHelper.COLUMN_RESOLUTION_RATIO, ResolutionType.RESOLUTION_TYPE_FULL_SCREEN.getRatio());
            long rowId = VmDBHelper.getInstance().getWritableDatabase().insert(VmDBHelper.TABLE_DYNAMIC_DPI_RESOLUTION, null, cv);
            L.d(TAG, "modifyDpi: insert finished: rowId=" + rowId);
        } else {
            L.d(TAG, "modifyDpi: update finished: rowsAffected=" + rowsAffected);
        }

        // The re-query passes the stored values to the callback.
        queryResolutionAndDpi(packageName);
    }

    /**
     * 只建议使用定义的 ResolutionType
     */
    public void modifyResolution(String packageName, ResolutionType resolutionType) {
        L.d(TAG, "modifyResolution: packageName=" + packageName + " ,resolutionType=" + resolutionType);

        String ratio = resolutionType.getRatio();
        // Here only the ratio argument carries a value and the dpi argument is left empty, the
        // reverse of modifyDpi.
        VMBridge.getImpl().setResolution(packageName, ratio, "");


        // 插入或更新db
        ContentValues cv = new ContentValues();
        cv.put(VmDBHelper.COLUMN_RESOLUTION_RATIO, resolutionType.getRatio());

        int rowsAffected = VmDBHelper.getInstance().getWritableDatabase().update(VmDBHelper.TABLE_DYNAMIC_DPI_RESOLUTION, cv, VmDBHelper.COLUMN_PKG_NAME + " = ? ", new String[] {packageName});
        if (rowsAffected == 0) {
            cv.put(VmDBHelper.COLUMN_PKG_NAME, packageName);
            // A new row created by a resolution change gets dpi "1", which matches the default
            // that queryResolutionAndDpi reports.
            cv.put(VmDBHelper.COLUMN_DPI_RATIO, "1");
            long rowId = VmDBHelper.getInstance().getWritableDatabase().insert(VmDBHelper.TABLE_DYNAMIC_DPI_RESOLUTION, null, cv);
            L.d(TAG, "modifyResolution: insert finished: rowId=" + rowId);
        } else {
            L.d(TAG, "modifyResolution: update finished: rowsAffected=" + rowsAffected);
        }

        queryResolutionAndDpi(packageName);
    }

    /**
     * 设置回调接口
     */
    private VMBridge.ResolutionCallback resolutionCallback = new VMBridge.ResolutionCallback() {
        @Override
        public void onSetResolution(String packageName, String ratio, String dpi) {
            L.d(TAG, "onSetResolution: packageName=" + packageName + " ,resolutionType=" + ratio + " ,dpiRatio=" + dpi);
        }

        @Override
        public void onGetResolution(String packageName, String ratio, String dpi) {
            L.d(TAG, "onGetResolution: packageName=" + packageName + " ,resolutionType=" + ratio + " ,dpiRatio=" + dpi);
        }
    };

    /**
     * 查询当前应用下对应的  宽高比，dpi比率
     */
    public void queryResolutionAndDpi(String packageName) {
        L.d(TAG, "queryResolutionAndDpi: " + packageName);

        // 默认是全屏
        BigDecimal defaultDpi = new BigDecimal("1");
        ResolutionType queryResolutionType = ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;

        Cursor cursor = null;
        try {
            cursor = VmDBHelper.getInstance().getWritableDatabase().query(VmDBHelper.TABLE_DYNAMIC_DPI_RESOLUTION, new String[] {VmDBHelper.COLUMN_DPI_RATIO, VmDBHelper.COLUMN_RESOLUTION_RATIO}, VmDBHelper.COLUMN_PKG_NAME + " = ? ", new String[] {packageName}, null, null, null);
            L.d(TAG, "queryResolutionAndDpi: cursor.getCount()=" + (cursor != null ? cursor.getCount() : null));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();


                // The indexes follow the projection order: 0 is the dpi ratio and 1 is the
                // resolution ratio.
                String ratio = cursor.getString(0);
                String resolution = cursor.getString(1);
                // A null or non-numeric stored dpi throws NumberFormatException, which the catch
                // below logs, so no callback is made.
                BigDecimal dpi = new BigDecimal(ratio);

                if (TextUtils.equals(resolution, ResolutionType.RESOLUTION_TYPE_FULL_SCREEN.getRatio())) {
                    queryResolutionType = ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
                } else if (TextUtils.equals(resolution, ResolutionType.RESOLUTION_TYPE_4X3.getRatio())){
                    queryResolutionType = ResolutionType.RESOLUTION_TYPE_4X3;
                }

                // The cached resolutionType is updated only when a callback is registered.
                if (callNotNull()) {
                    setmResolutionType(queryResolutionType);

                    callback.onQueryResolutionDpiEnd(packageName, queryResolutionType, dpi);
                }

            } else {
                if (callNotNull()) {
                    callback.onQueryResolutionDpiEnd(packageName, queryResolutionType, defaultDpi);
                }
            }
        } catch (Exception e) {
            L.e(TAG, "queryResolutionAndDpi: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 查询当前应用下对应的宽高比是否设置
     */
    public ResolutionType queryResolutionAndDpiIsSave(String packageName) {
        L.d(TAG, "queryResolutionAndDpiIsSave: " + packageName);

        Cursor cursor = null;
        ResolutionType queryResolutionType = ResolutionType.RESOLUTION_TYPE_DEFAULT;

        try {
            cursor = VmDBHelper.getInstance().getWritableDatabase().query(VmDBHelper.TABLE_DYNAMIC_DPI_RESOLUTION, new String[] {VmDBHelper.COLUMN_DPI_RATIO, VmDBHelper.COLUMN_RESOLUTION_RATIO}, VmDBHelper.COLUMN_PKG_NAME + " = ? ", new String[] {packageName}, null, null, null);
            L.d(TAG, "queryResolutionAndDpi: cursor.getCount()=" + (cursor != null ? cursor.getCount() : null));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String ratio = cursor.getString(0);
                String resolution = cursor.getString(1);
                // An unparsable dpi throws here, so the result stays DEFAULT even though a row
                // exists.
                BigDecimal dpi = new BigDecimal(ratio);

                if (TextUtils.equals(resolution, ResolutionType.RESOLUTION_TYPE_4X3.getRatio())){
                    queryResolutionType = ResolutionType.RESOLUTION_TYPE_4X3;
                } else {
                    queryResolutionType = ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
                }
            }
        } catch (Exception e) {
            L.e(TAG, "queryResolutionAndDpi: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return queryResolutionType;
    }

    /**
     * 回调给 上层
     */
    private ICallback callback;


    public void setCallback(ICallback callback) {
        this.callback = callback;
        L.d(TAG, "setCallback: " + callback);
    }

    public void setmResolutionType(ResolutionType resolutionType) {
        this.resolutionType = resolutionType;
    }

    private boolean callNotNull() {
        return callback != null;
    }


    // 查询dpi分辨率返回值的
    public interface ICallback {
        void onQueryResolutionDpiEnd(String packageName, ResolutionType ratioType, BigDecimal dpi);
    }

    /**
     * getRatio returns "0:0" for both FULL_SCREEN and DEFAULT, so a stored ratio always reads back
     * as FULL_SCREEN in queryResolutionAndDpi.
     */
    public enum ResolutionType {
        // 宽高比，0:0 为全屏
        RESOLUTION_TYPE_FULL_SCREEN("0:0","全屏"),
        RESOLUTION_TYPE_4X3("4:3", "4:3"),

        // 默认值同 RESOLUTION_TYPE_FULL_SCREEN
        RESOLUTION_TYPE_DEFAULT("0:0", "全屏");

        private final String describe;
        private final String ratio;

        ResolutionType(String ratio, String describe) {
            this.ratio = ratio;
            this.describe = describe;
        }


        public String getDescribe() {
            return describe;
        }

        public String getRatio() {
            return ratio;
        }


        @Override
        public String toString() {
            return "ResolutionType(" + ratio + " ," + describe + ")";
        }
    }

    /**
     * 拷贝VM数据库到目标目录
     * @param destDir
     */
    public void copyVMDB(File destDir) {
        SQLiteDatabase database = VmDBHelper.getInstance().getReadableDatabase();
        String path = database.getPath();

        File source = MainApplication.getInstance().getDatabasePath(path);
        // The copy keeps the source file name.
        File destFile = new File(destDir, source.getName());
        L.d(TAG, "copyVMDB: src=" + source.getAbsolutePath() + " ,dest=" + destFile);
        if (source.exists()) {
            String destFileAbsolutePath = destFile.getAbsolutePath();
            FileUtils.deleteFile(destFileAbsolutePath);

            FileUtils.copyFile(source.getAbsolutePath(), destFile.getAbsolutePath());
            if (destFile.exists()) {
                testCopiedDb(destFile.getAbsolutePath());
            }
        }

    }


    /**
     * Opens the copy read-only and logs every row as its position followed by package, dpi ratio
     * and resolution ratio.
     */
    private void testCopiedDb(String destDb) {
        int SQLITE_OPEN_READONLY = 0x00000001;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(destDb, null, SQLITE_OPEN_READONLY);
        if (db == null) {
            return;
        }

        // 查询所有记录
        Cursor cursor = null;
        try {
            cursor = db.query(VmDBHelper.TABLE_DYNAMIC_DPI_RESOLUTION, null, null,
                    null, null, null, null);
            L.d(TAG, "testCopiedDb: cursor.getCount()=" + (cursor != null ? cursor.getCount() : null));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                int packageNameIndex = cursor.getColumnIndex(VmDBHelper.COLUMN_PKG_NAME);
                int dpiRatioIndex = cursor.getColumnIndex(VmDBHelper.COLUMN_DPI_RATIO);
                int resolutionRatioIndex = cursor.getColumnIndex(VmDBHelper.COLUMN_RESOLUTION_RATIO);
                // do-while because moveToFirst already placed the cursor on the first row.
                do {
                    int position = cursor.getPosition();
                    // 获取每个字段的值
                    String packageName = cursor.getString(packageNameIndex);
                    String dpiRatio = cursor.getString(dpiRatioIndex);
                    String resolutionRatio = cursor.getString(resolutionRatioIndex);

                    L.d(TAG, String.format("testCopiedDb: [%s] %s %s %s", position, packageName, dpiRatio, resolutionRatio));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            L.e(TAG, "testCopiedDb: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
