/*
 * Keeps a process-wide, pinyin-sorted cache of the device's phone contacts and answers T9 searches
 * and letter-grouped views over it. Loads go through loadCustomContacts: getCustomContactList and
 * resetConstants call it on the caller's thread, and LoadContaceAsyncTask calls it in the
 * background and hands the result to deliverContacts, which notifies the registered listeners. A
 * CountDownLatch lets getCustomContactList wait briefly while another load is in progress.
 * parseT9InputSearchContacts reads the cache and fills searchContacts for getmSearchContacts,
 * reusing the last query that found nothing to skip hopeless longer queries.
 */
package net.fennora.sytaren.phone.helper;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.phone.ContactIntentService;
import net.fennora.sytaren.phone.db.CustomContactHelper;
import net.fennora.sytaren.phone.listener.LoadCustomContactsListener;
import net.fennora.sytaren.phone.listener.LoadSelectContactsListener;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.model.LetterCustomContact;
import net.fennora.sytaren.phone.model.PinyinUnit;
import net.fennora.sytaren.phone.model.T9MatchPinyinUnits;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.phone.utils.PinyinUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

public class CustomContactsHelper {
    public static final String TAG = "CustomContactsHelper";
    private static CustomContactsHelper instance;
    /**
     * Prefixed to sort keys that do not begin with a Latin letter, so that toSortKey can mark them
     * apart from letter-led keys.
     */
    public final static char DEFAULT_INDEX_CHARACTER = '|';
    /**
     * The shared cache. The list is synchronized for single calls, and the code also locks it
     * explicitly around clear, add, sort and iteration.
     */
    private final List<CustomContact> contacts = Collections.synchronizedList(new ArrayList<CustomContact>());
    /**
     * Result of the latest T9 search. It stays null until the first search and is cleared and
     * refilled in place after that.
     */
    private List<CustomContact> searchContacts = null;
    /**
     * Set in the task's background step and cleared in onPostExecute. loadContactsByForce reads it
     * to avoid starting a second task.
     */
    private boolean running = false;
    private LoadCustomContactsListener listener;
    private LoadCustomContactsListener searchListener;
    /**
     * Holds a query that produced no results. parseT9InputSearchContacts returns early for any
     * later query that contains it.
     */
    private StringBuffer lastSearchText = null;
    public static final boolean DEBUG_CONTACTS = false;

    private WeakReference<LoadContaceAsyncTask> asyncTaskRef;

    /**
     * Empties the cache and stops the change-watching service. Any failure to stop the service is
     * logged, not thrown.
     */
    public void destroy() {
        synchronized (contacts) {
            contacts.clear();
        }
        try {
            final Intent intent = new Intent(MainApplication.getInstance(), ContactIntentService.class);
            MainApplication.getInstance().stopService(intent);
            L.d(TAG, "stopContactsChangeService");
        } catch (Throwable e) {
            L.e(TAG, e);
        }
    }


    @SuppressWarnings("unchecked")
    public List<CustomContact> getCustomContactList() {
        if (contacts.isEmpty()) {
            final Application application = MainApplication.getInstance();
            synchronized (this) {
                loadCustomContacts(application, false);
            }
        } else if(loading){
            try {
                synchronized (latch = new CountDownLatch(1)){
                    L.d(TAG,"latch.await()");
                    latch.await(2000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                L.e(TAG,"getCustomContactList e = "+e);
            }
        }
        return new ArrayList<>(this.contacts);
    }



    /**
     * Forces a reload on the caller's thread by clearing the cache first, because
     * loadCustomContacts returns early while the cache is non-empty.
     */
    public void resetConstants() {
        contacts.clear();
        final Application application = MainApplication.getInstance();
        synchronized (this) {
            loadCustomContacts(application, false);
        }
    }


    /**
     * Reached only through getInstance. It starts the change service, which happens only if
     * READ_CONTACTS is already granted.
     */
    private CustomContactsHelper() {
        lastSearchText = new StringBuffer();
        startContactsChangeService();
    }

    /**
     * Returns "" for null or blank input, and otherwise removes every whitespace character, for
     * example " a b " becomes "ab".
     */
    private String removeWhitespace(final String src) {
        if (src == null || "".equals(src.trim())) {
            return "";
        }
        return src.replaceAll("\\s", "");
    }

    /**
     * True while loadCustomContacts is filling the cache. getCustomContactList checks it to decide
     * whether to wait on the latch.
     */
    private boolean loading = false;

    @SuppressWarnings("unchecked")
    private synchronized List<CustomContact> loadCustomContacts(final Context context, final boolean isForceRefresh) {
        L.d(TAG, "loadCustomContacts begin, " + isForceRefresh);
        if (!contacts.isEmpty() && !isForceRefresh) {
            if(latch != null){
                latch.countDown();
            }
            return contacts;
        }
        loading = true;

        final long time = System.currentTimeMillis();
        L.d(TAG, "loadCustomContacts->111111");
        try {
            // Without the permission, the current cache is returned unchanged.
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PermissionChecker.PERMISSION_GRANTED) {
                if(latch != null){
                    latch.countDown();
                }
                return contacts;
            }

            L.d(TAG, "loadCustomContacts->222222");
            if (isForceRefresh) {
                synchronized (contacts) {
                    contacts.clear();
                }
            }
            // Queries every phone-number row, so a person with several numbers gives several
            // CustomContact entries.
            try (final Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    int nameField = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int numberField = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int starField = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED);
                    int bitmapUri = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
                    int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(nameField);
                        String number = PhoneUtils.filterUnNumber(cursor.getString(numberField));
                        // Rows whose number is empty after filtering are skipped.
                        if (TextUtils.isEmpty(number))
                            continue;
                        // Whitespace is removed only from names that PinyinUtil does not treat as
                        // English, which keeps the word breaks in English names.
                        if (!PinyinUtil.isEngName(name)) {
                            name = removeWhitespace(name);
                        }
                        final String star = cursor.getString(starField);
                        final CustomContact contact = new CustomContact();
                        contact.setName(name);
                        contact.setNumber(number);
                        contact.setmStarred(star);
                        contact.setmMatchKeywords(new StringBuffer());
                        contact.setType(cursor.getInt(typeIndex));
                        final String imageUri = cursor.getString(bitmapUri);
                        if (!TextUtils.isEmpty(imageUri)) {
                            contact.setBitmapUri(imageUri);
                        }
                        // Fills the contact's pinyin unit list from its name, and the sort key is
                        // derived from those units.
                        PinyinUtil.chineseStringToPinyinUnit(contact.getName(), contact.getPinyinUnitList());
                        contact.setSortkey(toSortKey(PinyinUtil.getSortKey(contact.getPinyinUnitList())));
                        synchronized (contacts) {
                            // Entries equal under CustomContact.equals are added only once.
                            if (!contacts.contains(contact)) {
                                contacts.add(contact);
                            }
                        }
                    }
                    synchronized (contacts) {
                        // Collections.sort is stable, so after the second sort mDigitComparator
                        // decides the order, and entries it ranks equal keep the sort-key order
                        // from the first pass.
                        Collections.sort(this.contacts, CustomContact.mSortKeyComparator);
                        Collections.sort(this.contacts, CustomContact.mDigitComparator);
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }

        L.d(TAG, "loadCustomContacts->333");

        // Runs once: starred contacts (star value "1") are saved through CustomContactHelper. The
        // CC_ADD flag is written inside the loop, so an empty cache leaves it false and the step
        // is tried again on the next load.
        if (!SpUtil.getBoolean(context, "CC_ADD", false)) {
            synchronized (contacts) {
                for (final CustomContact contact : contacts) {
                    if ("1".equals(contact.getmStarred()))
                        CustomContactHelper.getHelper(context).save(contact, false);
                    SpUtil.put(context, "CC_ADD", true);
                }
            }
        }
        loading = false;
        if(latch != null){
            latch.countDown();
        }
        L.e(TAG, "contact-------" + (System.currentTimeMillis() - time) + ", size = " + contacts.size());
        return contacts;
    }


    /**
     * Starts a background load that is not forced. The context and mac arguments are not passed
     * on.
     */
    public void loadContacts(final Context context, final String mac) {
        loadContactsByForce(false);
    }

    /**
     * Does nothing if a previous task is still reachable and running is set. Otherwise it starts a
     * new LoadContaceAsyncTask whose result reaches deliverContacts on the main thread.
     */
    public void loadContactsByForce(final boolean forceUpdate) {
        if (asyncTaskRef != null && asyncTaskRef.get() != null && running) {
            L.w(TAG, "loadContactsByForce isRunning");
            return;
        }
        asyncTaskRef = new WeakReference<>(new LoadContaceAsyncTask());
        asyncTaskRef.get().execute(forceUpdate);
    }



    /**
     * Letter-led keys stay as they are and others get the '|' prefix: "zhang" stays "zhang", "123"
     * becomes "|123", and null or "" gives null.
     */
    private String toSortKey(final String pinyinKey) {
        if (pinyinKey != null && pinyinKey.length() > 0) {
            if ((pinyinKey.charAt(0) >= 'a' && pinyinKey.charAt(0) <= 'z') || (pinyinKey.charAt(0) >= 'A' && pinyinKey.charAt(0) <= 'Z'))
                return pinyinKey;
            else
                return DEFAULT_INDEX_CHARACTER + pinyinKey;
        } else {
            return null;
        }
    }

    /**
     * Runs loadCustomContacts off the main thread and passes the list to the listeners through
     * deliverContacts.
     */
    static class LoadContaceAsyncTask extends AsyncTask<Boolean, Object, List<CustomContact>> {
        LoadContaceAsyncTask() {
        }

        @Override
        protected List<CustomContact> doInBackground(Boolean... params) {
            // A missing or null parameter means the load is not forced.
            boolean isForceUpdate = false;
            if(params != null && params.length > 0){
                 Boolean isForce = params[0];
                 if(isForce != null){
                     isForceUpdate = isForce;
                 }
            }
            final CustomContactsHelper helper = getInstance();
            helper.running = true;
            return helper.loadCustomContacts(MainApplication.getInstance(), isForceUpdate);
        }

        @Override
        protected void onPostExecute(final List<CustomContact> customContacts) {
            super.onPostExecute(customContacts);
            getInstance().running = false;
            deliverContacts(getInstance(), customContacts);
        }
    }

    /**
     * Returns null for an empty mac. Otherwise it queries the contact provider at the fixed URI
     * for rows whose mac_address matches, and builds contacts the same way as loadCustomContacts
     * but without star, type or photo. The cache is replaced only when the result is non-empty, so
     * an empty query leaves the existing contacts in place.
     */
    public List<CustomContact> loadCustomContactsFromJidou(final Context context, String mac) {
        final long time = System.currentTimeMillis();
        final List<CustomContact> contacts = new ArrayList<>();
        String[] projection = {"name", "number"};
        // This check comes after the list and projection are built but before any query runs.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        try {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PermissionChecker.PERMISSION_GRANTED) {
                return contacts;
            }
            final Uri uri = Uri.parse("content://com.ijidou.contact/jidou_contact");
            try (final Cursor cursor = context.getContentResolver().query(uri, projection, "mac_address=?", new String[]{mac}, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String number = PhoneUtils.filterUnNumber(cursor.getString(cursor.getColumnIndex("number")));
                        if (TextUtils.isEmpty(number))
                            continue;
                        if (!PinyinUtil.isEngName(name)) {
                            name = removeWhitespace(name);
                        }
                        final CustomContact contact = new CustomContact();
                        contact.setName(name);
                        contact.setNumber(number);
                        contact.setmMatchKeywords(new StringBuffer());
                        PinyinUtil.chineseStringToPinyinUnit(contact.getName(), contact.getPinyinUnitList());
                        contact.setSortkey(toSortKey(PinyinUtil.getSortKey(contact.getPinyinUnitList())));
                        if (!contacts.contains(contact)) {
                            contacts.add(contact);
                        }
                    }
                    Collections.sort(contacts, CustomContact.mSortKeyComparator);
                    Collections.sort(contacts, CustomContact.mDigitComparator);
                }
            }

        } catch (Exception e) {
            L.e(TAG, e);
        }

        // A local list of the same name hides the field here, so this.contacts is the cache.
        synchronized (this.contacts) {
            if (contacts.size() > 0) {
                this.contacts.clear();
                this.contacts.addAll(contacts);
            }
        }
        L.i(TAG, "contact-------" + (System.currentTimeMillis() - time));
        return contacts;
    }

    /**
     * With a null query, every cached contact is reset to an unmatched state and copied into
     * searchContacts. Otherwise each contact is tried first by name (pinyin match), then by number
     * substring, then by an initials match for English or null names. Name matches are placed
     * before number matches, and each group is sorted by its own comparator.
     */
    public void parseT9InputSearchContacts(final String searchText) {
        final List<CustomContact> nameSearchContacts = new ArrayList<>();
        final List<CustomContact> phoneSearchContacts = new ArrayList<>();
        // An empty cache returns at once, leaving searchContacts as it was.
        if (contacts.size() == 0)
            return;
        else if (searchText == null) {
            if (searchContacts != null) {
                searchContacts.clear();
            } else {
                searchContacts = new ArrayList<>();
            }
            for (int i = 0; i < contacts.size(); i++) {
                final CustomContact contact = contacts.get(i);
                contact.setmSearchByType(CustomContact.SearchByType.SearchByNull);
                contact.clearMatchKeywords();
                contact.setmMatchStartIndex(-1);
                contact.setmMatchLength(0);
                searchContacts.add(contact);
            }
            if (lastSearchText != null) {
                lastSearchText.delete(0, lastSearchText.length());
            }
            return;
        }
        if (lastSearchText != null && lastSearchText.length() > 0) {
            // Example: "7" found nothing and was stored, so "72" contains it and returns at once,
            // and searchContacts stays empty from that earlier search.
            if (searchText.contains(lastSearchText.toString())) {
                return;
            } else {
                lastSearchText.delete(0, lastSearchText.length());
            }
        }

        if (searchContacts != null) {
            searchContacts.clear();
        } else {
            searchContacts = new ArrayList<>();
        }

        for (int i = 0, N = contacts.size(); i < N; ++i) {
            final CustomContact contact = contacts.get(i);
            final List<PinyinUnit> pinyinUnitList = contact.getPinyinUnitList();
            final String alpha = contacts.get(i).getName();
            StringBuffer sb = new StringBuffer();

            // The text that the matcher appended to sb becomes the match keywords, and its
            // position in the name gives the start index for highlighting.
            if (T9MatchPinyinUnits.matchPinyinUnits(pinyinUnitList, alpha, searchText, sb)) {
                contact.setmSearchByType(CustomContact.SearchByType.SearchByName);
                contact.setmMatchKeywords(sb.toString());
                if (contact.getName() != null && contact.getmMatchKeywords() != null)
                    contact.setmMatchStartIndex(contact.getName().indexOf(contact.getmMatchKeywords().toString()));
                if (contact.getmMatchKeywords() != null) {
                    int recordCount = contact.getmMatchKeywords().length();
                    contact.setmMatchLength(recordCount);
                }
            } else {
                if (contact.getNumber() == null)
                    continue;
                // The number is checked as a plain substring. The match starts where searchText
                // first occurs, and its length is the length of the query.
                if (contact.getNumber().contains(searchText)) {
                    contact.setmSearchByType(CustomContact.SearchByType.SearchByPhoneNumber);
                    contact.setmMatchKeywords(searchText);
                    contact.setmMatchStartIndex(contact.getNumber().indexOf(searchText));
                    contact.setmMatchLength(searchText.length());
                    phoneSearchContacts.add(contact);
                    continue;
                }
                // The initials fallback applies only to null or English names. Names of other
                // kinds that failed the pinyin match are dropped.
                if (alpha == null || PinyinUtil.isEngName(alpha)) {
                    PinyinUnit pinyinUnit = null;
                    if (pinyinUnitList != null) {
                        pinyinUnit = pinyinUnitList.get(0);
                    }
                    if (pinyinUnit == null || (pinyinUnit.getPinyinBaseUnitIndex() != null && pinyinUnit.getPinyinBaseUnitIndex().size() != 0)) {
                        // The first base unit's number string is split on spaces into one digit
                        // string per word, and the first digit of each word is compared in turn.
                        final String str = (pinyinUnit != null ? pinyinUnit.getPinyinBaseUnitIndex().get(0).getNumber() : null);
                        String[] arrays = new String[]{};

                        if (str != null) {
                            arrays = str.split(" ");
                        }
                        // A name with fewer words than the query has digits can't match.
                        if (arrays.length < searchText.length())
                            continue;
                        final String[] pinyinUnitsName = alpha != null ? alpha.split(" ") : new String[]{};
                        String text = searchText;
                        boolean isOk = false;
                        // Every word must consume one query digit in order, and a word left over
                        // once the query is used up ends the match. So a match needs exactly as
                        // many words as the query has digits. For two words starting with 5 and 7,
                        // "57" matches and records both initials, while "5" fails.
                        for (int j = 0; j < arrays.length; ++j) {
                            if (text.length() > 0 && arrays[j].length() > 0 && text.startsWith(String.valueOf(arrays[j].charAt(0)))) {
                                isOk = true;
                                sb.append(pinyinUnitsName[j].charAt(0));
                                text = text.substring(1);
                            } else {
                                isOk = false;
                                break;
                            }
                        }
                        if (!isOk)
                            continue;
                        contact.setmSearchByType(CustomContact.SearchByType.SearchByName);
                        contact.setmMatchKeywords(sb.toString());
                        if (alpha != null) {
                            // The start index is where the first matched initial first appears in
                            // the name.
                            contact.setmMatchStartIndex(alpha.indexOf(sb.toString().charAt(0)));
                        }
                        int mCount = sb.toString().length();
                        contact.setmMatchLength(mCount);
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
            nameSearchContacts.add(contact);
            // Clears sb for reuse, though it is re-created on each pass anyway.
            sb.delete(0, sb.length());
        }
        // Name matches are added before number matches.
        searchContacts.clear();
        Collections.sort(nameSearchContacts, CustomContact.mMacthNameComparator);
        searchContacts.addAll(nameSearchContacts);
        Collections.sort(phoneSearchContacts, CustomContact.mMacthNumberComparator);
        searchContacts.addAll(phoneSearchContacts);

        // Only an empty result is remembered, and only when nothing is stored yet, so the shortest
        // failing query is kept.
        if (searchContacts.size() <= 0 && lastSearchText.length() <= 0) {
            lastSearchText.append(searchText);
        }

    }

    public List<CustomContact> getmSearchContacts() {
        return this.searchContacts;
    }

    public HashMap<String, String> getNumberNameMap() {
        return null;
    }



    /**
     * Created by getCustomContactList while a load runs, and counted down by loadCustomContacts on
     * each exit path.
     */
    private CountDownLatch latch;
    /**
     * Builds a flat list for a sectioned view. A header entry holding only a letter is added
     * whenever the first letter changes (compared case-insensitively), and is followed by the
     * contact entry. First letters outside A–Z become "#". For example, A, A, B, 1 gives [A, A·c1,
     * A·c2, B, B·c3, #, #·c4]. Contacts whose first letter is null are left out, and a null list
     * gives an empty result.
     */
    public static List<LetterCustomContact> getLetterContactLists(List<CustomContact> tempList) {
        List<LetterCustomContact> letterContactLists = new ArrayList<LetterCustomContact>();
        if (tempList != null) {
            L.i(TAG, "size=" + tempList.size());

            String sortFirstLetter;
            String letter = null;
            for (int i = 0; i < tempList.size(); i++) {
                CustomContact contact = tempList.get(i);
                if (contact != null) {
                    sortFirstLetter = PinyinUtil.getSortFirstLetter(contact.getPinyinUnitList());
                    if (sortFirstLetter != null && !uppercasePattern.matcher(sortFirstLetter).matches()) {
                        sortFirstLetter = "#";
                    }
                    if (sortFirstLetter != null) {
                        LetterCustomContact letterContact = new LetterCustomContact();
                        if (letter == null || letter != null && !letter.equalsIgnoreCase(sortFirstLetter)) {
                            if (uppercasePattern.matcher(sortFirstLetter).matches()) {
                                letterContact.setLetter(sortFirstLetter);
                            } else {
                                letterContact.setLetter("#");
                            }
                            letterContactLists.add(letterContact);
                        }
                        LetterCustomContact letterCustomContact1 = new LetterCustomContact();
                        letterCustomContact1.setCustomContact(contact);
                        if (uppercasePattern.matcher(sortFirstLetter).matches()) {
                            letterCustomContact1.setLetter(sortFirstLetter);
                        } else {
                            letterCustomContact1.setLetter("#");
                        }
                        letterContactLists.add(letterCustomContact1);
                        letter = letterCustomContact1.getLetter();
                    }
                }
            }
        } else {
            L.i(TAG, "tempList null");
        }
        return letterContactLists;

    }

    /**
     * The pattern also matches "", so an empty first letter counts as a letter here rather than
     * "#".
     */
    private static final Pattern uppercasePattern = Pattern.compile("[A-Z]*");


    public  void  setListener(LoadCustomContactsListener loadCustomContactsListener){
        L.d(TAG, "setLoadCustomContactsListener : " + loadCustomContactsListener);
        this.listener = loadCustomContactsListener;
    }

    public void setSearchListener(LoadCustomContactsListener loadCustomContactsListener){
        this.searchListener = loadCustomContactsListener;
    }

    /**
     * On a new thread, this marks each contact checked when its number equals the given number.
     * When no number is given and the call is not from BT, it also drops contacts whose number is
     * already stored in CustomContactHelper. The filtered list reaches the listener on the main
     * thread, and an empty result is reported as a failure. The flags are set on the given contact
     * objects themselves.
     */
    public void getContactSelectUnits(final Context context, final String number, final boolean isFromBT, final List<CustomContact> contactList, final LoadSelectContactsListener listener) {
        if (contactList == null || contactList.size() == 0) {
            listener.loadSelectContactsFail();
        }
        Scheduler scheduler = Schedulers.newThread();
        Observable.create(new ObservableOnSubscribe<List<CustomContact>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CustomContact>> emitter) throws Throwable {
                if (contactList != null) {
                    // With a number given, or when isFromBT is true, the database isn't read and
                    // no contact is filtered out.
                    final List<CustomContact> contactDBs = !TextUtils.isEmpty(number) || isFromBT ? null : CustomContactHelper.getHelper(context).getAll();
                    final List<CustomContact> newContactList = new ArrayList<>();
                    for (CustomContact contact : contactList) {
                        if (!TextUtils.isEmpty(number) && number.equals(contact.getNumber())) {
                            contact.setChecked("true");
                        } else {
                            contact.setChecked("false");
                        }
                        boolean isInDB = false;
                        if (contactDBs != null) {
                            for (CustomContact contactDB : contactDBs) {
                                if (contactDB.getNumber() != null && contactDB.getNumber().equals(contact.getNumber())) {
                                    isInDB = true;
                                    break;
                                }
                            }
                        }
                        if (!isInDB)
                            newContactList.add(contact);
                    }
                    emitter.onNext(newContactList);
                }
                emitter.onComplete();
            }
        }).subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Function<Throwable, List<CustomContact>>() {
                    @Override
                    public List<CustomContact> apply(Throwable throwable) throws Throwable {
                        return null;
                    }
                })
                .subscribe(new Consumer<List<CustomContact>>() {
                    @Override
                    public void accept(List<CustomContact> customContacts) throws Throwable {
                        if (customContacts == null || customContacts.size() == 0)
                            listener.loadSelectContactsFail();
                        else
                            listener.loadSelectContactsSuccess(customContacts);
                    }
                });
    }

    public boolean isRunning() {
        return this.running;
    }

    public void startContactsChangeService(){
        try {
            if(PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CONTACTS)) {
                final Intent intent = new Intent(MainApplication.getInstance(), ContactIntentService.class);
                MainApplication.getInstance().startService(intent);
                L.d(TAG, "startContactsChangeService");
            } else {
                L.e(TAG, "startContactsChangeService no permission");
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
    }

    /**
     * Lazy singleton, synchronized so that concurrent first calls build only one instance,
     * together with its service start.
     */
    public static synchronized CustomContactsHelper getInstance() {
        if (instance == null) {
            instance = new CustomContactsHelper();
        }
        return instance;
    }

    /**
     * A null or empty list calls loadContactsFail on each listener that is set. Otherwise each
     * listener receives the same list through loadContactsSuccess.
     */
    static void deliverContacts(CustomContactsHelper helper, List<CustomContact> customContacts) {
        if(customContacts == null || customContacts.size() < 1){ // 没有数据
            if(helper.listener != null){
                helper.listener.loadContactsFail();
            }

            if(helper.searchListener != null){
                helper.searchListener.loadContactsFail();
            }
            return;
        }

        L.d(TAG,"parseContacts loadCustomContactsListener = "+helper.listener);
        if(helper.listener != null){
            helper.listener.loadContactsSuccess(customContacts);
        }

        if(helper.searchListener != null){
            helper.searchListener.loadContactsSuccess(customContacts);
        }
    }
}
