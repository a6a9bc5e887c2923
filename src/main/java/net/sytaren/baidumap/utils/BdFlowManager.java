package net.sytaren.baidumap.utils;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sytaren.baidumap.event.ListenerImp;
import net.sytaren.baidumap.inter.OnSuggestionListener;
import net.sytaren.baidumap.model.StoragePoiInfo;
import net.sytaren.baidumap.model.SuggestionNode;
import net.sytaren.baidumap.model.SuggestionNodeResult;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.common.base.MainApplication;

/**
 * The search-and-go flow of the map: a place search (over the places the rider saved and chose
 * before: the address slots and the history), its result pages, the choice of a result (stored in
 * the history and planned as the route's end) and the actions the app asks for (go home, go to
 * work, open search, favourites or history). The open map views listen through FlowListener.
 */
public class BdFlowManager {
    private static final BdFlowManager INSTANCE = new BdFlowManager();
    /**
     * Home and company equal the address slot indexes 0 and 1, because checkPlan passes the action
     * straight to queryItem.
     */
    public static final int ACTION_HOME = 0;
    public static final int ACTION_COMPANY = 1;
    public static final int ACTION_SEARCH = 3;
    public static final int ACTION_COLLECT = 4;
    public static final int ACTION_HISTORY = 5;
    /**
     * knownPlaces reads only the slots 0 and 1.
     */
    private static final int ADDRESS_SLOTS = 2;

    /** What the open map views show of the flow. */
    public interface FlowListener {
        default void onSearchResultChanged(SuggestionNodeResult result) {
        }

        default void onSearchTextChanged(String text) {
        }

        /** The view is asked to open a page: ACTION_SEARCH, ACTION_COLLECT or ACTION_HISTORY. */
        default void onOpenPage(int action) {
        }

        default void onSearchFinish() {
        }
    }

    private final ListenerImp<OnSuggestionListener> searchListeners = new ListenerImp<>();
    private final ListenerImp<FlowListener> flowListeners = new ListenerImp<>();
    /**
     * Volatile. The page methods read it once into a local, so a concurrent searchPoiFinish cannot
     * null it between their check and their use.
     */
    private volatile SuggestionNodeResult searchPoiResult;

    public static BdFlowManager get() {
        return INSTANCE;
    }

    public void registerSearchListener(OnSuggestionListener listener) {
        searchListeners.addListener(listener);
    }

    public void unregisterSearchListener(OnSuggestionListener listener) {
        searchListeners.removeListener(listener);
    }

    public void addFlowListener(FlowListener listener) {
        flowListeners.addListener(listener);
    }

    public void removeFlowListener(FlowListener listener) {
        flowListeners.removeListener(listener);
    }

    /** Places whose name matches the keyword, in the order found. */
    public void searchSuggestion(String keyword, int fromType) {
        search(keyword, fromType, null);
    }

    /** Matching places, nearest to the rider first. */
    public void getNearAddress(String keyword, int fromType) {
        Location here = BdLocationManager.get().getLastLocation();
        search(keyword, fromType, here == null ? null : new double[]{here.getLatitude(), here.getLongitude()});
    }

    /** Matching places, nearest to the given "latitude,longitude" first. */
    public void getObjectiveAdress(String keyword, int fromType, String location) {
        search(keyword, fromType, parseLatLng(location));
    }

    /**
     * Accepts "lat,lng" with optional spaces, e.g. "31.2, 121.5" gives {31.2, 121.5}. Returns null
     * for null input, anything other than exactly two parts, or a part that is not a number. A
     * null result means no sorting.
     */
    static double[] parseLatLng(String location) {
        if (location == null) {
            return null;
        }
        String[] parts = location.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void search(String keyword, int fromType, double[] center) {
        String tag = String.valueOf(fromType);
        // Start is sent before the keyword check, so each search listener gets Start and then
        // exactly one of Error or Result.
        searchListeners.notifyAll(l -> l.OnSuggestionStart(tag));
        if (keyword == null || keyword.trim().isEmpty()) {
            searchListeners.notifyAll(l -> l.OnSuggestionError(tag, "empty keyword"));
            return;
        }
        ArrayList<SuggestionNode> found = new ArrayList<>();
        for (SuggestionNode node : knownPlaces(MainApplication.getInstance())) {
            // This is a case-sensitive substring match on the trimmed keyword, against the name or
            // the description.
            if (matches(node, keyword.trim())) {
                found.add(node);
            }
        }
        // Without a centre (no fix, or an unparseable location), the order stays slots first, then
        // history newest first.
        if (center != null) {
            Collections.sort(found, Comparator.comparingDouble(
                    n -> BdMapUtils.distance(center[0], center[1], n.latitude, n.longitude)));
        }
        // An empty result sends only an error. The previously shown searchPoiResult stays in
        // place.
        if (found.isEmpty()) {
            searchListeners.notifyAll(l -> l.OnSuggestionError(tag, "no result for " + keyword));
            return;
        }
        // The result is stored before the flow listeners run, so getSearchPoiResult already
        // returns it inside their callbacks. The search listeners get their own list, not found
        // itself.
        searchPoiResult = new SuggestionNodeResult(keyword, found);
        flowListeners.notifyAll(l -> l.onSearchResultChanged(searchPoiResult));
        searchListeners.notifyAll(l -> l.OnSuggestionResult(tag, new ArrayList<>(found)));
    }

    private static boolean matches(SuggestionNode node, String keyword) {
        return (node.name != null && node.name.contains(keyword))
                || (node.description != null && node.description.contains(keyword));
    }

    /** The address slots then the history, each name once. */
    private List<SuggestionNode> knownPlaces(Context context) {
        List<SuggestionNode> places = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ADDRESS_SLOTS; i++) {
            StoragePoiInfo info = StoragePoiManager.get().getAddress(context, i);
            // Slots come before history, so a saved address wins over a history entry of the same
            // name. Slot entries are not checked with isLatLngValid; history entries are.
            if (info != null && !names.contains(info.getName())) {
                names.add(info.getName());
                places.add(info.toNode());
            }
        }
        for (StoragePoiInfo info : StoragePoiManager.get().getHistoryPois(context)) {
            if (info.isLatLngValid() && !names.contains(info.getName())) {
                names.add(info.getName());
                places.add(info.toNode());
            }
        }
        return places;
    }

    public SuggestionNodeResult getSearchPoiResult() {
        return searchPoiResult;
    }

    /** Replaces the shown results (e.g. with the list the voice assistant read out). */
    public void refreshResult(List<SuggestionNode> result) {
        // Keeps the keyword of the previous result, or null when there was none.
        SuggestionNodeResult old = searchPoiResult;
        searchPoiResult = new SuggestionNodeResult(old == null ? null : old.getKeyword(), result);
        flowListeners.notifyAll(l -> l.onSearchResultChanged(searchPoiResult));
    }

    public void refreshText(String text) {
        flowListeners.notifyAll(l -> l.onSearchTextChanged(text));
    }

    public boolean searchPoiPageDown() {
        SuggestionNodeResult result = searchPoiResult;
        // Returns false without notifying when there is no result or setCurrentPage refuses the
        // page.
        if (result == null || !result.setCurrentPage(result.getCurrentPage() + 1)) {
            return false;
        }
        flowListeners.notifyAll(l -> l.onSearchResultChanged(result));
        return true;
    }

    public boolean searchPoiPageUp() {
        SuggestionNodeResult result = searchPoiResult;
        if (result == null || !result.setCurrentPage(result.getCurrentPage() - 1)) {
            return false;
        }
        flowListeners.notifyAll(l -> l.onSearchResultChanged(result));
        return true;
    }

    /** Chooses the index-th result of the shown page. */
    public boolean setSearchPoiSelect(int index) {
        SuggestionNodeResult result = searchPoiResult;
        if (result == null) {
            return false;
        }
        List<SuggestionNode> page = result.getPageNodeList();
        // The index counts within the shown page, not the whole result list.
        if (index < 0 || index >= page.size()) {
            return false;
        }
        return setSearchPoiSelect(page.get(index));
    }

    /**
     * Stores the place in the history and plans the route to it; false when there is no place or
     * no navigation engine in this build.
     */
    public boolean setSearchPoiSelect(SuggestionNode node) {
        if (node == null) {
            return false;
        }
        // The history is written before the engine check, so the choice is kept even when no route
        // gets planned.
        StoragePoiManager.get().addHistoryPoi(MainApplication.getInstance(), node);
        if (!BMapBridge.get().enableBMap()) {
            return false;
        }
        BMapBridge.RoutePlanNode end = new BMapBridge.RoutePlanNode();
        end.name = node.name;
        end.description = node.description;
        end.latitude = node.latitude;
        end.longitude = node.longitude;
        // Only the end node is set; the start is passed as null.
        BMapBridge.get().planRoute(new BMapBridge.RoutePlanInfo(null, end));
        return true;
    }

    /**
     * After this, the page and select methods return false until the next successful search.
     */
    public void searchPoiFinish() {
        searchPoiResult = null;
        flowListeners.notifyAll(FlowListener::onSearchFinish);
    }

    public SuggestionNode queryItem(Context context, int index) {
        StoragePoiInfo info = StoragePoiManager.get().getAddress(context, index);
        return info == null ? null : info.toNode();
    }

    /**
     * A null node clears the slot.
     */
    public void updateAddress(Context context, int index, SuggestionNode node) {
        StoragePoiManager.get().setAddress(context, index, node);
    }

    /**
     * Runs an action of the app: home and company plan the route to the saved address (or open
     * the search when none is saved); the others open their page.
     */
    public void checkPlan(Context context, int action) {
        // Home or company with no saved address opens the search page instead. Any other action
        // value, such as 2, does nothing.
        if (action == ACTION_HOME || action == ACTION_COMPANY) {
            SuggestionNode node = queryItem(context, action);
            if (node != null) {
                // The planning result is ignored here. The place is added to the history either
                // way.
                setSearchPoiSelect(node);
                return;
            }
            flowListeners.notifyAll(l -> l.onOpenPage(ACTION_SEARCH));
        } else if (action == ACTION_SEARCH || action == ACTION_COLLECT || action == ACTION_HISTORY) {
            flowListeners.notifyAll(l -> l.onOpenPage(action));
        }
    }
}
