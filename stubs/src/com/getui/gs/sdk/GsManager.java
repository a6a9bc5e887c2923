// Stand-in for the Getui analytics SDK (com.getui.gs): events and the user profile are kept on the
// device only (the latest profile, and a count per event id); nothing is uploaded.
package com.getui.gs.sdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class GsManager {
    private static final GsManager INSTANCE = new GsManager();

    private final Map<String, Integer> eventCounts = new HashMap<>();
    private JSONObject profile;

    private GsManager() { }

    public static GsManager getInstance() { return INSTANCE; }

    public synchronized void onEvent(String eventId) { onEvent(eventId, null); }

    public synchronized void onEvent(String eventId, JSONObject params) {
        Integer n = eventCounts.get(eventId);
        eventCounts.put(eventId, n == null ? 1 : n + 1);
    }

    public synchronized void setProfile(JSONObject profile) { this.profile = profile; }

    public synchronized JSONObject getProfile() { return profile; }

    public synchronized int getEventCount(String eventId) {
        Integer n = eventCounts.get(eventId);
        return n == null ? 0 : n;
    }
}
