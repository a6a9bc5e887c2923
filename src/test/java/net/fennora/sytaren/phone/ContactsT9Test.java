package net.fennora.sytaren.phone;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.listener.LoadCustomContactsListener;
import net.fennora.sytaren.phone.model.CustomContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contacts and the T9 dialler of the head unit's phone page: the phone's contacts are
 * loaded, then T9 digits find them by pinyin, by an English name's initials, or by number.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsT9Test {

    /** The phone's contacts (phone rows). */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.STARRED, Phone.PHOTO_URI, Phone.TYPE});
            cursor.addRow(new Object[]{"张三", "139 0000 0001", "0", null, Phone.TYPE_MOBILE});
            cursor.addRow(new Object[]{"Bob Smith", "13800000002", "0", null, Phone.TYPE_MOBILE});
            cursor.addRow(new Object[]{"No Number", "", "0", null, Phone.TYPE_MOBILE});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's contacts as the rider edits them: rows can be renamed or deleted. */
    public static class EditedContacts extends PhoneContacts {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.STARRED, Phone.PHOTO_URI, Phone.TYPE});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
    }

    private static List<String> names(List<CustomContact> contacts) {
        List<String> names = new ArrayList<>();
        for (CustomContact c : contacts) names.add(c.getName() + " " + c.getNumber());
        return names;
    }

    @Test
    public void contactsLoadAndT9FindsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app); // as EcManager.initApp does when the link starts
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        List<List<CustomContact>> loaded = new ArrayList<>();
        CustomContactsHelper helper = CustomContactsHelper.getInstance();
        helper.setListener(new LoadCustomContactsListener() {
            @Override
            public void loadContactsSuccess(List<CustomContact> contactsList) {
                loaded.add(contactsList);
            }

            @Override
            public void loadContactsFail() {
                loaded.add(new ArrayList<>());
            }
        });
        helper.loadContactsByForce(true);
        for (int i = 0; i < 300 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("a contact without a number is left out", 2, loaded.get(0).size());

        helper.parseT9InputSearchContacts("94264");
        assertEquals("[张三 13900000001]", names(helper.getmSearchContacts()).toString());
        helper.parseT9InputSearchContacts("27");
        assertEquals("[Bob Smith 13800000002]", names(helper.getmSearchContacts()).toString());
        assertEquals("BS", helper.getmSearchContacts().get(0).getmMatchKeywords().toString());
        helper.parseT9InputSearchContacts("0002");
        assertEquals("[Bob Smith 13800000002]", names(helper.getmSearchContacts()).toString());
        helper.parseT9InputSearchContacts("555");
        assertEquals(0, helper.getmSearchContacts().size());
    }

    @Test
    public void forcedReloadShowsRenamedAndDropsDeletedContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        EditedContacts.rows.clear();
        EditedContacts.rows.add(new Object[]{"张三", "13900000001", "0", null, Phone.TYPE_MOBILE});
        EditedContacts.rows.add(new Object[]{"Bob Smith", "13800000002", "0", null, Phone.TYPE_MOBILE});
        Robolectric.setupContentProvider(EditedContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        List<String> loaded = new ArrayList<>();
        CustomContactsHelper helper = CustomContactsHelper.getInstance();
        helper.setListener(new LoadCustomContactsListener() {
            @Override
            public void loadContactsSuccess(List<CustomContact> contactsList) {
                loaded.add(names(contactsList).toString());
            }

            @Override
            public void loadContactsFail() {
                loaded.add("[]");
            }
        });
        helper.loadContactsByForce(true);
        for (int i = 0; i < 300 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[Bob Smith 13800000002, 张三 13900000001]", loaded.get(0));

        // the rider renames 张三 and deletes Bob in the address book; the page forces a reload
        EditedContacts.rows.clear();
        EditedContacts.rows.add(new Object[]{"张三丰", "13900000001", "0", null, Phone.TYPE_MOBILE});
        helper.loadContactsByForce(true);
        for (int i = 0; i < 300 && loaded.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[张三丰 13900000001]", loaded.get(1));
        helper.setListener(null);
    }
}
