/*
 * Keeps up to four VIP contacts in slots "0" to "3" of one JSON object, which is stored in
 * preferences as "vip_contacts" and mirrored in one field per slot. The constructor loads that
 * object and clears every slot whose stored number matches no entry in the custom contact list.
 * saveVip swaps in a new object and tells listeners which slots changed or went away; it writes
 * nothing to preferences. clearVip empties one slot and persists the smaller object. Listener
 * callbacks are posted to the main looper, so they run on the main thread after the calling method
 * has returned.
 */
package net.fennora.sytaren.phone.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.listener.PhoneVipListener;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vip联系人管理工具类
 */
public class CustomUtils {

    /**
     * Stays null if the constructor throws a JSONException, so getInstance then returns null and
     * the next call tries to construct it again.
     */
    private static CustomUtils instance;
    /**
     * Registration goes through the synchronized add and remove methods, and the notify methods
     * are synchronized on the same instance, so a list change never lands in the middle of a
     * notification loop.
     */
    private List<PhoneVipListener> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The live slot map used for reads and for persistence; null when the preference is empty or
     * its text failed to parse.
     */
    private JSONObject vipMap;

    public static synchronized CustomUtils getInstance() {
        if (instance == null) {
            synchronized (CustomUtils.class) {
                if (instance == null) {
                    try {
                        instance = new CustomUtils();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Per-slot copies of the map entries, which saveVip compares against to decide whether to
     * report a change.
     */
    private JSONObject vipContact0;
    private JSONObject vipContact1;
    private JSONObject vipContact2;
    private JSONObject vipContact3;

    private CustomUtils() throws JSONException {
        String vip_contacts = SpUtil.getString(MainApplication.getInstance(), "vip_contacts", "");
        if (!TextUtils.isEmpty(vip_contacts)) {
            try {
                // A parse failure is only logged, which leaves vipMap null and skips all of the
                // slot loading below.
                vipMap = GsonUtils.fromJson(vip_contacts, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (vipMap != null) {
            // getJSONObject throws when a slot holds something other than an object, and that
            // exception leaves the constructor.
            if (vipMap.has(String.valueOf(0))) {
                vipContact0 = vipMap.getJSONObject(String.valueOf(0));
            }
            if (vipMap.has(String.valueOf(1))) {
                vipContact1 = vipMap.getJSONObject(String.valueOf(1));
            }
            if (vipMap.has(String.valueOf(2))) {
                vipContact2 = vipMap.getJSONObject(String.valueOf(2));
            }
            if (vipMap.has(String.valueOf(3))) {
                vipContact3 = vipMap.getJSONObject(String.valueOf(3));
            }
            boolean contact0 = false;
            boolean contact1 = false;
            boolean contact2 = false;
            boolean contact3 = false;
            // The custom contact list is fetched only when at least one slot is filled.
            if (vipContact0 != null || vipContact1 != null || vipContact2 != null || vipContact3 != null) {
                List<CustomContact> customContactList = CustomContactsHelper.getInstance().getCustomContactList();

                try {
                    for (int i = 0; i < customContactList.size(); i++) {
                        CustomContact customContact = customContactList.get(i);
                        // get("number") throws a JSONException when the key is missing; the catch
                        // below then ends the whole scan, and slots not yet matched are cleared.
                        if (vipContact0 != null && customContact.getNumber().equals(vipContact0.get("number"))) {
                            contact0 = true;
                        }
                        if (vipContact1 != null && customContact.getNumber().equals(vipContact1.get("number"))) {
                            contact1 = true;
                        }
                        if (vipContact2 != null && customContact.getNumber().equals(vipContact2.get("number"))) {
                            contact2 = true;
                        }
                        if (vipContact3 != null && customContact.getNumber().equals(vipContact3.get("number"))) {
                            contact3 = true;
                        }
                        // Stops early once every filled slot has been matched; empty slots count
                        // as already matched.
                        if ((vipContact0 == null || contact0) && (vipContact1 == null || contact1) && (vipContact2 == null || contact2) && (vipContact3 == null || contact3)) {
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Example: slots 0 and 2 are filled and only slot 0's number is in the list, so slot 2
            // is removed and persisted, and slots 1 and 3 get clearVip too. No listener can be
            // registered yet, so these removals reach nobody.
            if (!contact0) {
                this.clearVip(0);
            }
            if (!contact1) {
                this.clearVip(1);
            }
            if (!contact2) {
                this.clearVip(2);
            }
            if (!contact3) {
                this.clearVip(3);
            }

        }
    }

    /**
     * Duplicate or null listeners are ignored, so each listener receives every event once.
     */
    public synchronized void addListener(PhoneVipListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(PhoneVipListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Indices outside 0 to 3 change no field but still trigger a removal notice. The preference is
     * rewritten only when the key was present.
     */
    public void clearVip(int index) {
        switch (index) {
            case 0:
                vipContact0 = null;
                break;
            case 1:
                vipContact1 = null;
                break;
            case 2:
                vipContact2 = null;
                break;
            case 3:
                vipContact3 = null;
                break;
            default:
                break;
        }
        if (vipMap.has(String.valueOf(index))) {
            vipMap.remove(String.valueOf(index));
            SpUtil.put(MainApplication.getInstance(), "vip_contacts", GsonUtils.toJson(vipMap));
        }
        // Sent even when the slot was already empty.
        notifyVipRemoved(index);
    }

    /**
     * Returns null both when no map is loaded and when the slot is absent, because getJSONObject
     * throws for a missing key.
     */
    public JSONObject getContact(int index) {
        try {
            return vipMap != null ? vipMap.getJSONObject(String.valueOf(index)) : null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getMap() {
        // Hands out the same object this class holds, so edits made by a caller change the slots
        // that are read and saved here.
        return vipMap;
    }

    /**
     * Each slot is handled the same way: a present object that differs from the cached one is
     * stored and reported as changed, while an absent slot is reported as removed only if it was
     * filled before. A missing key makes getJSONObject throw, which is logged and treated as
     * absent.
     */
    public synchronized void saveVip(JSONObject jsonObject) {
        vipMap = jsonObject;
        JSONObject newSaveContact = null;

        try {
            newSaveContact = jsonObject.getJSONObject(String.valueOf(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (newSaveContact != null) {
            if (!newSaveContact.equals(vipContact0)) {
                vipContact0 = newSaveContact;
                notifyVipChanged(0,vipContact0);
            }
        } else {
            if (vipContact0 != null) {
                notifyVipRemoved(0);
            }
            vipContact0 = null;
        }

        newSaveContact = null;

        try {
            newSaveContact = jsonObject.getJSONObject(String.valueOf(1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (newSaveContact != null) {
            if (!newSaveContact.equals(vipContact1)) {
                vipContact1 = newSaveContact;
                notifyVipChanged(1,vipContact1);
            }
        } else {
            if (vipContact1 != null) {
                notifyVipRemoved(1);
            }
            vipContact1 = null;
        }

        newSaveContact = null;

        try {
            newSaveContact = jsonObject.getJSONObject(String.valueOf(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (newSaveContact != null) {
            if (!newSaveContact.equals(vipContact2)) {
                vipContact2 = newSaveContact;
                notifyVipChanged(2,vipContact2);
            }
        } else {
            if (vipContact2 != null) {
                notifyVipRemoved(2);
            }
            vipContact2 = null;
        }

        newSaveContact = null;

        try {
            newSaveContact = jsonObject.getJSONObject(String.valueOf(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (newSaveContact != null) {
            if (!newSaveContact.equals(vipContact3)) {
                vipContact3 = newSaveContact;
                notifyVipChanged(3,vipContact3);
            }
        } else {
            if (vipContact3 != null) {
                notifyVipRemoved(3);
            }
            vipContact3 = null;
        }
    }

    private synchronized void notifyVipRemoved(int index) {
        for (final PhoneVipListener listener : listeners) {
            if (listener != null) {
                // Posting defers each callback to the main thread, so listeners must not assume
                // the slot state still matches when they run.
                handler.post(() -> listener.onVipRemoved(index));
            }
        }
    }

    private synchronized void notifyVipChanged(int index,JSONObject contact) {
        for (final PhoneVipListener listener : listeners) {
            if (listener != null) {
                handler.post(() -> listener.onVipChanged(index,contact));
            }
        }
    }
}
