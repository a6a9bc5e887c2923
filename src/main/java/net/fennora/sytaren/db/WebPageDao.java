/*
 * Stores and reads saved web pages in the webpageDB SQLite table, matching rows by the url_res
 * column, with the title in title_res and the icon in icon_res. getInstance creates one shared
 * instance and captures the open helper that every other method uses, so it must run before any
 * instance method. The two add overloads skip an address that is already stored. queryAll turns
 * every row back into a browse card in _id order, delete removes rows by address, and updateByUrl
 * rewrites one address to another.
 */
package net.fennora.sytaren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.adapter.BrowseCardAdapter;
import net.fennora.sytaren.entity.WebInfo;
import net.fennora.sytaren.utils.L;

/**
 * Database access for stored web pages.
 */

public class WebPageDao {
    private static WebPageSQLiteOpenHelper dbHelper;
    private static WebPageDao instance;

    /**
     * Synchronized so that two threads calling at once create only one instance and one helper;
     * after the first call the context argument has no effect.
     */
    public synchronized static WebPageDao getInstance(Context context) {
        if (instance == null) {
            instance = new WebPageDao();
            dbHelper = WebPageSQLiteOpenHelper.getInstance(context);
        }
        return instance;
    }

    /**
     * A null address is ignored, while a null name is simply stored. The existence query runs
     * before the bitmap is compressed, so a duplicate address costs one query and no encoding.
     */
    public void add(String name, Bitmap bmp, String address) {
        if (address == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query("webpageDB", null, "url_res=?", new String[]{address}, null, null, null);
            if (cursor != null) {
                try {
                    // Any matching row ends the call, so the stored title and icon for that
                    // address are kept, not replaced.
                    if (cursor.moveToNext()) {
                        return;
                    }
                } finally {
                    cursor.close();
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes the icon as PNG bytes, which is lossless, so the quality of 100 has no
            // effect; queryAll decodes these bytes with BitmapFactory.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapbyte = baos.toByteArray();// convert to byte array
            ContentValues values = new ContentValues();
            values.put("icon_res", bitmapbyte);
            values.put("title_res", name);
            values.put("url_res", address);
            try {
                db.insert("webpageDB", null, values);
            } catch (Exception e) {
                // If insert throws, the row already stored for this address is updated instead.
                db.update("webpageDB", values, "url_res=?", new String[]{address});
            }
        }
    }

    /**
     * Follows the same flow as the bitmap overload, but stores whatever getIconPath returns in
     * icon_res and compresses nothing.
     */
    public void add(WebInfo info) {
        if (info == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Appending an empty string turns a null URL into the text "null", so the lookup never
            // gets a null bind argument.
            Cursor cursor = db.query("webpageDB", null, "url_res=?", new String[]{info.getWebUrl() + ""}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        return;
                    }
                } finally {
                    cursor.close();
                }
            }

            ContentValues values = new ContentValues();
            values.put("icon_res", info.getIconPath());
            values.put("title_res", info.getWebTitle());
            values.put("url_res", info.getWebUrl());
            try {
                db.insert("webpageDB", null, values);
            } catch (Exception e) {
                db.update("webpageDB", values, "url_res=?", new String[]{info.getWebUrl() + ""});
            }
        }
    }

    /**
     * Removes every row whose url_res equals the given address; any exception, including one from
     * opening the database, goes to L.e and is not rethrown.
     */
    public void delete(String url) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                db.delete("webpageDB", "url_res= ?", new String[]{url});
            }
        } catch (Exception e) {
            L.e("WebPageDao", e);
        }
    }

    /**
     * Returns a new list, never null: it is empty when the table is empty or the database can't be
     * opened.
     */
    public List<BrowseCardAdapter.BrowseCard> queryAll() {
        List<BrowseCardAdapter.BrowseCard> resources = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                Cursor cursor = db.query("webpageDB", new String[]{"*"}, null, null, null, null, "_id");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            BrowseCardAdapter.BrowseCard item = new BrowseCardAdapter.BrowseCard();
                            byte[] bis = cursor.getBlob(cursor.getColumnIndex("icon_res"));
                            // decodeByteArray gives null for bytes it can't decode, leaving
                            // resIcon null; an exception on any row is caught below, and the cards
                            // built before it are still returned.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                            item.resIcon = bitmap;
                            item.resText = cursor.getString(cursor.getColumnIndex("title_res"));
                            item.url = cursor.getString(cursor.getColumnIndex("url_res"));
                            resources.add(item);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            L.e("WebPageDao", e);
        }
        return resources;
    }

    /**
     * Sets url_res to currentUrl on every row holding originUrl, and does nothing for a null
     * currentUrl. Synchronized on the shared instance, so two calls of this method never
     * interleave.
     */
    public synchronized void updateByUrl(String originUrl, String currentUrl) {
        if (currentUrl == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try (Cursor cursor = db.query("webpageDB", null, "url_res=?", new String[]{originUrl}, null, null, null)) {
                L.d("WebPageDao", "updateByUrl cursor = " + cursor);
                if (cursor == null) {
                    return;
                }
                // The cursor is only tested for null and never read, so whether a row matches
                // plays no part in running the update; with no match it changes nothing.
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("url_res", currentUrl);
                try {
                    db.update("webpageDB", values, "url_res=?", new String[]{originUrl});
                } catch (Exception e) {
                    // The fallback updates the same row again, never any other row.
                    db.update("webpageDB", values, "url_res=?", new String[]{originUrl});
                }
            }
        }
    }

}
