/*
 * Shows a chosen place as a checked marker on the map with a card beside it, and runs a keyword
 * search around that place when the card asks. onCreate reads "isPoi" and "data" from the
 * arguments to set the location and fill the card. The card calls back into onSearchNearby, which
 * starts a delayed loading dialog and then shows a toast or opens MirrorSearchDetailDriver for a
 * result. The loadingPending flag is shared by the delayed dialog task and the search callbacks.
 * The marker is hidden on pause, shown on resume and removed on destroy.
 */
package net.fennora.sytaren.navi.layer;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingDialog;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.MirrorNearbyBean;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.driver.bean.SearchResultDriverData;
import net.fennora.sytaren.navi.layer.driver.MirrorSearchDetailDriver;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.layer.view.NearbySearchPoiCard;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

/**
 * 显示选中点并在其周边搜索
 */
public class NearbySearchPoiDriver extends MirrorBaseDriver implements NearbySearchPoiCard.OnActionListener {


    private NearbySearchPoiCard nearbyCard;
    private LatLng latLng;
    private Marker marker;
    /**
     * True from creation and again after each onResume; the first search callback to arrive sets
     * it false. This stops a later dialog show and skips dismiss calls after that.
     */
    private boolean loadingPending = true;
    private MirrorLoadingDialog loadingDialog;

    @Override
    public String TAG() {
        return "NearbySearchPoiDriver";
    }

    @Override
    public int getLayoutId() {
        // Landscape and portrait use separate layouts, so the view ids looked up in onCreate must
        // exist in both.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.driver_nearby_search_poi_land;
        } else {
            return R.layout.driver_nearby_search_poi_port;
        }
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public void onBack() {
        getDriverManager().onBackPressed();
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        TranslucentStatusUtil.applyStatusBarMargin(view, 0);
        MirrorBaseDriver.changeCardConstrainRadio(view, R.id.v_left);
        nearbyCard = view.findViewById(R.id.nearby_card);
        nearbyCard.setListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> onBack());
        // "data" holds a PoiItem when isPoi is 1, a SearchAddress when it is 2 and a bare LatLng
        // when it is 3; each branch fills both latLng and the card from it.
        int isPoi = getArguments().getInt("isPoi");

        if (isPoi == 1) {
            PoiItem data = getArguments().getParcelable("data");
            latLng = SearchResultUtil.convert(data).getLatLng();
            nearbyCard.setPoiItem(data);
        } else if (isPoi == 2) {
            SearchAddress data = getArguments().getParcelable("data");
            latLng = data.getLatLng();
            nearbyCard.setSearchAddress(data);
        }else if(isPoi==3){
            LatLng data = getArguments().getParcelable("data");
            latLng = data;
            nearbyCard.setLatLng(data);
        }

        // The marker is only created when a map is available, which is why onPause, onResume and
        // onDestroy all check it for null.
        if (getAMap() != null) {
            marker = getAMap().addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.theme_ivi_map_ic_point_checked))).position(latLng).zIndex(0.6f).visible(true));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (marker != null) {
            marker.remove();
        }
    }

    @Override
    public boolean onLayerResult(int requestCode, int resultCode, Bundle data) {
        // An OK result from a child layer, such as the search detail opened below, is passed up
        // and this layer closes too. Any other result code leaves this layer open.
        if(resultCode == Activity.RESULT_OK){
            setResult(resultCode, data);
            finish();
        }
        return super.onLayerResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (marker != null) marker.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-arms the flag so the next search's delayed dialog can appear after the layer comes
        // back to the front.
        loadingPending = true;
        if (marker != null) marker.setVisible(true);
    }


    @Override
    public void onSearchNearby(int way, MirrorNearbyBean projectBean, LatLonPoint center) {
        showSearchLoadingStatus2();
        // Asks for a search by the bean's name around the given center, starting at 1 and within
        // the bean's radius in metres.
        MirrorBaseModel.getNearbyByPoi(getContext(), center,
                projectBean.getName(), 1, projectBean.getRadiusInMeters())
                      .onErrorReturn(throwable -> null)
                      .subscribe(resultNonNull -> {
                          // Dismiss only while the flag is still set; once a result has cleared
                          // it, the delayed task in showSearchLoadingStatus2 will not show the
                          // dialog either.
                          if (loadingPending) {
                              MirrorLoadingUtils.dismiss();
                          }
                          loadingPending = false;

                          // A null result is ignored, and then no toast or page follows.
                          PoiResultData result = resultNonNull.get();
                          if (result != null) {
                              int resultCode = result.getCode();
                              if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                                  List<SearchAddress> poiItems = result.getAddresses();
                                  // The toast gives the radius in whole kilometres by integer
                                  // division: 5000 m shows "5" and 1500 m shows "1".
                                  if (poiItems == null || poiItems.isEmpty()) {
                                      MToast.show(getContext(), String.format(getContext().getString(R.string.no_search_nearby),
                                              Integer.toString(projectBean.getRadiusInMeters() / 1000), projectBean.getName()));
                                  } else {
                                      SearchResultDriverData resultData = new SearchResultDriverData();
                                      resultData.setKeyWord(projectBean.getName());
                                      resultData.setPoiItems(poiItems);
                                      Bundle bundle = new Bundle();
                                      bundle.putParcelable("SEARCH_DATA", resultData);
                                      bundle.putBoolean("KEY_SHOW_NEARBY_SEARCH",getArguments().getBoolean("KEY_SHOW_NEARBY_SEARCH"));
                                      // search_type defaults to -1 and is also used as the request
                                      // code for the detail layer. Its OK result then reaches
                                      // onLayerResult.
                                      bundle.putInt("search_type",getArguments().getInt("search_type", -1));
                                      if(getDriverManager()!=null) {
                                          getDriverManager().startForResult(new MirrorSearchDetailDriver(), bundle, getArguments().getInt("search_type", -1));
                                      }
                                  }
                              } else {
                                  // Non-success codes are turned into a toast by the model
                                  // together with the keyword.
                                  MirrorBaseModel.mirrorToastSearchResult(getContext(), resultCode, projectBean.getName());
                              }
                          }
                      }, throwable -> {
                          // A failed request is ignored quietly; only the loading state is cleared.
                          if (loadingPending) {
                              MirrorLoadingUtils.dismiss();
                          }
                          loadingPending = false;
                          L.d(TAG(), "onSearchNearby failed: " + throwable);
                      });
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The card is themed before the base class, and only once onCreate has set it.
        if (nearbyCard != null) nearbyCard.onThemeChanged(theme);
        super.onThemeChanged(theme);
    }

    private void showSearchLoadingStatus2() {
        L.d(TAG(), "showSearchLoadingStatus()");
        // The dialog object is built and made non-cancelable here, but showing it goes through
        // MirrorLoadingUtils after the delay. The field only keeps the latest instance.
        loadingDialog = DialogFactory.createDialog(MirrorLoadingDialog.class);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // 延迟显示，搜索结果先返回时不再显示
        CBThreadPoolExecutor.runOnMainThread(() -> {

            // Runs on the main thread 300 ms later. If a result arrived sooner, loadingPending is
            // already false and nothing is shown.
            if (loadingPending) {
                MirrorLoadingUtils.show(getContext());
            }
        },300);
    }
}
