/*
 * Shows a navigation map with activation, no-network and call overlays on a secondary display. The
 * constructor stores the context and a retry task, onCreate inflates a portrait or landscape
 * layout, and it registers for network callbacks and EventBus events. It builds the map only after
 * the container has been laid out. Network changes and sticky CodeLabel events add or remove
 * overlay views, and both reconnection and the retry task post a Placeholder event. Dismissal
 * undoes the registrations and clears the static INSTANCE, which is non-null only between onCreate
 * and dismissal.
 */
package com.galrevan.ite.navi.presentation;

import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.R;

import app.connect.LogBuilder;
import app.city.AppSession;
import common.ConnectivityReceiver;
import city.LocationHolder;
import app.city.NetworkMonitor2;
import app.log.Logger2;
import app.model.CodeLabel;
import app.model.Placeholder;
import app.navi.ui.PresentationOverlayListener;

import common.AppState;

import app.navi.ui2.ErrorView2;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviPresentation extends Presentation implements ConnectivityReceiver.ConnectivityCallback {

    @BindView(R.id.mapLayout)
    public RelativeLayout mapLayout;
    @BindView(R.id.mapViewLayout)
    public ConstraintLayout mapViewLayout;
    @BindView(R.id.cl_phone)
    public ConstraintLayout cl_phone;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.tv_number)
    public TextView tv_number;
    @BindView(R.id.callTypeIV)
    public ImageView callTypeIV;

    @BindView(R.id.layout_active)
    public ConstraintLayout layout_active;
    @BindView(R.id.iv_active)
    public ImageView iv_active;
    @BindView(R.id.tv_notice3)
    public TextView tv_notice3;
    public ConnectivityReceiver networkReceiver;
    public ErrorView2 noNetworkView;

    public Handler handler;
    public Runnable retryRunnable;
    public TextureMapView mapView;
    public AMap map;
    public MyLocationStyle myLocationStyle;
    /**
     * Zero alpha, used below so the location accuracy circle has no fill.
     */
    public static final int TRANSPARENT = Color.argb(0, 0, 0, 0);
    public UiSettings uiSettings;
    public static NaviPresentation INSTANCE = null;

    public Context context;
    public int mapViewWidth; // 记录下正常UI下的宽高。
    public int mapViewHeight; // 记录下正常UI下的宽高。
    public ErrorView2 activeErrorView = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait screens use the 480x800 layout. Equal sides use the landscape layout.
        if (AppState.screenHeight > AppState.screenWidth) {
            setContentView(R.layout.presentation_navi_480x800);
        } else {
            setContentView(R.layout.presentation_navi);
        }
        // Must follow setContentView, since the bound fields are looked up in the inflated layout.
        ButterKnife.bind(this);
        // Registration comes after binding because a sticky CodeLabel can be delivered at once,
        // and updateActive touches layout_active.
        EventBus.getDefault().register(this);
        INSTANCE = this;
        // These privacy calls run here, before the map view is created in the posted runnable
        // below.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((HashMap) ConnectivityReceiver.callbacks).remove("NaviPresentation");
                EventBus.getDefault().unregister(NaviPresentation.this);

                // The map view is null if dismissal happens before the posted layout runnable has
                // run.
                if (mapView != null) {
                    mapView.onDestroy();
                }
                INSTANCE = null;
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                //屏蔽返回键
                if (i == KeyEvent.KEYCODE_BACK) {
                    // Consuming BACK keeps the presentation from being dismissed by that key.
                    return true;
                }
                return false;
            }
        });

        //注冊广播
        networkReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);
        ((HashMap) ConnectivityReceiver.callbacks).put("NaviPresentation", this);

        new NetworkMonitor2(context, new PresentationOverlayListener(this));

        // Deferred until after layout, because the container's width and height are 0 before the
        // first layout pass.
        mapViewLayout.post(new Runnable() {
            @Override
            public void run() {
                mapView = new TextureMapView(context);
                mapViewWidth = mapViewLayout.getWidth();
                mapViewHeight = mapViewLayout.getHeight();
                // The map is twice the container size, then scaled to 0.6 around its centre and
                // shifted. For a 400x300 container, the 800x600 map is drawn as 480x360, spanning
                // x from 160 to 640, and the -200 shift moves that to -40..440.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(mapViewWidth * 2, mapViewHeight * 2);
                mapViewLayout.addView(mapView, params);
                mapView.onCreate(savedInstanceState);
                mapView.setScaleX(0.6f);
                mapView.setScaleY(0.6f);
                mapView.setTranslationX(-mapViewWidth * 0.5f);
                mapView.setTranslationY(-mapViewHeight * 0.5f);
                if (map == null) {
                    map = mapView.getMap();
                }
                map.setLoadOfflineData(true);
                uiSettings = map.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setAllGesturesEnabled(true);
                uiSettings.setLogoBottomMargin(-70);
                uiSettings.setCompassEnabled(false);
                map.setMyLocationEnabled(true);
                AppSession.getInstance();
                // Traffic is on unless the "traffic" preference was saved as false.
                boolean traffic = context.getSharedPreferences("mpreference", Context.MODE_PRIVATE).getBoolean("traffic", true);
                map.setTrafficEnabled(traffic);
                map.setMinZoomLevel(5.0f);
                // Safe to call only here or later, since map is assigned just above.
                moveToCurrentLocation();
                myLocationStyle = new MyLocationStyle();
                myLocationStyle.showMyLocation(true);
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_nav_normal));
                myLocationStyle.myLocationType(4);
                myLocationStyle.radiusFillColor(TRANSPARENT);
                myLocationStyle.strokeWidth(0);
                map.setMyLocationStyle(myLocationStyle);
            }
        });
    }

    /**
     * Animates over 1000 ms to zoom level 15 at the coordinates held by the shared LocationHolder.
     * It needs map to be set first.
     */
    public void moveToCurrentLocation() {
        LocationHolder currentLocation = LocationHolder.CoordHolder.instance;
        LatLng latLng = new LatLng(currentLocation.latitude, currentLocation.longitude);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), 1000, null);
    }

    public NaviPresentation(Context context, Display display) {
        super(context, display);
        // Stored because onCreate, which runs later, uses it for layout inflation-related calls,
        // receivers and views.
        Calendar.getInstance();
        handler = new Handler();
        // Posted two seconds after an unknown activation code, to ask the app again through a
        // Placeholder event.
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Placeholder());
            }
        };
        this.context = context;
    }

    @Override
    public void onNetworkChanged(int status) {
        // -1: no network available
        if (status == -1) {
            // Only one no-network overlay exists at a time, so repeated -1 statuses add nothing.
            if (noNetworkView == null) {
                noNetworkView = new ErrorView2(context);
                noNetworkView.setException(0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mapLayout.addView(noNetworkView, params);
            }
        } else {
            Logger2.logInfo("eryaLog", "----有网络---");
            // Any status other than -1 counts as connected. It triggers a Placeholder event and
            // drops the overlay if one is shown.
            EventBus.getDefault().post(new Placeholder());
            if (noNetworkView != null) {
                mapLayout.removeView(noNetworkView);
                noNetworkView = null;
            }
        }
    }

    /**
     * Records the call in the shared LocationHolder and marks it as in progress.
     */
    public void showCallInfo(String number, String name, int type) {
        LocationHolder currentLocation = LocationHolder.CoordHolder.instance;
        currentLocation.inCall = true;
        currentLocation.callNumber = number;
        currentLocation.callName = name;
        currentLocation.callType = type;
        Log.e("DTQTel", "num = " + number + "   name = " + name);
        // The call panel is shown only in the landscape layout. On a square screen the landscape
        // layout is used, but the panel stays hidden.
        if (AppState.screenHeight < AppState.screenWidth) {
            cl_phone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Because the subscription is sticky, the last CodeLabel posted before registration is
     * delivered during onCreate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateActive(final CodeLabel codeLabel) {
        ((Main2Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger2.logInfo("eryaLog", LogBuilder.builderOf("activeBean isActive = ")
                        .append(codeLabel.code).toString());
                if (codeLabel.code == 1) {
                    //已经被激活 ui 显示
                    Log.e("eryaLog", "naviP 隐藏 未激活 ui");
                    layout_active.setVisibility(View.GONE);
                } else if (codeLabel.code == 0) {
                    //未被激活 ui 显示
                    Log.e("eryaLog", "naviP 显示 未激活 ui");
                    layout_active.setVisibility(View.VISIBLE);
                    tv_notice3.setText(codeLabel.label);
                    Glide.with(context).load(R.mipmap.pic_code).into(iv_active);
                } else {
                    // Any code other than 0 or 1 adds one error overlay, reused on repeats, and
                    // schedules a retry each time.
                    if (activeErrorView == null) {
                        activeErrorView = new ErrorView2(context);
                        activeErrorView.setException(0);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        mapLayout.addView(activeErrorView, params);
                    }
                    handler.postDelayed(retryRunnable, 2000L);
                }
            }
        });
    }
}
