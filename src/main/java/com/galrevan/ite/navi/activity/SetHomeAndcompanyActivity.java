/*
 * Lets the user pick a home address (setType 1) or a company address (setType 2) by typing or by
 * choosing a nearby place. onCreate binds the views, reads setType, and starts an async
 * reverse-geocode of the stored current position; its places come back through onRegeocodeSearched
 * into the nearby list. Each text change sends an input-tips query whose results reach
 * onGetInputtips, which fills the shared tips, addresses and cites lists shown by
 * autoSearchAdapter. Submitting a keyword opens NaviPossibleActivity, and an OK result from it
 * closes this screen with OK as well.
 */
package com.galrevan.ite.navi.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.listener.AreaNameResolver;
import app.navi.listener.BaseActivity2;
import app.navi.listener.MapChooseClickListener;
import app.navi.listener.SearchResultClickListener2;
import app.navi.listener.SetHomeItemClickListener;
import app.listeners.SearchCallback;
import app.connect.LogBuilder;
import app.agreement.DebugLog;
import app.city.CityDatabase;
import city.LocationHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.adapter.AutoSearchAdapter;
import com.galrevan.ite.navi.adapter.MapChooseAdapter;
import com.galrevan.ite.navi.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SetHomeAndcompanyActivity extends BaseActivity2 implements SearchCallback, Inputtips.InputtipsListener, GeocodeSearch.OnGeocodeSearchListener {

    @BindView(R.id.searchView)
    public SearchView searchView;//搜索框
    @BindView(R.id.layout_collect)
    public ConstraintLayout layoutCollect;//收藏
    @BindView(R.id.layout_mapchoose)
    public ConstraintLayout layoutMapchoose;//地图选点
    @BindView(R.id.listview)
    public ListView autoListView;//搜索出来的listview

    public String keyword;
    public List<Tip> tips;
    public AutoSearchAdapter autoSearchAdapter;
    public CityDatabase databaseHelper;
    public SQLiteDatabase database;
    /**
     * Index j here and in cites matches tips.get(j); onGetInputtips adds exactly one entry to each
     * list for every tip.
     */
    public List<String> addresses = new ArrayList<String>();
    public List<String> cites = new ArrayList<String>();

    @BindView(R.id.nearby_listview)
    public ListView nearby_listview;//附近搜索结果
    public GeocodeSearch geocodeSearch = null;
    /**
     * The same list object is handed to mapChooseAdapter, so later results are refilled in place
     * and only need notifyDataSetChanged.
     */
    public List<PoiItem> pois = new ArrayList<PoiItem>();
    public MapChooseAdapter mapChooseAdapter;

    public int setType;//设置家/公司1家2公司

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_home_andcompany);
        ButterKnife.bind(this);
        tips = new ArrayList<Tip>();
        searchView.setListener(this);
        autoSearchAdapter = new AutoSearchAdapter(tips, this, 1);
        autoListView.setAdapter(autoSearchAdapter);
        // The caller must supply a bundle extra named "set" holding the int "setType".
        setType = getIntent().getBundleExtra("set").getInt("setType");
        DebugLog.log(LogBuilder.start("setType = "), setType, "DTQ");

        // Any value other than 1 or 2 keeps the search view's default icon and hint.
        if (setType == 1) {
            searchView.setPic(R.mipmap.icon_home);
            searchView.setHintText("请输入家庭地址");
        } else if (setType == 2) {
            searchView.setPic(R.mipmap.icon_company);
            searchView.setHintText("请输入公司地址");
        }
        autoListView.setOnItemClickListener(new SetHomeItemClickListener(this));
        nearby_listview.setOnItemClickListener(new SearchResultClickListener2(this));
        layoutMapchoose.setOnClickListener(new MapChooseClickListener(this));
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            LatLonPoint latLonPoint = new LatLonPoint(LocationHolder.CoordHolder.instance.latitude, LocationHolder.CoordHolder.instance.longitude);
            // Asks for places within 500 around the current coordinates, which are given in AMap's
            // own coordinate system; the "all" extensions make the result include the POI list
            // used by the nearby list.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
            query.setExtensions("all");
            geocodeSearch.getFromLocationAsyn(query);

        } catch (AMapException e) {
            e.printStackTrace();
        }
        databaseHelper = new CityDatabase(this);
        // Both the helper and this open database are passed to the area-name lookups in
        // onGetInputtips.
        database = databaseHelper.openCityDb(getPackageName());
        searchView.requestEditFocus();
        // Together with requestEditFocus, this opens the keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    @Override
    public void onInputChanged(String keyword) {
        this.keyword = keyword;
        // Clearing the text hides the suggestions and sends no query, so an empty keyword never
        // reaches the tips service.
        if (TextUtils.isEmpty(keyword)) {
            autoListView.setVisibility(View.GONE);
            return;
        } else {
            autoListView.setVisibility(View.VISIBLE);
        }
        // Suggestions are scoped to the stored city and biased toward the stored coordinates;
        // results arrive in onGetInputtips.
        InputtipsQuery inputQuery = new InputtipsQuery(keyword, LocationHolder.CoordHolder.instance.city);
        inputQuery.setLocation(new LatLonPoint(LocationHolder.CoordHolder.instance.latitude, LocationHolder.CoordHolder.instance.longitude));
        Inputtips inputTips = new Inputtips(this, inputQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onKeywordSubmit(String searchText) {
        Bundle bundle = new Bundle();
        bundle.putString("searchTxt", searchText);
        bundle.putInt("setType", setType);
        searchView.resetSearchState();
        // Request code 19 is not checked on return: onActivityResult reacts only to resultCode.
        startPageForResult(NaviPossibleActivity.class, bundle, "searchTxtBundle", 19);
    }

    @Override
    public void onKeywordSelected(String text) {

    }

    @Override
    public void onSearchCancel() {

    }

    @Override
    public void onSearchCleared() {

    }

    @Override
    public void onSearchDismissed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a started screen is passed up to this screen's caller before
        // finishing, so the address is taken as set by the child screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (tips != null) {
                tips.clear();
            }
            if (addresses != null) {
                addresses.clear();
            }
            if (cites != null) {
                cites.clear();
            }
            // Once typed suggestions arrive they take the place of the nearby-places list.
            nearby_listview.setVisibility(View.GONE);
            tips.addAll(list);
            for (int j = 0; j < list.size(); j++) {
                //地区编码为空的地点不显示地区
                if (TextUtils.isEmpty(list.get(j).getAdcode())) {
                    // Empty strings keep addresses and cites the same length as tips, so the
                    // adapter's rows stay aligned.
                    addresses.add("");
                    cites.add("");
                    continue;
                }
                StringBuffer sb = new StringBuffer();
                // The first four adcode characters are looked up with suffix "00"; for adcode
                // "110105" the prefix is "1101".
                String strProvCiti = list.get(j).getAdcode().substring(0, 4);
                String province = AreaNameResolver.queryByCode(strProvCiti, "00", databaseHelper, database);
                String cityName = databaseHelper.queryCityName(database, list.get(j).getAdcode());
                sb.append(province);
                sb.append("-");
                sb.append(cityName);
                // The city entry comes from the same four-character prefix lookup used for the
                // province part above.
                String city = AreaNameResolver.queryByCode(list.get(j).getAdcode().substring(0, 4), "00", databaseHelper, database);
                cites.add(city);
                if (TextUtils.isEmpty(list.get(j).getAddress())) {
                    // Without a street address the row text is just "province-cityName"; otherwise
                    // "-address" is appended, giving "province-cityName-address".
                    addresses.add(sb.toString());
                    continue;
                }
                sb.append("-");
                sb.append(list.get(j).getAddress());
                addresses.add(sb.toString());
            }
            // The adapter is given the rebuilt lists and the keyword that produced them before it
            // redraws.
            autoSearchAdapter.addresses = addresses;
            autoSearchAdapter.cities = cites;
            autoSearchAdapter.keyword = keyword;
            autoSearchAdapter.notifyDataSetChanged();
            searchView.showSearchButton();
        } else {
            Toast.makeText(this, "暂无收索结果", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the nearby-places list again after onGetInputtips has hidden it.
     */
    public void showNearbyList() {
        nearby_listview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // A failed or empty reverse-geocode leaves the nearby list as it was.
        if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null) {
            return;
        }
        pois.clear();
        pois.addAll(regeocodeResult.getRegeocodeAddress().getPois());
        if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
            nearby_listview.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty result; after that, refilling pois and
            // notifying is enough because the adapter holds that list.
            if (mapChooseAdapter == null) {
                mapChooseAdapter = new MapChooseAdapter(pois, this, 0);
                nearby_listview.setAdapter(mapChooseAdapter);
            } else {
                mapChooseAdapter.notifyDataSetChanged();
            }
        }
    }
}
