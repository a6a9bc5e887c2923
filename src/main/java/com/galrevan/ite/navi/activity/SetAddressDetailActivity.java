/*
 * Shows one place from a serialized PoiRecord on a map, with its name, its straight-line distance
 * from the current location and its address. The user can save the place as the home or company
 * address. onCreate reads the record and a setType from the launching intent's bundle, picks the
 * button's icon and text by that type, and builds the map centred on the place with a marker. The
 * MapView is created in onCreate and then driven by the activity's resume, pause and destroy
 * callbacks. Tapping the set row saves the place through AddressSaver, posts a Marker2 event,
 * returns RESULT_OK and closes.
 */
package com.galrevan.ite.navi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.navi.listener.BaseActivity2;
import app.navi.listener.TitleBackListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.TitleBar;

import app.model.Marker2;
import app.model.PoiRecord;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.city.AddressSaver;
import app.city.CityCoordinates;
import city.LocationHolder;
import app.city.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public class SetAddressDetailActivity extends BaseActivity2 {

    @BindView(R.id.map_frame)
    public FrameLayout mapFrame;
    @BindView(R.id.titlebar)
    public TitleBar titlebar;
    @BindView(R.id.iv_set)
    public ImageView ivSet;
    @BindView(R.id.tv_set)
    public TextView tvSet;
    @BindView(R.id.rl_set)
    public RelativeLayout rlSet;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_distance)
    public TextView tv_distance;
    @BindView(R.id.tv_address)
    public TextView tvAddress;
    /**
     * These are set up in onCreate; the lifecycle methods below call mapView directly, so they
     * depend on onCreate having reached the map setup.
     */
    public AMap aMap;
    public UiSettings uiSettings;
    public com.amap.api.maps.MapView mapView;
    public PoiRecord addressDetail;
    /**
     * 1 means home and 2 company, read in onCreate; any other value leaves the button's default
     * look, and a click then saves nothing.
     */
    public int setType = -1;
    public String distanceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_set_address_detail);
        ButterKnife.bind(this);
        titlebar.setCenterTxt("地址详情");

        // Either launching screen may supply the bundle; the first key is tried and the second is
        // used only when the first is absent.
        Bundle bundle = getIntent().getBundleExtra("SetHomeAndcompanyActivity");
        if (bundle == null) {
            bundle = getIntent().getBundleExtra("NaviPossibleActivity");
        }
        setType = bundle.getInt("setType");
        if (setType == 1) {
            ivSet.setBackgroundResource(R.mipmap.icon_set_home);
            tvSet.setText("设置为家庭地址");
        } else if (setType == 2) {
            ivSet.setBackgroundResource(R.mipmap.icon_set_company);
            tvSet.setText("设置为公司的地址");
        }
        // The record under this key supplies the name, the address and the coordinates used for
        // both the distance and the map.
        addressDetail = (PoiRecord) bundle.getSerializable("addressDetailBean");
        tvName.setText(addressDetail.title);

        // Straight-line distance in metres between the place and the coordinates held in
        // LocationHolder.
        float lineDistance = AMapUtils.calculateLineDistance(new LatLng(addressDetail.latitude, addressDetail.longitude), new LatLng(LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude));
        // Formatted with Locale.ROOT so the decimal separator is always a dot and parseDouble
        // accepts it in any device locale; for example 523.44 m becomes "523.4" and is shown as
        // 523.4米.
        String docimal = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(lineDistance);
        double newDistance = Double.parseDouble(docimal);
        //判断是< 1000展示米，否则展示千米公里
        if (lineDistance >= 1000)//公里
        {
            // Example: 1234.56 m formats to 1234.6, divided by 1000 gives 1.2346, which is passed
            // to roundToScale with scale 1 and suffixed 公里. The branch tests the unrounded
            // lineDistance, so 999.96 m takes the metre branch and shows 1000.0米.
            distanceText = CityCoordinates.roundToScale(newDistance / 1000, 1) + "公里";
        } else//米
        {
            distanceText = newDistance + "米";
        }
        tvAddress.setText(addressDetail.province);
        tv_distance.setText(distanceText);
        titlebar.setTitleBarCallBack(new TitleBackListener(this));


        // Inflated with no parent and then added to mapFrame, so the root of the map layout
        // becomes a child of the frame.
        View layout = LayoutInflater.from(this).inflate(R.layout.amap, null);
        mapView = layout.findViewById(R.id.amapView);
        mapFrame.addView(layout);
        Log.e("DTQ", "----------- initMap ----------------");
        // The saved state goes to the MapView before getMap and the settings below are used.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setLoadOfflineData(true);
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setLogoBottomMargin(-70);
        uiSettings.setCompassEnabled(false);
        aMap.setTrafficEnabled(true);
        aMap.setMinZoomLevel(5);
        // Centres the camera on the place at zoom 15; the marker added next uses the same
        // coordinates, so it appears at the centre.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(addressDetail.latitude, addressDetail.longitude), 15));
        aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_map_points_blue))
                .position(new LatLng(addressDetail.latitude, addressDetail.longitude)));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is given each lifecycle step after the activity's own super call, here and
        // in onPause and onDestroy.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @OnClick(R.id.rl_set)
    public void onViewClicked() {
        // Record fields are read into locals whose names differ from the record's; the argument
        // order below is what AddressSaver receives.
        String username = addressDetail.title;
        String topAdd = addressDetail.province;
        // lon holds the record's latitude and lat its longitude; both are turned into strings with
        // + "" and passed in that order.
        double lon = addressDetail.latitude;//纬度
        double lat = addressDetail.longitude;//经度
        String city = addressDetail.subtitle;
        String province = addressDetail.city;
        String county = addressDetail.address;
        String area = addressDetail.district;
        Toast toast;
        //家庭
        if (setType == 1) {
            // The home branch passes addressDetail.district directly, which is the same value the
            // company branch passes as area.
            AddressSaver.saveHome(this, username, topAdd, lon + "", lat + "", city, province, county, addressDetail.district);
            toast = Toast.makeText(this, "家庭地址设置成功", Toast.LENGTH_SHORT);
            toast.show();
        } else if (setType == 2) {//公司
            AddressSaver.saveCompany(this, username, topAdd, lon + "", lat + "", city, province, county, area);
            toast = Toast.makeText(this, "公司地址设置成功", Toast.LENGTH_SHORT);
            toast.show();
        }
        // Posted after any tap, whatever setType is, so subscribers hear of it even when nothing
        // was saved.
        EventBus.getDefault().post(new Marker2());
        // The caller receives RESULT_OK before the screen closes.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
