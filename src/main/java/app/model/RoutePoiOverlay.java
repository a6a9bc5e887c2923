/*
 * Holds the results of an AMap route POI search, together with the map and a marker icon chosen by
 * search type. The constructor maps six search types to their drawable resources. The markers list
 * starts empty and is not filled here.
 */
package app.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.routepoisearch.RoutePOIItem;
import com.amap.api.services.routepoisearch.RoutePOISearch;
import com.galrevan.ite.R;

import java.util.ArrayList;
import java.util.List;

public class RoutePoiOverlay {
    public ArrayList<Marker> markers = new ArrayList<>();
    public BitmapDescriptor icon;
    public List<RoutePOIItem> items;
    public AMap map;

    public RoutePoiOverlay(AMap amap, List<RoutePOIItem> list, RoutePOISearch.RoutePOISearchType routePOISearchType) {
        this.map = amap;
        this.items = list;
        int res =0;
        if (routePOISearchType == RoutePOISearch.RoutePOISearchType.TypeGasStation) {
            res = R.mipmap.icon_map_points_gas_station;
        } else if (routePOISearchType == RoutePOISearch.RoutePOISearchType.TypeATM) {
            res = R.mipmap.icon_map_points_atm;
        } else if (routePOISearchType == RoutePOISearch.RoutePOISearchType.TypeToilet) {
            res = R.mipmap.icon_map_points_wc_blue;
        } else if (routePOISearchType == RoutePOISearch.RoutePOISearchType.TypeFillingStation) {
            res = R.mipmap.icon_map_points_lpg;
        } else if (routePOISearchType == RoutePOISearch.RoutePOISearchType.TypeServiceArea) {
            res = R.mipmap.icon_map_points_service_area;
        } else if (routePOISearchType == RoutePOISearch.RoutePOISearchType.TypeMaintenanceStation) {
            res = R.mipmap.icon_map_points_pit;
        } else {
            // Any search type outside the six listed returns here, so icon stays null and no
            // descriptor is created.
            return;
        }
        // Creates one descriptor from the chosen resource, which every marker of this overlay can
        // share.
        icon = BitmapDescriptorFactory.fromResource(res);
    }

}
