package com.galrevan.ite.fragment.travel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.NearbyMainActivity;
import com.galrevan.ite.navi.activity.RoutechooseActivity;
import com.galrevan.ite.navi.activity.SearchActivity;
import com.galrevan.ite.navi.view.MapScaleView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.city.DistanceFormatter;
import app.city.NetworkMonitor2;
import app.city.ViewFlipAnimator;
import app.listeners.ConnectivityReceiverCallback;
import app.log.Logger2;
import app.model.NaviInfo2;
import app.network.ApiClient;
import city.LocationHolder;
import common.ConnectivityReceiver;
import data.CarDataSessionManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import travel.map.CameraChangeListener;
import travel.map.GestureListener;
import travel.map.MapClickListener;
import travel.map.MapTouchListener;
import travel.map.ScaleListener;
import weather.WeatherBean;

/**
 * The navigation tab of Main2Activity: the map with the rider's position, traffic, zoom and
 * "back to my position"; a tap on a POI or a long press shows the place (reverse geocoded) with
 * "go there"; the search box, nearby and route buttons open their screens; warnings show when
 * network or GPS are off; zoomed out to the country (zoom 5-6) the weather of the big cities is
 * drawn on the map.
 */
public class TravelFragment extends Fragment implements AMap.OnPOIClickListener, AMap.OnMapLongClickListener,
        GeocodeSearch.OnGeocodeSearchListener, ConnectivityReceiver.ConnectivityCallback, ConnectivityReceiverCallback {

    /** Weather of one city as drawn on the country map. */
    public static class CityWeather {
        public long cityCode;
        public String cityName;
        public double latitude;
        public double longitude;
        public String tempLow;
        public String tempHigh;
        public String iconUrl;
    }

    public MapView mapView;
    public AMap aMap;
    public UiSettings uiSettings;
    public FrameLayout mapFrame;
    public ConstraintLayout zoomLayout;
    public ConstraintLayout fuctionLayout;
    public ConstraintLayout positionLayout;
    public ConstraintLayout locationInfoTop;
    public ConstraintLayout searchMainMap;
    public ConstraintLayout nonet;
    public ConstraintLayout nogps;
    public ConstraintLayout startNaviLayout;
    public ImageView ivLogo;
    public MapScaleView mapScaleView;
    public ImageButton btnAdd;
    public ImageButton btnReduce;
    public ImageButton btnGotothere;
    public ImageButton btnReturnmylocation;
    public ImageButton btnStatus;
    public TextView tvName;
    public TextView tvLocationTopName;
    public TextView tvAddress;

    public final List<Marker> markers = new ArrayList<>();
    public final List<CityWeather> weathers = new ArrayList<>();
    public Marker positionMarker;
    public boolean isLocating;
    public boolean atMinZoom;
    public boolean atMaxZoom;
    public boolean followingLocation = true;
    public boolean positionMarkerShown;
    public boolean isFullScreen;
    /** Map touches are passed through (no gesture running) after timeoutMillis without touch. */
    public boolean passThrough = true;
    public Timer timer;
    public long timeoutMillis = 3000;
    public float touchStartX;
    public float touchStartY;
    public long lastTouchTime;
    public boolean networkAvailable = true;
    public boolean gpsEnabled = true;
    public Timer retryTimer;
    public boolean showNoNetView;
    public GeocodeSearch geocodeSearch;
    public NetworkMonitor2 networkMonitor;
    public ConnectivityReceiver connectivityReceiver;
    public LatLng clickedLatLng;
    /** The tapped point has no POI name yet (long press): it comes from the reverse geocode. */
    public boolean nameFromGeocode;
    public final NaviInfo2 endInfo = new NaviInfo2();

    /** 10: the scale bar gives way to the logo again. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10 && ivLogo != null) {
                ivLogo.setVisibility(View.VISIBLE);
                mapScaleView.setVisibility(View.GONE);
            }
        }
    };

    public static boolean setAtMinZoom(TravelFragment fragment, boolean value) {
        fragment.atMinZoom = value;
        return value;
    }

    public static boolean setAtMaxZoom(TravelFragment fragment, boolean value) {
        fragment.atMaxZoom = value;
        return value;
    }

    public static boolean setFollowingLocation(TravelFragment fragment, boolean value) {
        fragment.followingLocation = value;
        return value;
    }

    public static boolean setPositionMarkerShown(TravelFragment fragment, boolean value) {
        fragment.positionMarkerShown = value;
        return value;
    }

    public static boolean setFullScreen(TravelFragment fragment, boolean value) {
        fragment.isFullScreen = value;
        return value;
    }

    public static boolean passThroughFlag(TravelFragment fragment, boolean value) {
        fragment.passThrough = value;
        return value;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_travel, container, false);
        mapFrame = root.findViewById(R.id.mapFrame);
        zoomLayout = root.findViewById(R.id.zoomLayout);
        fuctionLayout = root.findViewById(R.id.fuctionLayout);
        positionLayout = root.findViewById(R.id.positionLayout);
        locationInfoTop = root.findViewById(R.id.locationInfoTop);
        searchMainMap = root.findViewById(R.id.searchMainMap);
        nonet = root.findViewById(R.id.nonet);
        nogps = root.findViewById(R.id.nogps);
        startNaviLayout = root.findViewById(R.id.startNaviLayout);
        ivLogo = root.findViewById(R.id.iv_logo);
        mapScaleView = root.findViewById(R.id.mapScaleView);
        btnAdd = root.findViewById(R.id.btn_add);
        btnReduce = root.findViewById(R.id.btn_reduce);
        btnGotothere = root.findViewById(R.id.btn_gotothere);
        btnReturnmylocation = root.findViewById(R.id.btn_returnmylocation);
        btnStatus = root.findViewById(R.id.btn_status);
        tvName = root.findViewById(R.id.tvName);
        tvLocationTopName = root.findViewById(R.id.tvLocationTopName);
        tvAddress = root.findViewById(R.id.tv_address);

        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        for (int id : new int[]{R.id.btn_add, R.id.btn_reduce, R.id.btn_returnmylocation, R.id.btn_status,
                R.id.btn_nearby, R.id.btn_route, R.id.tv_search, R.id.btn_gotothere, R.id.back_location_layout,
                R.id.exit_location_layout}) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setOnClickListener(clicks);
            }
        }
        initMap(savedInstanceState);
        return root;
    }

    public void initMap(Bundle savedInstanceState) {
        mapView = new MapView(requireContext());
        mapFrame.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setCompassEnabled(false);
        aMap.setMinZoomLevel(5f);
        SharedPreferences preferences = requireContext().getSharedPreferences("mpreference", Context.MODE_PRIVATE);
        boolean traffic = preferences.getBoolean("isTraffic", true);
        aMap.setTrafficEnabled(traffic);
        if (btnStatus != null) {
            btnStatus.setSelected(traffic);
        }
        MyLocationStyle style = new MyLocationStyle();
        style.showMyLocation(true);
        style.interval(1000);
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        style.radiusFillColor(Color.TRANSPARENT);
        style.strokeWidth(0);
        aMap.setMyLocationStyle(style);
        aMap.setMyLocationEnabled(true);
        LocationHolder holder = LocationHolder.Holder.INSTANCE;
        LatLng start = holder.latitude != 0 ? new LatLng(holder.latitude, holder.longitude)
                : new LatLng(39.909178, 116.397454);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 15f));
        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
        aMap.setOnMapClickListener(new MapClickListener(this));
        aMap.setOnMapTouchListener(new MapTouchListener(this,
                new ScaleGestureDetector(requireContext(), new ScaleListener(this))));
        aMap.setAMapGestureListener(new GestureListener(this));
        aMap.setOnPOIClickListener(this);
        aMap.setOnMapLongClickListener(this);
        ServiceSettings.updatePrivacyShow(requireContext(), true, true);
        ServiceSettings.updatePrivacyAgree(requireContext(), true);
        try {
            geocodeSearch = new GeocodeSearch(requireContext());
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            Logger2.logError("eryaLog", "GeocodeSearch " + e.getMessage());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocationManager locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkAvailable = ConnectivityReceiver.networkType(requireContext()) != -1;
        updateNetworkView();
        connectivityReceiver = new ConnectivityReceiver();
        requireContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ConnectivityReceiver.callbacks.put("TravelFragment", this);
        networkMonitor = new NetworkMonitor2(requireContext(), this);
        loadWeathers();
    }

    /** Weather of the big cities: from the local table, refreshed from the vendor server. */
    public void loadWeathers() {
        final Context context = requireContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WeatherBean> rows = new ArrayList<>();
                Request request = new Request.Builder()
                        .url(ApiClient.serverUrl() + "rcg/carauto/weather/city/list").build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        JsonElement data = JsonParser.parseString(body.string()).getAsJsonObject().get("data");
                        if (data != null && data.isJsonArray()) {
                            for (JsonElement element : (JsonArray) data) {
                                JsonObject city = element.getAsJsonObject();
                                rows.add(new WeatherBean(city.get("cityId").getAsLong(), text(city, "cityName"),
                                        text(city, "provinceName"), text(city, "weather"), text(city, "picNum"),
                                        text(city, "dayTem"), text(city, "nightTem"), city.get("latitude").getAsDouble(),
                                        city.get("longitude").getAsDouble(), text(city, "picUrl")));
                            }
                            CarDataSessionManager.getDaoSession(context).weatherBeanDao.insertOrReplaceInTx(rows);
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    Logger2.logError("eryaLog", "weather " + e.getMessage());
                }
                if (rows.isEmpty()) {
                    rows.addAll(CarDataSessionManager.getDaoSession(context).weatherBeanDao.loadAll());
                }
                final List<CityWeather> loaded = new ArrayList<>();
                for (WeatherBean bean : rows) {
                    CityWeather weather = new CityWeather();
                    weather.cityCode = bean.cityID == null ? 0 : bean.cityID;
                    weather.cityName = bean.cityName;
                    weather.latitude = bean.latitude;
                    weather.longitude = bean.longitude;
                    weather.tempLow = bean.nTem;
                    weather.tempHigh = bean.dTem;
                    weather.iconUrl = bean.dpicUrl;
                    loaded.add(weather);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        weathers.clear();
                        weathers.addAll(loaded);
                    }
                });
            }
        }).start();
    }

    public static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_add) {
            aMap.animateCamera(CameraUpdateFactory.zoomIn(), 350, null);
        } else if (id == R.id.btn_reduce) {
            aMap.animateCamera(CameraUpdateFactory.zoomOut(), 350, null);
        } else if (id == R.id.btn_status) {
            boolean traffic = !btnStatus.isSelected();
            aMap.setTrafficEnabled(traffic);
            btnStatus.setSelected(traffic);
            requireContext().getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit()
                    .putBoolean("isTraffic", traffic).apply();
        } else if (id == R.id.btn_returnmylocation) {
            followingLocation = true;
            hidePosition();
            LocationHolder holder = LocationHolder.Holder.INSTANCE;
            if (holder.latitude != 0) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(holder.latitude, holder.longitude), 16));
            }
        } else if (id == R.id.btn_nearby) {
            hidePosition();
            startActivity(new Intent(requireContext(), NearbyMainActivity.class));
        } else if (id == R.id.btn_route) {
            startActivity(new Intent(requireContext(), RoutechooseActivity.class));
        } else if (id == R.id.tv_search) {
            hidePosition();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isKeybord", true);
            startActivity(new Intent(requireContext(), SearchActivity.class).putExtra("searchResultBundle", bundle));
        } else if (id == R.id.btn_gotothere) {
            NaviInfo2 destination = new NaviInfo2();
            destination.poiId = endInfo.poiId;
            destination.poiName = endInfo.poiName;
            destination.name = endInfo.poiName;
            destination.latitude = endInfo.latitude;
            destination.longitude = endInfo.longitude;
            destination.district = endInfo.district;
            destination.formatAddress = endInfo.formatAddress;
            destination.address = endInfo.formatAddress;
            destination.province = endInfo.province;
            destination.city = endInfo.city;
            hidePosition();
            Bundle bundle = new Bundle();
            bundle.putSerializable("endInfo", destination);
            startActivity(new Intent(requireContext(), RoutechooseActivity.class).putExtra("endBundle", bundle));
        } else if (id == R.id.back_location_layout || id == R.id.exit_location_layout) {
            hidePosition();
        }
    }

    @Override
    public void onPOIClick(Poi poi) {
        LatLng center = poi.getCoordinate();
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(center));
        endInfo.poiId = poi.getPoiId();
        endInfo.poiName = poi.getName();
        tvName.setText(poi.getName());
        tvLocationTopName.setText(poi.getName());
        showPosition(center, false);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        endInfo.poiId = null;
        endInfo.poiName = null;
        showPosition(latLng, true);
    }

    /** Marks the point and looks up its address; nameFromGeocode: a long press has no POI name yet. */
    public void showPosition(LatLng latLng, boolean nameFromGeocode) {
        clickedLatLng = latLng;
        endInfo.latitude = latLng.latitude;
        endInfo.longitude = latLng.longitude;
        this.nameFromGeocode = nameFromGeocode;
        if (positionMarker != null) {
            positionMarker.remove();
        }
        positionMarker = aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_big)));
        positionMarkerShown = true;
        followingLocation = false;
        if (geocodeSearch != null) {
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 2000, GeocodeSearch.AMAP);
            query.setExtensions(GeocodeSearch.EXTENSIONS_ALL);
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    public void hidePosition() {
        if (positionMarker != null) {
            positionMarker.remove();
            positionMarker = null;
        }
        positionMarkerShown = false;
        positionLayout.setVisibility(View.GONE);
        btnGotothere.setVisibility(View.GONE);
        locationInfoTop.setVisibility(View.GONE);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null || clickedLatLng == null) {
            return;
        }
        RegeocodeAddress address = result.getRegeocodeAddress();
        if (nameFromGeocode && address.getPois() != null && !address.getPois().isEmpty()) {
            endInfo.poiId = address.getPois().get(0).getPoiId();
            endInfo.poiName = address.getPois().get(0).getTitle();
            tvName.setText(endInfo.poiName);
            tvLocationTopName.setText(endInfo.poiName);
        }
        endInfo.formatAddress = address.getFormatAddress();
        endInfo.district = address.getDistrict();
        endInfo.city = address.getCity();
        endInfo.province = address.getProvince();
        String full = address.getFormatAddress() == null ? "" : address.getFormatAddress();
        String detail = full.contains("市") ? full.substring(full.indexOf("市") + 1) : full;
        LocationHolder holder = LocationHolder.Holder.INSTANCE;
        String distance = DistanceFormatter.formatDistance((int) AMapUtils.calculateLineDistance(
                new LatLng(holder.latitude, holder.longitude), clickedLatLng));
        tvAddress.setText(distance + " | " + detail);
        positionLayout.setVisibility(View.VISIBLE);
        btnGotothere.setVisibility(View.VISIBLE);
        locationInfoTop.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onNetworkChanged(int connectionType) {
        networkAvailable = connectionType != -1;
        updateNetworkView();
    }

    /** GPS switched on or off. */
    @Override
    public void onToggle(boolean isOpen) {
        gpsEnabled = isOpen;
        updateNetworkView();
    }

    /** Shows the missing-network / missing-GPS warning; with both missing they take turns. */
    public void updateNetworkView() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
            ViewFlipAnimator.animating = false;
        }
        nonet.setVisibility(networkAvailable ? View.GONE : View.VISIBLE);
        nogps.setVisibility(gpsEnabled ? View.GONE : (networkAvailable ? View.VISIBLE : View.INVISIBLE));
        if (!networkAvailable && !gpsEnabled) {
            retryTimer = new Timer();
            retryTimer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNoNetView = !showNoNetView;
                            if (showNoNetView) {
                                ViewFlipAnimator.flipViews(nonet, nogps, 400);
                            } else {
                                ViewFlipAnimator.flipViews(nogps, nonet, 400);
                            }
                        }
                    });
                }
            }, 1000, 3500);
        }
    }

    public void slideVertically(View view, int duration, float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        animator.setDuration(duration);
        animator.start();
    }

    public void slideHorizontally(View view, int duration, float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", start, end);
        animator.setDuration(duration);
        animator.start();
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
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        ConnectivityReceiver.callbacks.remove("TravelFragment");
        if (connectivityReceiver != null) {
            requireContext().unregisterReceiver(connectivityReceiver);
        }
        if (networkMonitor != null && networkMonitor.receiver != null) {
            requireContext().unregisterReceiver(networkMonitor.receiver);
        }
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        mapView.onDestroy();
        super.onDestroyView();
    }
}
