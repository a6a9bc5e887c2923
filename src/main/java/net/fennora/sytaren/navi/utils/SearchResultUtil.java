/*
 * Converts AMap search results (input tips, POI items and sub-POIs) and app-side location types
 * into the app's SearchAddress model, and logs search results as indented JSON. Every conversion
 * that sets coordinates stores them as strings. isPoi marks tips that carry both a POI id and a
 * point. convert(Tip) gives those tips type 2 and all other tips type 0, while the PoiItem-based
 * conversions always use type 2. sortConvertSearchResult converts tips and moves those whose names
 * contain the search key to the front.
 */
package net.fennora.sytaren.navi.utils;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.SubPoiItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fennora.sytaren.geohash.WGS84Point;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultUtil {

    public static SearchAddress convert(Tip tip) {
        SearchAddress searchAddress = new SearchAddress();
        searchAddress.setPoi_id(tip.getPoiID());
        searchAddress.setName(tip.getName());

        // A tip counts as a POI only with a non-empty POI id and a non-null point; it then gets
        // type 2, otherwise type 0.
        if (isPoi(tip)) {
            searchAddress.setType(2);
        } else {
            searchAddress.setType(0);
        }
        searchAddress.setAd_code(tip.getAdcode());
        String address = tip.getAddress();
        // A null or empty address falls back to the district text, so the district field may hold
        // either one.
        if (address == null || address.length() <= 0) {
            address = tip.getDistrict();
        }
        searchAddress.setDistrict(address);
        LatLonPoint point = tip.getPoint();
        // Coordinates stay unset for tips without a point, which only happens for type 0 results.
        if (point != null) {
            searchAddress.setPoint_latitude(Double.toString(point.getLatitude()));
            searchAddress.setPoint_longitude(Double.toString(point.getLongitude()));
        }
        return searchAddress;
    }


    public static List<SearchAddress> convertPoiListByTips(List<Tip> sourceTips) {
        // Non-POI tips are dropped, so the result can be shorter than the input; a null list
        // throws.
        List<SearchAddress> tips = new ArrayList<>(sourceTips.size());
        for (Tip tip : sourceTips) {
            if (isPoi(tip)) {
                tips.add(convert(tip));
            }
        }
        return tips;
    }

    public static List<SearchAddress> convertPoiList(List<PoiItem> source) {
        // Every item is converted, and each one must carry a point because convert(PoiItem) reads
        // it without a null check.
        List<SearchAddress> tips = new ArrayList<>(source.size());
        for (PoiItem item : source) {
            SearchAddress address = convert(item);
            tips.add(address);
        }
        return tips;
    }

    public static List<SearchAddress> convertTipList(List<Tip> source) {
        // Unlike convertPoiListByTips, this keeps non-POI tips too, typed 0.
        List<SearchAddress> tips = new ArrayList<>(source.size());
        for (Tip item : source) {
            SearchAddress address = convert(item);
            tips.add(address);
        }
        return tips;
    }


    public static String getDistrict(LocationInfo locationInfo) {
        String province = locationInfo.province;
        String city = locationInfo.city;
        String district = locationInfo.district;

        // Returns "" unless all three parts are non-empty; they are joined without separators, so
        // province "P", city "C" and district "D" give "PCD".
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            return "";
        } else {
            return String.format("%s%s%s", province, city, district);
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isPoi(Tip tip) {
        if (TextUtils.isEmpty(tip.getPoiID())) {
            return false;
        }
        if (tip.getPoint() == null) {
            return false;
        }
        return true;
    }


    public static void printPoiItem(List<PoiItem> pois) {
        try {
            JSONArray jsonArray = new JSONArray();
            // A null or empty list still logs "[]".
            if (pois != null && pois.size() > 0) {
                for (PoiItem poi : pois) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", poi.getTitle());
                    jsonObject.put("poiId", poi.getPoiId());
                    jsonObject.put("snippet", poi.getSnippet());
                    jsonObject.put("adCode", poi.getAdCode());
                    LatLonPoint latLonPoint = poi.getLatLonPoint();
                    if (latLonPoint != null) {
                        // Logged as "latitude,longitude".
                        jsonObject.put("point", latLonPoint.getLatitude() + "," + latLonPoint.getLongitude());
                    }
                    jsonArray.put(jsonObject);
                }
            }
            L.p("Search", jsonArray.toString(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void printTips(List<Tip> tips) {
        try {
            JSONArray tipsJsonArray = new JSONArray();
            if (tips != null && !tips.isEmpty()) {
                for (Tip tip : tips) {
                    JSONObject tipJsonObject = new JSONObject();
                    tipJsonObject.put("name", tip.getName());
                    tipJsonObject.put("poiId", tip.getPoiID());
                    tipJsonObject.put("district", tip.getDistrict());
                    tipJsonObject.put("adCode", tip.getAdcode());
                    tipJsonObject.put("address", tip.getAddress());
                    tipJsonObject.put("typeCode", tip.getTypeCode());
                    LatLonPoint latLonPoint = tip.getPoint();
                    if (latLonPoint != null) {
                        tipJsonObject.put("point", latLonPoint.getLatitude() + "," + latLonPoint.getLongitude());
                    }
                    tipsJsonArray.put(tipJsonObject);
                }
            }
            L.p("Search", tipsJsonArray.toString(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LinkedList<SearchAddress> sortConvertSearchResult(String key, List<Tip> tips){
        LinkedList<SearchAddress> keyAddresses = new LinkedList<>();
        LinkedList<SearchAddress> subKeyAddresses = new LinkedList<>();
        for (Tip tip : tips) {
            SearchAddress item = SearchResultUtil.convert(tip);
            // Tips whose converted name is null are left out of the result.
            if(item.getName() != null){
                // Case-sensitive substring match, and both groups keep their input order; with key
                // "park" and names "Park Lane", "City park" and "Mall", the result is City park,
                // Park Lane, Mall.
                if (item.getName().contains(key)){
                    keyAddresses.addLast(item);
                }else{
                    subKeyAddresses.addLast(item);
                }
            }
        }
        // The non-matching group is appended after the matching group.
        keyAddresses.addAll(subKeyAddresses);
        return keyAddresses;
    }

    public static SearchAddress convert(PoiItem item) {
        SearchAddress searchAddress = new SearchAddress();
        searchAddress.setType(2);
        searchAddress.setPoi_id(item.getPoiId());
        searchAddress.setName(item.getTitle());
        // ad_code takes the city code here, whereas convert(Tip) uses the tip's adcode.
        searchAddress.setAd_code(item.getCityCode());
        searchAddress.setDistrict(getDistrict(item));
        LatLonPoint point = item.getLatLonPoint();
        // The item's point is read without a null check.
        searchAddress.setPoint_latitude(Double.toString(point.getLatitude()));
        searchAddress.setPoint_longitude(Double.toString(point.getLongitude()));
        searchAddress.setEnter(item.getEnter());
        searchAddress.setExit(item.getExit());
        return searchAddress;
    }

    //获取具体的district
    public static String getDistrict(PoiItem tip) {
        // The POI snippet is used as the district text.
        return tip.getSnippet();
    }


    public static SearchAddress convert(PoiItem item, SubPoiItem subItem) {
        SearchAddress searchAddress = new SearchAddress();
        searchAddress.setType(2);
        searchAddress.setPoi_id(subItem.getPoiId());
        // The name is the parent title followed directly by the sub-POI name with no separator, so
        // "Airport" and "T2" give "AirportT2".
        searchAddress.setName(item.getTitle() + subItem.getSubName());
        // City code and district come from the parent item, while id and point come from the
        // sub-POI.
        searchAddress.setAd_code(item.getCityCode());
        searchAddress.setDistrict(getDistrict(item));
        LatLonPoint latLonPoint = subItem.getLatLonPoint();
        searchAddress.setPoint_latitude(Double.toString(latLonPoint.getLatitude()));
        searchAddress.setPoint_longitude(Double.toString(latLonPoint.getLongitude()));
        return searchAddress;
    }

    public static SearchAddress convert(RoomDestination roomDestination) {
        // No type or POI id is set here.
        SearchAddress searchAddress = new SearchAddress();
        searchAddress.setName(roomDestination.getName());
        searchAddress.setDistrict(roomDestination.getDistrict());
        LatLng latLonPoint = roomDestination.getPoint();
        if (latLonPoint != null) {
            // Concatenating a double with "" gives the same text as Double.toString.
            searchAddress.setPoint_latitude("" + latLonPoint.latitude);
            searchAddress.setPoint_longitude("" + latLonPoint.longitude);
        }
        return searchAddress;
    }

    public static SearchAddress convert(LocationInfo info) {
        SearchAddress searchAddress = new SearchAddress();
        searchAddress.setName(info.address);
        // info.point must be non-null; the district is "" unless province, city and district are
        // all present.
        searchAddress.setPoint_latitude(Double.toString(info.point.latitude));
        searchAddress.setPoint_longitude(Double.toString(info.point.longitude));
        searchAddress.setAd_code(info.cityCode);
        searchAddress.setDistrict(getDistrict(info));
        return searchAddress;
    }

    public static SearchAddress convert(NaviSpeechItem naviSpeechItem) {
        SearchAddress searchAddress = new SearchAddress();
        searchAddress.setName(naviSpeechItem.getTitle());
        // The title fills both name and district.
        searchAddress.setDistrict(naviSpeechItem.getTitle());
        searchAddress.setPoint_latitude(Double.toString(naviSpeechItem.getLat()));
        searchAddress.setPoint_longitude(Double.toString(naviSpeechItem.getLng()));
        searchAddress.setAd_code(naviSpeechItem.getAdCode());
        searchAddress.setPoi_id(naviSpeechItem.getPoiId());
        return searchAddress;
    }

    public static SearchAddress convert(Destination naviSpeechItem) {
        SearchAddress searchAddress = new SearchAddress();
        // The destination address fills both name and district, the type is 2, and getLocation()
        // must be non-null.
        searchAddress.setName(naviSpeechItem.getDest_address());
        searchAddress.setDistrict(naviSpeechItem.getDest_address());
        searchAddress.setPoint_latitude(Double.toString(naviSpeechItem.getLocation().getLatitude()));
        searchAddress.setPoint_longitude(Double.toString(naviSpeechItem.getLocation().getLongitude()));
        searchAddress.setType(2);
        return searchAddress;
    }

    public static SearchAddress convert(WGS84Point point) {
        SearchAddress searchAddress = new SearchAddress();
        // Only coordinates are set; name, district, id and type are left unset.
        searchAddress.setPoint_latitude(Double.toString(point.getLatitude()));
        searchAddress.setPoint_longitude(Double.toString(point.getLongitude()));
        return searchAddress;

    }
}
