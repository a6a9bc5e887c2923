package net.fennora.sytaren.phone.listener;

import org.json.JSONObject;

/** Changes of the frequent-contact ("vip") slots; id is the slot index. */
public interface PhoneVipListener {
    /**
     * Slot id now holds this contact, given as JSON.
     */
    void onVipChanged(int id, JSONObject contact);

    void onVipRemoved(int id);
}
