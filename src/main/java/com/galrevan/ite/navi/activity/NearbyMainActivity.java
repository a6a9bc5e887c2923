/*
 * Shows a nearby-places page: a fixed grid of eight search categories, a list of recommended
 * places fetched for the current location, and the weather for the current city. onCreate builds
 * the category maps, wires adapters and click handlers, and starts both requests if the shared
 * LocationHolder already has a city. A LocationEvent handled on the main thread repeats both
 * requests with the event's province and city. Responses arrive on the HTTP callback and are
 * handed to the UI thread before any view or poiList changes. poiList is shared with the list
 * adapter, so this code refills it in place rather than reassigning it.
 */
package com.galrevan.ite.navi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.navi.listener.BaseActivity2;
import app.navi.listener.WeatherUpdateRunnable;
import app.model.BaseConfig;
import app.model.Holder;
import app.model.LocationEvent;
import app.model.PoiDetail;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.adapter.GridviewNearbyAdapter;
import com.galrevan.ite.navi.adapter.NearbyScenicAdapter;
import com.galrevan.ite.navi.view.MyListView;
import com.galrevan.ite.navi.view.MyMoveSrcollView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.city.HttpCallbacks;
import app.network.ApiClient;
import city.LocationHolder;

public class NearbyMainActivity extends BaseActivity2 {

    /** Scrolls of the page reach the title bar of this activity (see MyMoveSrcollView). */
    public static class NearbyScrollCallback implements MyMoveSrcollView.ScrollViewListener {
        public final NearbyMainActivity activity;

        public NearbyScrollCallback(NearbyMainActivity activity) {
            this.activity = activity;
        }
    }

    @BindView(R.id.tv_temperature)
    public TextView tvTemperature;
    @BindView(R.id.tv_wind)
    public TextView tvWind;
    @BindView(R.id.grid_view)
    public GridView gridView;
    @BindView(R.id.list_nearby)
    public MyListView listNearby;
    @BindView(R.id.rl_back)
    public RelativeLayout rlBack;
    @BindView(R.id.rl_title)
    public RelativeLayout rlTitle;
    @BindView(R.id.scrollview)
    public MyMoveSrcollView scrollview;
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.tv_title_bar)
    public TextView tv_title_bar;
    @BindView(R.id.title_view)
    public RelativeLayout title_view;
    @BindView(R.id.tv_air)
    public TextView tv_air;
    @BindView(R.id.tv_description)
    public TextView tv_description;

    /**
     * One single-entry map per category, name to icon, in categoryNames order; built in onCreate
     * and handed to the grid adapter.
     */
    public List<Map<String, Integer>> nearbyCategories = new ArrayList<Map<String, Integer>>();
    /**
     * Index-aligned with categoryIcons; a grid position indexes both, and the last entry opens
     * MoreNearbyActivity instead of a search.
     */
    public String[] categoryNames = {"美食", "酒店", "景点", "加油站", "停车场", "银行", "超市", "更多"};
    public int[] categoryIcons = {R.mipmap.icon_food, R.mipmap.icon_hotel, R.mipmap.icon_attractions, R.mipmap.icon_petrol,
            R.mipmap.icon_packing, R.mipmap.icon_bank, R.mipmap.icon_supermarket, R.mipmap.icon_more};
    /**
     * The nearby list adapter receives this same instance, so new results are copied into it and
     * the adapter is notified.
     */
    public List<Holder.HolderEntry> poiList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_main);
        ButterKnife.bind(this);
        // Relies on categoryNames and categoryIcons having equal length; a shorter icon array
        // would throw ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < categoryNames.length; i++) {
            Map<String, Integer> item = new HashMap<String, Integer>();
            item.put(categoryNames[i], categoryIcons[i]);
            nearbyCategories.add(item);
        }

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridviewNearbyAdapter adapter = new GridviewNearbyAdapter(nearbyCategories, NearbyMainActivity.this);
        gridView.setAdapter(adapter);
        listNearby.setAdapter(new NearbyScenicAdapter(this, poiList));

        // Requests start only when a city is known; otherwise the page stays empty until
        // updateLogin runs.
        LocationHolder locationHolder = LocationHolder.SingletonHolder.INSTANCE;
        if (! TextUtils.isEmpty(locationHolder.city)){
            loadNearbyPois(locationHolder.province, locationHolder.city, locationHolder.poiName,
                    locationHolder.latitude, locationHolder.longitude);
            loadWeather(locationHolder.province, locationHolder.city);

        }
        scrollview.setScrollViewListener(new NearbyScrollCallback(this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last tile opens the more-categories page. Every other tile passes its name
                // and the stored coordinates to SearchActivity; for example, position 0 sends
                // categoryNames[0] as nearbySearchTxt.
                if ("更多".equals(categoryNames[position])){
                    startPage(MoreNearbyActivity.class, null);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("nearbySearchTxt", categoryNames[position]);
                    // Coordinates are read at click time, so they reflect the holder's latest
                    // values rather than those seen in onCreate.
                    LocationHolder locationHolder = LocationHolder.SingletonHolder.INSTANCE;
                    bundle.putDouble("latitude", locationHolder.latitude);
                    bundle.putDouble("longitude", locationHolder.longitude);
                    startPageWithKey(SearchActivity.class, bundle, "searchResultBundle");
                }
            }
        });

        listNearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes poiList.
                PoiDetail poi = new PoiDetail();
                Holder.HolderEntry place = poiList.get(position);
                poi.subtitle = place.subtitle;
                poi.city = place.city;
                poi.latitude = place.latitude;
                poi.longitude = place.longitude;
                poi.title = place.title;
                poi.province = place.province;
                poi.district = place.district;
                poi.address = place.address;

                // The copied PoiDetail travels as a Serializable under naviPoiDetailBean, wrapped
                // under the searchResultBundle key.
                Bundle bundle = new Bundle();
                bundle.putSerializable("naviPoiDetailBean", poi);
                startPageWithKey(SearchActivity.class, bundle, "searchResultBundle");
            }
        });
    }

    /**
     * Runs on the main thread. It uses the event's province, city and region but takes the
     * coordinates from LocationHolder, so the coordinates are stale unless the holder was updated
     * before the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLogin(LocationEvent event){
        loadWeather(event.province, event.city);
        loadNearbyPois(event.province, event.city, event.region,
                LocationHolder.SingletonHolder.INSTANCE.latitude,
                LocationHolder.SingletonHolder.INSTANCE.longitude);
    }

    /**
     * Province and city are appended to the query as they are. The response is parsed as
     * BaseConfig and applied to the views by WeatherUpdateRunnable on the UI thread.
     */
    public final void loadWeather(String province, String cityName){
        String url = ApiClient.serverUrl() + "rcg/carauto/weather//city/detail?province=" + province +
                "&city=" + cityName;
        HttpCallbacks.getInstance().get2(url,
                new HttpCallbacks.HttpCallback2() {
                    @Override
                    public void onResponse(Response response) {
                        try {
                            Gson gson = new Gson();
                            // The whole body is read once; an IOException here is only printed,
                            // and the views keep their old values.
                            BaseConfig baseConfig = gson.fromJson(response.body().string(),
                                    BaseConfig.class);
                            runOnUiThread(new WeatherUpdateRunnable(NearbyMainActivity.this, baseConfig));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    // Network failures are ignored, so the current weather text stays unchanged.
                    @Override
                    public void onFailure(IOException e) {

                    }
                });

    }

    public final void loadNearbyPois(String province, String city, String region,
                                double latitude, double longitude){

        // For example, province P, city C, region R, latitude 31.2 and longitude 121.5 give
        // ...?provinceName=P&cityName=C&poiName=R&longitude=121.5&latitude=31.2; longitude comes
        // before latitude.
        String url = ApiClient.serverUrl() + "rcg/carauto/navipoi/recommend?provinceName=" + province +
                "&cityName=" + city + "&poiName=" + region + "&longitude=" + longitude +
                "&latitude=" + latitude;

        HttpCallbacks.getInstance().get2(url, new HttpCallbacks.HttpCallback2() {
            @Override
            public void onResponse(Response response) {
                try {
                    Gson gson = new Gson();
                    final Holder poiHolder = gson.fromJson(response.body().string(), Holder.class);
                    // The list is replaced on the UI thread, where the rows read it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            poiList.clear();
                            // A null parse result or missing data leaves the list empty rather
                            // than showing stale rows.
                            if (poiHolder != null && poiHolder.data != null) {
                                poiList.addAll(poiHolder.data);
                            }
                            ((NearbyScenicAdapter) listNearby.getAdapter()).notifyDataSetChanged();
                        }
                    });

                }catch (IOException e){
                    e.printStackTrace();
                }
            }

            // On failure the list keeps whatever was last shown.
            @Override
            public void onFailure(IOException e) {

            }
        });
    }

}
