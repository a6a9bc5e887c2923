/*
 * Stores phone numbers in one SQLite table whose vip column records whether a number is a listed
 * contact, the VIP, or both. Callers obtain the single shared helper through getHelper, and every
 * query runs through that static instance. save and remove first read the stored row through
 * isExist and isVIP, then insert, delete, or change only the vip value through updateVIP. This
 * lets one number move between the three states while keeping a single row. getAll and getVIP
 * select rows by vip value, and failures are logged and turned into null, false or 0 rather than
 * thrown.
 */
package net.fennora.sytaren.phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.utils.L;

// vip column: 0 = listed contact only, 1 = VIP only, 2 = listed contact and VIP
public class CustomContactHelper extends SQLiteOpenHelper {
    static String TAG = "CustomContactHelper";
    private static CustomContactHelper instance;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // number is the primary key, so each number has at most one row and its roles are merged
        // into the vip value rather than stored as separate rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS custom_contact ( number text primary key , name text, position integer, uDID text, user_id text, sync_service integer, vip integer, edit_status integer  ) ");

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private CustomContactHelper(Context context) {
        super(context, "custom_contact.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. The application context
     * is kept so the shared instance does not hold on to the caller's context.
     */
    public synchronized static CustomContactHelper getHelper(Context mContext) {
        if (instance == null) {
            instance = new CustomContactHelper(mContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns listed contacts (vip 0 or 2) with name, number, vip and position filled in. Returns
     * null rather than an empty list when no row matches or the query fails before rows are read.
     */
    public List<CustomContact> getAll() {
        List<CustomContact> result = null;
        try (Cursor cursor = instance.getReadableDatabase().query(
                "custom_contact", null, "vip = 0 or vip = 2", null, null, null, null)) {
            if (cursor == null || cursor.getCount() <= 0) {
                return result;
            }
            result =  new ArrayList<>();
            while (cursor.moveToNext()) {
                CustomContact customContact = new CustomContact();
                customContact.setName(cursor.getString(cursor.getColumnIndex("name")));
                customContact.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                customContact.setVip(cursor.getInt(cursor.getColumnIndex("vip")));
                customContact.setPostion(cursor.getInt(cursor.getColumnIndex("position")));
                result.add(customContact);
            }


        } catch (Exception e) {
            L.e(TAG, e);
        }
        return result;
    }

    /**
     * A single object is reused for every matching row, so with several matches it ends holding
     * the last row read. Returns null when no row has vip 1 or 2.
     */
    public CustomContact getVIP() {
        CustomContact result = null;
        try (Cursor cursor = instance.getReadableDatabase().query(
                "custom_contact", null, "vip= 1 or vip= 2 ", null, null, null, null)) {
            if (cursor == null || cursor.getCount() <= 0) {
                return result;
            }
            result = new CustomContact();
            while (cursor.moveToNext()) {
                result.setName(cursor.getString(cursor.getColumnIndex("name")));
                result.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                result.setVip(cursor.getInt(cursor.getColumnIndex("vip")));
                result.setPostion(cursor.getInt(cursor.getColumnIndex("position")));
            }


        } catch (Exception e) {
            L.e(TAG, e);
        }
        return result;
    }
    public boolean isExist(String phone) {
        boolean isExist = false;
        try (Cursor cursor = instance.getReadableDatabase().query(
                "custom_contact", null, "number= ? ", new String[]{phone}, null, null, null)) {
            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    isExist = true;
                }
            }

        } catch (Exception e) {
            L.e(TAG, e);
        }
        return isExist;
    }
    /**
     * Returns the stored vip value. An absent number or a failed query gives 0, the same as
     * listed-only, so isExist is needed to tell those cases apart.
     */
    public int isVIP(String phone) {
        int isVIP = 0;
        try (Cursor cursor = instance.getReadableDatabase().query(
                "custom_contact", null, "number= ? ", new String[]{phone}, null, null, null)) {
            if(cursor != null) {
                if(cursor.getCount() > 0 && cursor.moveToNext()) {
                    isVIP = cursor.getInt(cursor.getColumnIndex("vip"));
                }
            }

        } catch (Exception e) {
            L.e(TAG, e);
        }
        return isVIP;
    }

    public void save(CustomContact customContact, boolean vip) {
        try {
            SQLiteDatabase db = instance.getWritableDatabase();
            // An existing number is set to 2 only when the role being added is not yet held; its
            // name and position stay as stored.
            if(!isExist(customContact.getNumber())) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name",customContact.getName());
                contentValues.put("number",customContact.getNumber());
                contentValues.put("position",customContact.getPostion());
                contentValues.put("vip",vip ? 1 : 0);
                db.insert("custom_contact", null, contentValues);

            }else {
                int current = isVIP(customContact.getNumber());
                // Example: a number stored with 1 and saved with vip false becomes 2. Saving it
                // again with vip true finds 2 and leaves the row as is.
                if ((vip && current == 0) || (!vip && current == 1)) {
                    updateVIP(customContact.getNumber(),2);
                }
            }

        } catch (Exception e) {
            L.e(TAG, e);
        }
    }
    public void remove(String phone, boolean vip) {
        // Example: a row at 2 given remove(phone, true) drops to 0 and stays listed, while
        // remove(phone, false) leaves 1. Any other stored value deletes the row whatever vip says.
        if(isVIP(phone) == 2){
            if(vip){
                updateVIP(phone,0);
            }else{
                updateVIP(phone,1);
            }
            return;
        }
        try {
            SQLiteDatabase db = instance.getWritableDatabase();
            db.delete("custom_contact",  "number = ?" , new String[]{phone});
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Only the vip column of the row with this number changes. If no such row exists, nothing is
     * written.
     */
    public void updateVIP(String phone, int vip) {
        try {
            SQLiteDatabase db = instance.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("vip",      vip);
            db.update("custom_contact",  contentValues,"number = ?"   ,  new String[]{phone});

        } catch (Exception e) {
            L.e(TAG, e);
        }
    }
}
