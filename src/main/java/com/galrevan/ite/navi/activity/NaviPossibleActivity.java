package com.galrevan.ite.navi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.adapter.MayBeChooseAddressAdapter;
import com.galrevan.ite.navi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger2;
import app.navi.listener.BaseActivity2;
import app.navi.listener.NaviPoiClickListener;
import city.LocationHolder;

/**
 * "Did you mean": the places that match a typed keyword (a POI keyword search around the current
 * city, 20 a page, more pages as the list end comes into view). A tapped place goes back to the
 * route screen (isSetRoute, result 66) or on to SetAddressDetailActivity to be saved as home
 * (setType 1) or company (setType 2).
 */
public class NaviPossibleActivity extends BaseActivity2 implements PoiSearch.OnPoiSearchListener {
    public static final int PAGE_SIZE = 20;

    public TitleBar titlebar;
    public TextView tv_noresult;
    public PullToRefreshListView listview;

    public final List<PoiItem> poiItems = new ArrayList<>();
    public MayBeChooseAddressAdapter adapter;
    public String searchText;
    public int setType;
    public boolean isSetRoute;
    public int page = 1;
    public int pageCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_possible);
        Bundle bundle = getIntent().getBundleExtra("searchTxtBundle");
        if (bundle != null) {
            searchText = bundle.getString("searchTxt");
            setType = bundle.getInt("setType");
            isSetRoute = bundle.getBoolean("isSetRoute", false);
        }
        titlebar.setCenterTxt(searchText);
        titlebar.setTitleBarCallBack(new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        adapter = new MayBeChooseAddressAdapter(poiItems, this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new NaviPoiClickListener(this, isSetRoute, setType));
        listview.setOnLastItemVisibleListener(new PullToRefreshListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (page < pageCount) {
                    search(page + 1);
                } else {
                    listview.onRefreshComplete();
                }
            }
        });
        search(1);
    }

    public void search(int page) {
        this.page = page;
        LocationHolder location = LocationHolder.Holder.INSTANCE;
        PoiSearch.Query query = new PoiSearch.Query(searchText, "", location.city);
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(page);
        try {
            PoiSearch search = new PoiSearch(this, query);
            if (location.latitude != 0) {
                search.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.latitude, location.longitude), 50000));
            }
            search.setOnPoiSearchListener(this);
            search.searchPOIAsyn();
        } catch (AMapException e) {
            Logger2.logError("eryaLog", "poi search " + e.getMessage());
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        listview.onRefreshComplete();
        if (code == AMapException.CODE_AMAP_SUCCESS && result != null) {
            if (page == 1) {
                poiItems.clear();
                pageCount = result.getPageCount();
            }
            poiItems.addAll(result.getPois());
        }
        adapter.notifyDataSetChanged();
        tv_noresult.setVisibility(poiItems.isEmpty() ? View.VISIBLE : View.GONE);
        listview.setVisibility(poiItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
