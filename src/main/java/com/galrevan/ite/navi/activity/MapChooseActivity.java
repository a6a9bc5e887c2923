/*
 * Lets the user pick a place on a map and lists the address and nearby points of interest for it.
 * onCreate inflates a map view into mapFrame, sets up its controls and traffic layer, and centres
 * it on LocationHolder's position at zoom 16. It also registers map-loaded and gesture listeners,
 * each given this activity. reverseGeocodeMarker sends screenMarker's position to an asynchronous
 * reverse geocode. onRegeocodeSearched then refills poiItems, which the list adapter shares, and
 * shows either the list or a no-result label.
 */
package com.galrevan.ite.navi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.adapter.MapChooseAdapter;
import com.galrevan.ite.navi.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import city.LocationHolder;
import app.city.StatusBarUtils;
import app.connect.LogBuilder;
import app.navi.listener.BaseActivity2;
import app.navi.listener.MapGestureListener;
import app.navi.listener.MapLoadedListener;

public class MapChooseActivity extends BaseActivity2 implements GeocodeSearch.OnGeocodeSearchListener, MapChooseAdapter.MapChooseHost {
    public MapView mapView;
    public AMap aMap;
    public UiSettings uiSettings;
    public Marker screenMarker;
    @BindView(R.id.map_frame)
    public FrameLayout mapFrame;
    @BindView(R.id.choose_listview)
    public ListView chooseListview;
    @BindView(R.id.titlebar)
    public TitleBar titlebar;
    /**
     * Created in onCreate, and must be non-null by the time reverseGeocodeMarker issues a query.
     */
    public GeocodeSearch geocodeSearch = null;
    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    public List<PoiItem> poiItems;
    public MapChooseAdapter adapter;
    /**
     * Point of the latest reverse-geocode request. It is also the position given to the leading
     * list entry built from that request's result.
     */
    public LatLonPoint centerPoint;
    public String city;
    public String province;
    @BindView(R.id.tv_noresult)
    public TextView tv_noresult;
    public static final int DEFAULT_SEARCH_TYPE = 0;

    /**
     * Read from the mapchooseBundle extra; searchType stays 0 and isRouteChoose stays false when
     * that extra is absent.
     */
    public int searchType;
    public boolean isRouteChoose;
    @BindView(R.id.btn_returnmylocation)
    public ImageButton btnReturnmylocation;
    @BindView(R.id.btn_reduce)
    public ImageButton btnReduce;
    @BindView(R.id.btn_add)
    public ImageButton btnAdd;
    @BindView(R.id.iv_logo)
    public ImageView ivLogo;

    static {
        Color.argb(0, 0, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_map_choose);
        ButterKnife.bind(this);
        titlebar.setCenterTxt("地图选点");
        titlebar.setTitleBarCallBack(new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.amap,null);
        mapView = (MapView) view.findViewById(R.id.amapView);
        mapFrame.addView(view);

        Log.e("DTQ", "----------- initMap ----------------");
        // mapView.onCreate runs before getMap and the camera setup. Receiving the saved state here
        // lets the map restore what onSaveInstanceState stored.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setLoadOfflineData(true);

        uiSettings = aMap.getUiSettings();
        // 关闭地图默认的+- ，可以自定义+-
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setAllGesturesEnabled(true);
        // 设置地图没有SDK标识
        uiSettings.setLogoBottomMargin(-70);
        // 设置地图指南针是否显示
        uiSettings.setCompassEnabled(false);

        aMap.setTrafficEnabled(true);// 显示实时交通状况

        // Zooming out stops at level 5.
        aMap.setMinZoomLevel(5.0f);// 最小比例大小

        // 添加地图监听接口回调
        try {
            // 初始化GeocodeSearch
            geocodeSearch = new GeocodeSearch(this);

            // 对amap添加地图加载完成监听器
            aMap.setOnMapLoadedListener(new MapLoadedListener(MapChooseActivity.this));

            // 逆向地理位置回调监听
            geocodeSearch.setOnGeocodeSearchListener(this);

            // 对amap添加手势监听回调
            aMap.setAMapGestureListener(new MapGestureListener(MapChooseActivity.this));
        } catch (AMapException e) {
            e.printStackTrace();
        }

        // Opens on the position LocationHolder holds, at zoom 16, which is the same view the
        // return-to-location button restores.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LocationHolder.Holder.instance.latitude, LocationHolder.Holder.instance.longitude), 16));

        Bundle bundleExtra = getIntent().getBundleExtra("mapchooseBundle");
        if (bundleExtra != null) {
            searchType = bundleExtra.getInt("setType");
            isRouteChoose = bundleExtra.getBoolean("isRouteChoose");
        }
        Log.e("DTQ", LogBuilder.start("MapchooseActivity searchType = ").append(searchType).toString());
        poiItems = new ArrayList<>();

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a non-null result with the success code updates the list. Anything else shows a
        // toast and leaves the previous list and labels as they were.
        if (result != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiItems != null) {
                poiItems.clear();
            }

            // With no POIs, the list stays empty from the clear above and is hidden behind the
            // no-result label, and city and province keep their earlier values.
            if (result.getRegeocodeAddress().getPois().size() == 0) {
                chooseListview.setVisibility(View.INVISIBLE);
                tv_noresult.setVisibility(View.VISIBLE);
            } else {
                city = result.getRegeocodeAddress().getCity();
                province = result.getRegeocodeAddress().getProvince();
                // 列表首位放入当前选点的地址
                int i = 1;
                // Example: three nearby POIs give a list of four. Index 0 is this synthetic entry,
                // with id "1", title "[位置]", the formatted address as snippet and centerPoint as
                // its point.
                PoiItem firstItem = new PoiItem(i + "", centerPoint, "[位置]", result.getRegeocodeAddress().getFormatAddress());
                poiItems.addAll(result.getRegeocodeAddress().getPois());
                chooseListview.setVisibility(View.VISIBLE);
                tv_noresult.setVisibility(View.INVISIBLE);
                // Inserted after addAll so the chosen point always sits at index 0, ahead of the
                // geocoder's POIs.
                poiItems.add(0, firstItem);
            }
            // The first result creates the adapter with type DEFAULT_SEARCH_TYPE + 1, which is 1,
            // and sets this activity as its host. Later results reuse the adapter and only notify
            // it, which works because it holds the same poiItems list.
            if (adapter == null) {
                adapter = new MapChooseAdapter(poiItems, this, DEFAULT_SEARCH_TYPE + 1);
                adapter.searchHost = this;
                chooseListview.setAdapter(adapter);
            } else {
                Log.e("DTQ", "notifyDataSetChanged");
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(MapChooseActivity.this, "找不到该地点", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.btn_returnmylocation, R.id.btn_reduce, R.id.btn_add})
    public void onViewClicked(View view) {
        // Buttons are told apart by id. Return-to-location recentres at zoom 16, while the zoom
        // buttons change the level by one step over 350 ms.
        int vId = view.getId();
        if (vId == R.id.btn_returnmylocation) {
            CameraUpdate mUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(LocationHolder.Holder.instance.latitude, LocationHolder.Holder.instance.longitude), 16);
            aMap.animateCamera(mUpdate);
        } else if (vId == R.id.btn_reduce) {
            // 放大缩小
            aMap.animateCamera(CameraUpdateFactory.zoomOut(), 350, null);
        } else if (vId == R.id.btn_add) {
            aMap.animateCamera(CameraUpdateFactory.zoomIn(), 350, null);
        }
    }

    public final void reverseGeocodeMarker() {
        // When screenMarker is null, nothing is queried and only a log line is written; this class
        // reads that field but never assigns it.
        if (screenMarker != null) {
            LatLng target = screenMarker.getPosition();
            centerPoint = new LatLonPoint(target.latitude, target.longitude);
            // 异步逆地理编码搜索，从坐标点得到名字
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(centerPoint, 500,
                    GeocodeSearch.AMAP);
            // The "all" extension requests the extended result, which carries the POI list read in
            // onRegeocodeSearched, where the answer arrives asynchronously.
            regeocodeQuery.setExtensions("all");
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarding the state lets mapView.onCreate restore it when the activity is recreated.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
