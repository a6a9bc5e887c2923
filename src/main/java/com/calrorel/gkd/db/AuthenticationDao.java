/*
 * Reads and writes rows of the authentication table, each holding a bssid, an ssid and an integer
 * status, and maps them to and from AuthenticationBean. Every instance uses the helper returned by
 * GkdSqlHelper.getInstance, and each public method is synchronized on the DAO instance.
 * insertAuthentication first looks the bssid up and switches to an update when a row already
 * exists, so it behaves as an upsert keyed on bssid.
 */
package com.calrorel.gkd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calrorel.camera.bean.AuthenticationBean;
import com.example.ipcamera.application.BsdzApplication;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationDao {

    public final GkdSqlHelper sqlHelper;

    public static final String TABLE_NAME = "authentication";

    /**
     * Queries look these column names up with getColumnIndex, so they must match the columns
     * GkdSqlHelper creates for this table.
     */
    public static final String ID = "id";
    public static final String BSSID = "bssid";
    public static final String SSID = "ssid";
    public static final String STATUS = "status";

    /**
     * Takes its context from BsdzApplication, so callers pass nothing in.
     */
    public AuthenticationDao() {
        Context context = BsdzApplication.getInstance().getApplicationContext();
        sqlHelper = GkdSqlHelper.getInstance(context);
    }

    /**
     * Rows come back ordered by bssid descending. The result is an empty list when the table is
     * empty, and null only when the readable database is not open.
     */
    public synchronized List<AuthenticationBean> getAllAuthentication() {
        List<AuthenticationBean> be = null;
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        if (db.isOpen()) {
            final Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
                    BSSID + " desc");
            be = new ArrayList<>();

            AuthenticationBean authenticationBean;
            while (cursor.moveToNext()) {
                authenticationBean = new AuthenticationBean();
                authenticationBean.SSID = cursor.getString(cursor.getColumnIndex(SSID));
                authenticationBean.BSSID = cursor.getString(cursor.getColumnIndex(BSSID));
                authenticationBean.STATUS = cursor.getInt(cursor.getColumnIndex(STATUS));
                be.add(authenticationBean);
            }
            cursor.close();
        }

        return be;
    }

    /**
     * Returns null when no row matches. The loop overwrites the bean on each row, so if several
     * rows share a bssid, the last one the cursor yields is returned.
     */
    public synchronized AuthenticationBean getAuthentication(String bssid) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        AuthenticationBean authenticationBean = null;
        final Cursor cursor = db.query(TABLE_NAME, null, "bssid=?",
                new String[] {
                    bssid
                }, null, null, null);
        while (cursor.moveToNext()) {
            authenticationBean = new AuthenticationBean();
            authenticationBean.SSID = cursor.getString(cursor.getColumnIndex(SSID));
            authenticationBean.BSSID = cursor.getString(cursor.getColumnIndex(BSSID));
            authenticationBean.STATUS = cursor.getInt(cursor.getColumnIndex(STATUS));

        }
        cursor.close();
        return authenticationBean;
    }

    /**
     * Returns rows whose status is not 1. In SQL, a NULL status compares as unknown, so rows with
     * no status are excluded too.
     */
    public synchronized List<AuthenticationBean> getUnAuthenication() {
        List<AuthenticationBean> beans = null;
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where status !=1",
                    null);
            if (cursor != null) {

                beans = new ArrayList<AuthenticationBean>();
                while (cursor.moveToNext()) {
                    AuthenticationBean authenticationBean = new AuthenticationBean();
                    authenticationBean.SSID = cursor.getString(cursor.getColumnIndex(SSID));
                    authenticationBean.BSSID = cursor.getString(cursor.getColumnIndex(BSSID));
                    authenticationBean.STATUS = cursor.getInt(cursor.getColumnIndex(STATUS));
                    beans.add(authenticationBean);
                }
                cursor.close();
            }
        }
        return beans;
    }

    /**
     * A new bssid returns the row id from insert, which is -1 on failure. An existing bssid
     * returns updateAuthentication's count of changed rows. The nested synchronized calls re-enter
     * the same lock, which Java allows.
     */
    public synchronized long insertAuthentication(AuthenticationBean bean) {
        if (getAuthentication(bean.BSSID) == null) {
            SQLiteDatabase db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(SSID, bean.SSID);
            values.put(BSSID, bean.BSSID);
            values.put(STATUS, bean.STATUS);
            return db.insert(TABLE_NAME, null, values);
        } else {
            return updateAuthentication(bean);
        }

    }

    /**
     * The ssid column is never changed here. Returns how many rows matched bean.BSSID, for example
     * 0 when no row has it.
     */
    public synchronized long updateAuthentication(AuthenticationBean bean) {
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(bean.BSSID)) {
            values.put(BSSID, bean.BSSID);
        }
        values.put(STATUS, bean.STATUS);
        return db.update(TABLE_NAME, values, "bssid=?", new String[] {
                bean.BSSID
        });
    }
}
