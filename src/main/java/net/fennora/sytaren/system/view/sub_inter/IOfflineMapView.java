package net.fennora.sytaren.system.view.sub_inter;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import java.util.ArrayList;
import net.fennora.sytaren.system.present.impl.OfflineMapFragmentPresent;

/**
 * Offline map screen with two pages, the city list and the download manager. It also has a search
 * list that can switch to a no-result view.
 */
public interface IOfflineMapView {
    ArrayList<OfflineMapProvince> getProvinceList();

    void registPresent();

    OfflineMapFragmentPresent getPresent();

    void setRbCityListChecked();

    void showRlSearch();

    void hideRlSearch();

    boolean isShowSearchView();

    boolean isShowNoResultView();

    void showCityListListView();

    void showSearchListView();

    void showNoResult();

    void setVPCurrentItemToCityList();

    void setVPCurrentItemToDownManage();

    OfflineMapManager getOfflineMapManager();

    ArrayList<OfflineMapProvince> initCityListListMap();

    void initCityListListAdapter();

    void initDownloadedListAdapter();

    void setAdapter();

    void notifyListviewAdapter();

    void deleteAllOfflineMap();

    void setRbDownManageChecked();

    /**
     * Search results reach the search list as cities.
     */
    void initSearchListViewAdapter(ArrayList<OfflineMapCity> cityList);

    void hideDelete();

    void showDelete();
}

