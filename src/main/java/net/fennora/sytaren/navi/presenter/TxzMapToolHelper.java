/*
 * Bridges speech-assistant data and AMap POI search. formatNaviSpeechItemsFromShowingObject copies
 * the page, the selection and the POI list from a showing object's JSON into a MapToolResult.
 * saveResult turns a PoiResult into TxzNavSpeechItem entries and appends each one to a
 * caller-owned list and, as a JSON copy, to a search-result builder. searCityPoi and searchNearBy
 * only start asynchronous searches, so their results reach the caller solely through the listener
 * passed in. Both searches also set timeouts on the process-wide ServiceSettings object, which
 * affects other AMap service calls made afterwards.
 */
package net.fennora.sytaren.navi.presenter;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiItemExtension;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.manager.TxzMapTools;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.navi.speech.TxzNavSpeechItem;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataCityPoiSearchParam;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataNearbyPoiSearchParam;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataPoi;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataPoiSearchResult;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class TxzMapToolHelper {

    /**
     * The "page" and "select" keys are copied only when present, so missing keys leave tResult's
     * earlier values in place. Each "poi" element becomes a TxzNavSpeechItem whose id is its array
     * index. Any exception is logged, not thrown, and parsing stops there; if the third element
     * fails, the list keeps the first two items.
     */
    public void formatNaviSpeechItemsFromShowingObject(TxzShowingObject showingObject, TxzMapTools.MapToolResult tResult) {
        ArrayList<NaviSpeechItem> items = new ArrayList<>();
        JsonObject j = showingObject.getObject();
        try {
            if (j.has("page")) {
                tResult.page = j.get("page").getAsInt();
            }

            if (j.has("select")) {
                tResult.mSelectIndex = j.get("select").getAsInt();
            }
            if (j.has("poi")) {
                JsonArray ja = j.getAsJsonArray("poi");
                for (int i = 0; i < ja.size(); i++) {
                    // toString re-serializes the element to JSON text so GsonUtils can map it onto
                    // the item class.
                    String s = ja.get(i).toString();
                    TxzNavSpeechItem item = GsonUtils.fromJson(s, TxzNavSpeechItem.class);
                    item.setId(i);
                    items.add(item);
                }
            }
        } catch (Exception e) {
            L.e("TxzMapToolHelper", "exception = " + e);
        }
        // The assignment sits outside the try, so tResult.object is always a list, and it is empty
        // when "poi" is absent or the first element fails.
        tResult.object = items;
    }

    /**
     * Nothing is added when the result has no POIs. Ids restart at 0 on each call, so a list that
     * already holds items will end up with repeated ids.
     */
    public void saveResult(PoiResult result, ITmpDataPoiSearchResult searchResultBuilder, List<NaviSpeechItem> mSpeechItems) {
        ArrayList<PoiItem> poiItems = result.getPois();
        if (poiItems != null && poiItems.size() > 0) {
            // The current location is read once per call; when it is null, the start and distance
            // fields stay unset for every item.
            LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
            LatLng st = info != null ? info.point : null;
            for (int i = 0; i < poiItems.size(); i++) {
                PoiItem item = poiItems.get(i);
                TxzNavSpeechItem nsi = new TxzNavSpeechItem();
                nsi.setTitle(item.getTitle());
                nsi.setLocation(SearchResultUtil.getDistrict(item));
                nsi.setPoiId(item.getPoiId());
                nsi.setAdCode(item.getAdCode());
                PoiItemExtension itemExtension = item.getPoiExtension();
                if (itemExtension != null) {
                    nsi.setScore(itemExtension.getmRating());
                    nsi.setPrice(itemExtension.getmRating());
                }
                ArrayList<String> keywords = new ArrayList<>();
                keywords.add(nsi.getTitle());
                keywords.add(nsi.getSubTitle());
                nsi.setKeywords(keywords);
                LatLonPoint latLonPoint = item.getLatLonPoint();
                if (latLonPoint != null) {
                    double lat = latLonPoint.getLatitude();
                    double lng = latLonPoint.getLongitude();
                    nsi.setLat(lat);
                    nsi.setLng(lng);
                    if (st != null) {
                        nsi.setStartLat(st.latitude);
                        nsi.setStartLon(st.longitude);
                        // The float distance is cast to int before it is formatted, so 1234.7 is
                        // formatted as 1234.
                        float d = MapUtil.calculateTowPointDistance(st, latLonPoint);
                        nsi.setDistance(d);
                        nsi.setDistanceDes(MapUtil.getFormatDistance(MainApplication.getInstance(), (int) d));
                    }
                }
                nsi.setId(i);
                mSpeechItems.add(nsi);
                try {
                    // The item goes through Gson text into an org.json JSONObject because
                    // createCopyJson takes that type. A JSONException only skips the builder
                    // entry; the item is already in mSpeechItems.
                    String nsiStr = GsonUtils.toJson(nsi);
                    JSONObject j_nsi = new JSONObject(nsiStr);
                    searchResultBuilder.addPoi(ITmpDataPoi.createCopyJson(j_nsi));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a city-scoped keyword search for the first page of up to 10 results with extensions
     * set to "all". Results arrive asynchronously through the listener.
     */
    public void searCityPoi(ITmpDataCityPoiSearchParam param, PoiSearch.OnPoiSearchListener listener) {
        String city = param.getCity();
        String keywords = param.getKeywords();
        String type = param.getKeywordsType();
        // A literal "null" string is treated like a real null and becomes an empty category.
        if (type == null || "null".equalsIgnoreCase(type)) {
            type = "";
        }
        L.d("TxzMapToolHelper", "searCityPoi() cityCode: " + city + ",keywords: " + keywords + ",type = " + type);
        PoiSearch.Query query = new PoiSearch.Query(keywords, type, city);
        query.setPageSize(10);
        query.setPageNum(0);
        query.setExtensions("all");
        try {
            PoiSearch search = new PoiSearch(MainApplication.getInstance(), query);

            search.setOnPoiSearchListener(listener);
            // The 5000 ms connection and socket timeouts are set on the shared settings instance,
            // not on this single search.
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            search.searchPOIAsyn();
        } catch (AMapException e) {
            L.e("TxzMapToolHelper", e);
        }
    }

    /**
     * Runs the same first-page, 10-result search, but bounded to a circle around latLonPoint
     * instead of a city. A radius of 0 or less becomes 50000, so a radius of 0 searches within 50
     * km. Unlike searCityPoi, this method makes no setExtensions call.
     */
    public void searchNearBy(LatLonPoint latLonPoint, ITmpDataNearbyPoiSearchParam param, PoiSearch.OnPoiSearchListener listener) {
        String keywords = param.getKeywords();
        String type = null; // a nearby search names no category
        int radius = param.getRadius();
        if (radius <= 0) radius = 50000;
        if (type == null || "null".equalsIgnoreCase(type)) {
            type = "";
        }
        L.d("TxzMapToolHelper", "searchNearby poiName = " + keywords + ", radius: " + radius + ",type = " + type);
        PoiSearch.Query query = new PoiSearch.Query(keywords, type);
        query.setPageSize(10);
        query.setPageNum(0);
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(latLonPoint, radius);
        try {
            PoiSearch search = new PoiSearch(MainApplication.getInstance(), query);
            search.setBound(bound);
            search.setOnPoiSearchListener(listener);
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            search.searchPOIAsyn();
        } catch (AMapException e) {
            L.e("TxzMapToolHelper", e);
        }
    }

}
