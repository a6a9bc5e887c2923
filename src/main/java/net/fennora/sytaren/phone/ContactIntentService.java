/*
 * Keeps the app's contact names in step with the phone's contacts while the service lives.
 * onCreate records each raw contact's id and VERSION in contactVersions, then registers
 * MyContactObserver on the contacts URI. Each notification calls isContactChanged, which compares
 * the current rows against that record and updates it. Only when a difference is found is a
 * delayed task queued that rebuilds the contact data and hands the names to the speech engine
 * settings. onDestroy unregisters the observer.
 */
package net.fennora.sytaren.phone;

import android.Manifest;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.util.HashMap;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.RunnableWithName;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.speech.SlaverPhone;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.utils.L;

public class ContactIntentService extends Service {
    private static final String TAG = "ContactIntentService";

    /**
     * Raw contact _ID mapped to the last VERSION seen for it. It is filled by initHashMap, updated
     * by isContactChanged, and must be created before either runs.
     */
    private HashMap<Long, Long> contactVersions;

    private MyContactObserver mContactObserver;

    /**
     * Puts one entry per raw contact row into contactVersions; without READ_CONTACTS it logs and
     * leaves the map empty. A row whose columns cannot be read is logged and skipped, so the other
     * rows still load.
     */
    public void initHashMap() {
        //查询获取所有联系人信息，包括sim，phone的所有信息。
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            L.e(TAG, "NO READ_CONTACTS PERMISSION ");
            return;
        }
        try (Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null)) {

            if (cursor != null) {
                //遍历 查询的联系人数据
                while (cursor.moveToNext()) {
                    try {
                        Long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
                        long version = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.VERSION));
                        contactVersions.put(contactId, version);
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                }

            }
        }
    }

    /**
     * Stops at the first row that is new or whose VERSION differs from the stored one, records
     * that row's version and returns true. For example, with {5→3} stored, a row with id 5 and
     * version 4 makes the map {5→4} and returns true; a repeat call on unchanged data returns
     * false. Rows after the first difference are checked on a later call. A raw contact that has
     * gone keeps its entry and does not count as a change. Returns false for a null resolver or a
     * null or empty cursor.
     */
    public boolean isContactChanged() {
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null) {
            L.e(TAG, "contentResolver is null");
            return false;
        }
        try (Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null)) {

            if (cursor != null && cursor.getCount() > 0) {
                int index = cursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY);
                //遍历 查询的联系人数据
                while (cursor.moveToNext()) {
                    try {
                        //获取联系人ID
                        long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
                        long version = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.VERSION));
                        if (contactVersions.containsKey(contactId)) {
                            Long contactIdVersion = contactVersions.get(contactId);
                            // Comparing the boxed Long with the primitive unboxes it, so this
                            // compares numbers, not references.
                            if (contactIdVersion != null && contactIdVersion != version) {
                                L.d(TAG, "new version ！！name =" + cursor.getString(index));
                                contactVersions.put(contactId, version);
                                return true;
                            }//id 已存在 version 未变化
                        } else {
                            L.d(TAG, "new contactId ！！name =" + cursor.getString(index));
                            contactVersions.put(contactId, version);
                            return true;
                        }
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                }
            }
        }
        return false;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        L.e(TAG, "service() 被创建了 ");
        contactVersions = new HashMap<>(500);
        initHashMap();
        // Without the permission the service keeps running but registers no observer, so
        // mContactObserver stays null; onDestroy checks for that.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            L.e(TAG, "NO READ_CONTACTS PERMISSION ");
            return;
        }
        // The Handler binds to the thread running onCreate, which for a service is the main
        // thread, so onChange and its contact query run there.
        mContactObserver = new MyContactObserver(new Handler());
        ContentResolver mResolver = getContentResolver();
        // notifyForDescendants is true, so changes under any child URI of the contacts table also
        // reach onChange.
        mResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactObserver);
        //注册联系人监听
    }

    /**
     * A started service that keeps running, and its observer registered, until
     * CustomContactsHelper.destroy stops it; a later start while it runs reuses the observer.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.e(TAG, "onStartCommand()");
        // The system does not recreate the service by itself after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Null when READ_CONTACTS was missing in onCreate or the observer was already
        // unregistered.
        if (mContactObserver != null) {
            getContentResolver().unregisterContentObserver(mContactObserver);
            mContactObserver = null;
        }
        super.onDestroy();
    }

    /**
     * An inner class, so onChange can call the service's isContactChanged and work on the same
     * contactVersions.
     */
    public final class MyContactObserver extends ContentObserver {
        public static final int defaultIndex = 0;

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public MyContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Notifications that leave every raw contact's version unchanged stop here, so the
            // rebuild runs only after an edit or addition.
            boolean needUpdate = isContactChanged();
            L.e(TAG, "needUpdate == " + needUpdate);
            if (needUpdate) {
                // The rebuild runs on the pool with a delay argument of 2000, off the observer's
                // thread. It resets the helper, reloads phone contacts and only then reads the
                // refreshed list.
                CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(
                        new RunnableWithName("initPhoneContact in MyContactObserver") {
                            @Override
                            public void run() {
                                CustomContactsHelper.getInstance().resetConstants();
                                SlaverPhone.getsInstance().initPhoneContact();
                                List<CustomContact> customContacts = CustomContactsHelper.getInstance().getCustomContactList();

                                if (null != customContacts) {
                                    // One slot per list entry, in the same order. Null entries and
                                    // blank names become empty strings, so the array length and
                                    // positions match the list. If the list is null, nothing is
                                    // registered.
                                    String[] contacts = new String[customContacts.size()];
                                    for (int i = 0; i < customContacts.size(); i++) {
                                        CustomContact customContact = customContacts.get(i);
                                        if (customContact == null) {
                                            contacts[i] = "";
                                            continue;
                                        }
                                        String name = customContact.getName();
                                        if (TextUtils.isEmpty(name)) {
                                            contacts[i] = "";
                                            continue;
                                        }
                                        contacts[i] = name;
                                    }
                                    EngineManager.getSettings().regContactMobile(contacts);
                                }

                            }
                        }, 2000

                );

            }

        }
    }
}
