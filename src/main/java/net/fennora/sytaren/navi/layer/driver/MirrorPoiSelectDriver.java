/*
 * Shows speech-search POI results as a paged list with numbered map markers, and lets the user
 * pick one by tapping the list, clicking a marker or speaking. A SpeechPoiSearchListener supplies
 * the entries, the start page, the search text and the item-type bit flags. setupViews finds or
 * builds the PoiSelectView and then runs initViews, which wires the click, camera and marker
 * listeners and loads the items. On each page change the list clears the markers and hands the
 * page to Zoom2SpanRunnable, which draws markers and fits the camera, waiting for onMapLoaded if
 * the map is not ready. A chosen item goes to the live speech session, or, when speech is not
 * alive, drives home/company updates and a route page per the flags.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorMapView;
import net.fennora.sytaren.navi.layer.view.PoiSelectView;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.navi.utils.UpdateAddressUtils;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.mirror.CircleSlideSpeechLayer;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.txz.OnTxzCancelListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered in onCreate as a speech choice action listener and an engine cancel listener, and in
 * initViews as an EventBus subscriber and, when EngineManager.isIFlytek(), as a page-break
 * listener. The speech side then drives paging, zooming and selection through the overridden
 * callbacks below.
 */
public class MirrorPoiSelectDriver extends MirrorBaseDriver implements SpeechChoiceActionListener,
        OnTxzCancelListener, MVWListener {

    @Override
    public String getStatFriendlyName() {
        return "导航POI界面";
    }

    @Override
    public String TAG() {
        return "MirrorPoiSelectDriver";
    }

    @Override
    public int getLayoutId() {
        // setupViews and onThemeChanged also branch on isLand to pick their views and backgrounds,
        // so all three checks must agree with the inflated layout.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.driver_mirror_poi_select_land;
        }
        return R.layout.driver_mirror_poi_select_port;
    }

    private ImageView zoomInImage, zoomOutImage, locateImage, backImage;
    private View contentBgView, titleBgView, contentBgLandView, lineTitleView;
    private TextView titleText, pageText;
    private PoiSelectView poiSelectView;
    private View rightView;
    private SpeechPoiSearchListener searchListener;
    /**
     * Markers for the shown page, in the order Zoom2SpanRunnable adds them; each carries its item
     * id as an Integer object, which the click handlers use to map a marker back to its item.
     */
    private final List<Marker> poiMarkers = new ArrayList<>();
    /**
     * Created in initViews only when a current location is known, so it can stay null; it carries
     * no Integer object, so the marker click listener ignores it.
     */
    private Marker locationMarker;
    /**
     * Last marker highlighted or selected, set by setSelect and highlightMarker; setSelect only
     * creates a fallback marker while this is still null.
     */
    private Marker selectedMarker;
    /**
     * Item type flags of the search listener; bit 2 starts a route to the chosen item.
     */
    private int itemFlags = 0x01;
    private NaviSpeechItem selectedItem;
    /**
     * Read in onDestroy to decide whether the voice presenter is torn down; onDomainCancel clears
     * it and exitSpeechMultiPage sets it from its back argument.
     */
    private boolean destroyVoice = true;

    /**
     * Listener registration happens right away, but in landscape initViews runs later from a
     * posted Runnable. Until then poiSelectView is null and setPoiSearchListener only stores the
     * listener.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        changeCardConstrainRadio(view, R.id.view_content_bg);
        // initViews is passed as a callback because the landscape branch creates poiSelectView
        // inside a posted layout pass, and initViews must not run before it exists.
        setupViews(view, () -> initViews(view));
        EngineManager.getInstance().addCancelListener(this);
        VoiceBridge.getImpl().registerSpeechChoiceAction(this);
    }

    /**
     * Single reused instance that carries the page items and the pending flag between
     * addPoiMarkers and onMapLoaded.
     */
    private final Zoom2SpanRunnable zoomSpanRunnable = new Zoom2SpanRunnable();
    /**
     * Guards recordSearchHistory, which both initViews and setPoiSearchListener call, so one
     * history row is written per driver.
     */
    private boolean historyAdded = false;
    /**
     * Swaps the zoom button icons once the camera settles; attached in initViews and removed in
     * onDestroy.
     */
    private final AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            L.v(TAG(), "onCameraChange() cameraPosition:" + cameraPosition);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            L.v(TAG(), "onCameraChangeFinish() cameraPosition:" + cameraPosition);
            AMap aMap = getAMap();
            if (aMap != null) {
                // Both bounds are strict, so only a zoom strictly between min and max gets both
                // normal icons. With min 3 and max 20, zoom 12 returns here, while zoom 20 falls
                // through to the _nc zoom-in icon below.
                if (cameraPosition.zoom < aMap.getMaxZoomLevel() && aMap.getMinZoomLevel() < cameraPosition.zoom) {
                    zoomOutImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                    zoomInImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                    return;
                }
                if (cameraPosition.zoom >= aMap.getMaxZoomLevel()) {
                    zoomOutImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                    zoomInImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge_nc));
                } else if (cameraPosition.zoom <= aMap.getMinZoomLevel()) {
                    zoomOutImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen_nc));
                    zoomInImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                }
            }
        }
    };

    /**
     * An empty page does nothing, so the markers just cleared stay cleared. Markers are not drawn
     * here: Zoom2SpanRunnable adds them, either now or, when the map is not loaded, from
     * onMapLoaded after the pending flag is seen.
     */
    private void addPoiMarkers(List<NaviSpeechItem> items) {
        if (items.size() > 0) {
            L.d(TAG(), "addMarkers() size:" + items.size());
            boolean mapLoaded = isMapLoaded();
            L.d(TAG(), "onMapLoaded() ->>>> isMapLoaded: " + mapLoaded);
            zoomSpanRunnable.setItems(items);
            if (mapLoaded) {
                zoomSpanRunnable.run();
            } else {
                zoomSpanRunnable.setPending(true);
            }
        }
    }

    /**
     * Called by PoiSelectView whenever the page it shows changes, and when a list row is clicked.
     */
    private final PoiSelectView.OnPageActionListener pageActionListener = new PoiSelectView.OnPageActionListener() {
        @Override
        public void changeData(List<NaviSpeechItem> naviSpeechItems, int page, int sumPage) {
            if (naviSpeechItems.size() > 0) {
                // page is zero-based, so the first of three pages shows 1 over 3.
                pageText.setText(String.format("%d/%d页", page + 1, sumPage));
                // Clear, then add, then select must stay in this order. setSelect looks in
                // poiMarkers for the first item's id. It finds that item's marker only if
                // Zoom2SpanRunnable ran synchronously; otherwise its fallback applies only while
                // no marker has ever been selected.
                clearPoiMarkers();
                addPoiMarkers(naviSpeechItems);
                selectedItem = naviSpeechItems.get(0);
                setSelect(selectedItem.getId(), selectedItem);
            }
        }

        // position is an item id, not a row index. When the page-relative index has both a marker
        // and a current item, the matching marker is highlighted, the list is synced and the item
        // found by id is chosen. Otherwise, if position is within the full result list, that item
        // is chosen with no marker change. Negative positions are ignored.
        @Override
        public void onClickItem(int position) {
            List<NaviSpeechItem> currentItems = poiSelectView.getCurrentNavSpeechItems();
            List<NaviSpeechItem> navSpeechItems = poiSelectView.getNavSpeechItems();
            if (position >= 0) {
                NaviSpeechItem chosenItem = findItemById(position);
                int index = poiSelectView.getIndexFromPosition(position);
                if (index < poiMarkers.size() && index < currentItems.size() && index >= 0) {
                    Marker markerToHighlight = poiMarkers.get(index);
                    highlightMarker(markerToHighlight);
                    onShowItemClick(position);
                    if (chosenItem != null) {
                        onItemChosen(chosenItem);
                    }
                } else if (position < navSpeechItems.size() && index >= 0) {
                    NaviSpeechItem navSpeechItem = navSpeechItems.get(position);
                    onItemChosen(navSpeechItem);
                }
            }
        }
    };

    {
        markerClickListener = marker -> {
            Object object = marker.getObject();
            // Only POI markers carry an Integer object. Returning true consumes the click, while
            // false, for example for the location marker, leaves AMap's default handling.
            if (object instanceof Integer) {
                Integer position = (Integer) object;
                NaviSpeechItem naviSpeechItem = findItemById(position);
                highlightMarker(marker);
                onShowItemClick(position);
                if (naviSpeechItem != null) {
                    onItemChosen(naviSpeechItem);
                }
                return true;
            }
            return false;
        };
    }

    /**
     * Syncs the list row for an id, but only when that id is on the current page and a
     * searchListener is set; it stops at the first match.
     */
    public void onShowItemClick(int position) {
        for (NaviSpeechItem item : poiSelectView.getCurrentNavSpeechItems()) {
            if (item != null && item.getId() == position && searchListener != null) {
                poiSelectView.onClickPosition(position);
                break;
            }
        }
    }

    private AMap.OnMarkerClickListener markerClickListener;

    /**
     * Markers and map listeners are removed because the AMap outlives this driver. The voice
     * session is destroyed only when destroyVoice is still true and VoiceStateProxy is not waiting
     * for a layer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationMarker != null) {
            locationMarker.remove();
        }
        if (selectedMarker != null) {
            selectedMarker.remove();
        }
        for (Marker marker : poiMarkers) {
            if (marker != null) {
                marker.remove();
            }
        }
        VoiceBridge.getImpl().unRegisterMulSpeechChoiceAction(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EngineManager.getInstance().removeCancelListener(this);
        AMap aMap = getAMap();
        if (aMap != null) {
            aMap.setOnMarkerClickListener(null);
            aMap.removeOnCameraChangeListener(cameraChangeListener);
        }
        MvWDispatcher.get().removePageBreakListener(this);
        L.d(TAG(), "destroyVoice = " + destroyVoice
                + ", isWaitToLayer = " + VoiceStateProxy.get().isWaitToLayer());
        if (destroyVoice && !VoiceStateProxy.get().isWaitToLayer()) {
            // Dropping exitRunnable first keeps a hook queued by onEventMainThread from running
            // exitSpeechMultiPage on this page while the presenter is being destroyed.
            VoicePresenter.getPresenter().removeOnDestroyRunnable(exitRunnable);
            VoicePresenter.getPresenter().destroy(true);
        }
    }

    /**
     * Runs once after the list view exists, from setupViews either directly or from a posted
     * Runnable in landscape.
     */
    private void initViews(View rootView) {
        backImage = (ImageView) rootView.findViewById(R.id.iv_back);
        titleText = (TextView) rootView.findViewById(R.id.mirror_speech_search_poi_title);
        titleBgView = rootView.findViewById(R.id.view_title_bg);
        // The title gets only the status-bar margin when the top speech layer is a
        // CircleSlideSpeechLayer, and an extra 60 dp otherwise.
        if (EngineManager.getTop() instanceof CircleSlideSpeechLayer) {
            L.d(TAG(), "speech Layer is CircleSlideSpeechLayer");
            applyStatusBarMargin(titleBgView);
        } else {
            applyStatusBarMargin(titleBgView, ScreenUtils.dp2px(rootView.getContext(), 60));
        }
        contentBgView = rootView.findViewById(R.id.view_content_bg);
        contentBgLandView = rootView.findViewById(R.id.view_content_bg_land);
        lineTitleView = rootView.findViewById(R.id.line_title);
        zoomInImage = (ImageView) rootView.findViewById(R.id.iv_zoomin);
        zoomOutImage = (ImageView) rootView.findViewById(R.id.iv_zoomout);
        locateImage = (ImageView) rootView.findViewById(R.id.iv_location);
        rightView = rootView.findViewById(R.id.v_right);
        // An Activity context hides both zoom buttons; the same check at the location marker picks
        // the phone position icon.
        if (getContext() instanceof Activity) {
            zoomInImage.setVisibility(View.GONE);
            zoomOutImage.setVisibility(View.GONE);
        }
        // One listener for all four buttons, dispatched by view id; onSpeechZoomIn/Out and
        // mvwSuccess reach it through performClick.
        View.OnClickListener clickListener = v -> {
            switch (v.getId()) {
                case R.id.iv_zoomin:
                    L.v(TAG(), "onZoomInClick()");
                    if (getAMap() != null) {
                        onMapZoomIn(null);
                    }
                    break;
                case R.id.iv_zoomout:
                    L.v(TAG(), "onZoomOutClick()");
                    if (getAMap() != null) {
                        onMapZoomOut(null);
                    }
                    break;
                case R.id.iv_location:
                    // A fresh fix is requested, but the lines below read whatever current location
                    // the proxy holds right after that request.
                    LocationProviderProxy.get().startLocation();
                    L.v(TAG(), "onLocateClick()");
                    if (getAMap() != null) {
                        if (locationMarker != null) {
                            LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
                            if (currentLocation != null) {
                                locationMarker.setPosition(currentLocation.point);
                            }
                        }
                        LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
                        moveToLocation(locationInfo);
                    } else {
                        L.v(TAG(), "onLocateClick() getAMap null");
                    }
                    break;
                case R.id.iv_back:
                    // The type bits are tested in the order 1, 4, 8, so bit 1 wins: type 5 (1|4)
                    // sets the quit flag false, type 4 sets it true, and a type with none of these
                    // bits (for example 2 alone) leaves it untouched. Without a listener the flag
                    // is set true.
                    if (searchListener != null) {
                        if ((searchListener.getCustomItemType() & 1) == 1) {
                            VoicePresenter.getPresenter().setMulitQuitSpeech(false);
                        } else if ((searchListener.getCustomItemType() & 4) == 4) {
                            VoicePresenter.getPresenter().setMulitQuitSpeech(true);
                        } else if ((searchListener.getCustomItemType() & 8) == 8) {
                            VoicePresenter.getPresenter().setMulitQuitSpeech(true);
                        }
                    } else {
                        VoicePresenter.getPresenter().setMulitQuitSpeech(true);
                    }
                    LayerManager.get().popAll();
                    break;
            }
        };
        AMap aMap = getAMap();
        if (aMap != null) {
            aMap.setOnMarkerClickListener(markerClickListener);
            aMap.addOnCameraChangeListener(cameraChangeListener);
        }
        poiSelectView.setChangListener(pageActionListener);
        zoomInImage.setOnClickListener(clickListener);
        zoomOutImage.setOnClickListener(clickListener);
        locateImage.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        // EventBus throws when an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Added only for isIFlytek(); onDestroy removes it unconditionally.
        if (EngineManager.isIFlytek()) {
            MvWDispatcher.get().addPageBreakListener(this);
        }
        // Loads items passed in before the views existed, then writes the one-time history row.
        if (searchListener != null) {
            poiSelectView.setItems(searchListener.getItemEntries(), searchListener.getCurrentPage());
            refreshSearchText();
            recordSearchHistory();
        }

        // marker for the current location
        LocationInfo location = LocationProviderProxy.get().getCurrentLocation();
        boolean isPhone = getContext() instanceof Activity;
        // With no known location a toast is shown and locationMarker stays null, so the locate
        // button only moves the camera.
        if (location == null) {
            MToast.show(R.string.current_location_has_failure);
        } else {
            AMap aMap1 = getAMap();
            if (aMap1 != null) {
                locationMarker = aMap1.addMarker(
                        new MarkerOptions().icon(
                                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                        isPhone ? R.drawable.theme_ivi_map_ic_position_phone : R.drawable.theme_ivi_map_ic_position)))
                                .position(location.point)
                                .zIndex(0.6f).visible(true));
            }
        }

        if (poiSelectView != null && searchListener != null) {
            poiSelectView.setItems(searchListener.getItemEntries(), searchListener.getCurrentPage());
            refreshSearchText();
        }
        // Applies the current map theme to the views just found; onThemeChanged null-checks each
        // view.
        onThemeChanged(ThemeManager.get().getMapTheme());
    }

    /**
     * Centres on the location at zoom 17 and re-enables both zoom buttons, then, after a post so
     * the map view has its size, moves the map's centre point per orientation. A null location
     * skips the camera move but still adjusts the centre point.
     */
    private void moveToLocation(LocationInfo locationInfo) {
        if (locationInfo != null) {
            moveToPoint(new LatLng(locationInfo.latitude, locationInfo.longitude), 17.0f);
            onZoomInEnabled(true);
            onZoomOutEnabled(true);
        }
        MirrorMapView mapView = getMapView();
        if (mapView != null) {
            mapView.post(() -> {
                AMap aMap = getAMap();
                if (aMap != null) {
                    if (OrientationManager.get().isLand(getContext())) {
                        // Landscape centre sits at 60% of the width and half the height, for
                        // example (600, 300) on a 1000x600 map view.
                        aMap.setPointToCenter((int) (mapView.getWidth() * 0.6), mapView.getHeight() / 2);
                    } else {
                        int height = mapView.getHeight();
                        // The zero check avoids dividing by zero before layout. With height 1200
                        // the y value is 1200*984/1200/2 = 492, in integer math.
                        if (height != 0) {
                            aMap.setPointToCenter(mapView.getWidth() / 2,
                                    mapView.getHeight() * (height - 216) / height / 2);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onVoiceState(boolean isShow) {

    }

    /**
     * No-op here; this page takes its items from SpeechPoiSearchListener through
     * setPoiSearchListener.
     */
    @Override
    public void setItemData(final List<SpeechConstant.ItemEntry> itemEntries, SpeechConstant.CustomItem customItem, int currentPage, int sumPage) {
    }

    @Override
    public void resetSelectIndex() {
    }

    /**
     * Clearing destroyVoice makes onDestroy leave the voice session alive. While navigating, the
     * page goes one mirror layer back; otherwise the top layer is replaced with a fresh AMapLayer.
     */
    @Override
    public void onDomainCancel(boolean back) {
        L.d(TAG(), "onDomainCancel()");
        destroyVoice = false;
        if (NaviDataManager.isOnNavigation()) {
            LayerManager.get().pressMirrorBack();
        } else {
            LayerManager.get().replace(new AMapLayer());
        }
    }

    /**
     * Queued on the voice presenter's on-destroy hooks by onEventMainThread, so the page leaves
     * only once the voice session ends.
     */
    private final Runnable exitRunnable = () -> exitSpeechMultiPage(true);

    /**
     * The back argument becomes destroyVoice, so onDestroy tears down the voice session only when
     * back is true.
     */
    @Override
    public void exitSpeechMultiPage(boolean back) {
        destroyVoice = back;
        if (NaviDataManager.isOnNavigation()) {
            LayerManager.get().popAll();
        } else {
            LayerManager.get().replaceAll(new AMapLayer());
        }
    }

    @Override
    public void onZoomInEnabled(boolean enabled) {
        if (zoomInImage != null)
            zoomInImage.setEnabled(enabled);
    }

    @Override
    public void onZoomOutEnabled(boolean enabled) {
        if (zoomOutImage != null)
            zoomOutImage.setEnabled(enabled);
    }

    @Override
    public void changeMapZoomImageView(int level, boolean isMin) {

    }

    @Override
    public void onSpeechZoomOut() {
        if (zoomOutImage != null) {
            zoomOutImage.performClick();
        }
    }

    @Override
    public void onSpeechZoomIn() {
        if (zoomInImage != null) {
            zoomInImage.performClick();
        }
    }

    @Override
    public int refreshItemData(int count, int sumCount) {
        return poiSelectView.onMovePage(count);
    }

    @Override
    public PageDataInfo getPageInfo() {
        return poiSelectView.getPageInfo();
    }

    @Override
    public String[] getBizTypes() {
        return poiSelectView.getBizTypes();
    }

    @Override
    public List<String> getMvwWords() {
        return Arrays.asList(
                "最前面那个", "最上面那个", "第一个", "第二个", "第三个", "第四个", "第五个", "第六个", "第七个", "第八个", "第九个", "第十个",
                "最后面那个", "最下面那个", "最后一个",
                "上一页", "下一页", "翻页", "返回", "取消", "退出"
        );
    }

    @Override
    public boolean mvwSuccess(String key, IProcessInterceptor interceptor) {
        L.d(TAG(), "words = " + key + ",isSpeaking = " + VoicePresenter.getPresenter().isSpeaking());
        // Handled here only for a back match on the engine where EngineManager.isTxz() is true.
        // With a live presenter the AMapLayer background is removed; otherwise a back-button click
        // is posted to the view's queue. Either way the word is consumed.
        if (IVoiceController.BACK.matcher(key).matches() && EngineManager.isTxz()) {
            if (VoicePresenter.getPresenter().isAlive()) {
                LayerManager.get().removeBackground("AMapLayer");
            } else backImage.post(() -> backImage.performClick());
            return true;
        }
        return poiSelectView.mvwSuccess(key, interceptor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter center) {
        if (center.getEventCode() == EventCenter.EVENT_HOME_ADDRESS_EDIT
                || center.getEventCode() == EventCenter.EVENT_COMPANY_ADDRESS_EDIT) {
            L.d(TAG(), "onEventMainThread type = " + itemFlags);
            if ((itemFlags & 2) != 2) {

                if (!VoicePresenter.getPresenter().isAlive()) {
                    L.d(TAG(), "onEventMainThread pressMirrorBack");
                    LayerManager.get().pressMirrorBack();
                } else {
                    L.d(TAG(), "onEventMainThread pressMirrorBack");
                    VoicePresenter.getPresenter().addOnDestroy(exitRunnable);
                }
            }

        }
    }

    /**
     * Removes each marker from the map and empties the list; selectedMarker keeps its reference.
     */
    private void clearPoiMarkers() {
        for (Marker marker : poiMarkers) {
            if (marker != null) {
                marker.remove();
            }
        }
        poiMarkers.clear();
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        L.d(TAG(), "onMapLoaded() ->>>>");
        if (zoomSpanRunnable.pending) {
            zoomSpanRunnable.setPending(false);
            CBThreadPoolExecutor.runOnMainThread(zoomSpanRunnable, 100L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Rect containerSize = getContainerSize();
        if (containerSize.width() > 0 && getAMap() != null) {
            if (OrientationManager.get().isLand(getContext())) {
                getAMap().getUiSettings().setLogoLeftMargin((int) (containerSize.width() * 0.65f));
            } else {
                getAMap().getUiSettings().setLogoLeftMargin((int) (containerSize.width() * 0.65f));
                if (getResources() != null) {
                    getAMap().getUiSettings().setLogoBottomMargin(getResources().getDimensionPixelSize(
                            R.dimen.mirror_route_driver_port_content_height));
                }
            }
        }
    }

    /**
     * Supplies the page data. As used here, type bit 1 affects the back quit flag, bit 2 starts a
     * route, bit 4 updates the home address and bit 8 updates the company address.
     */
    public interface SpeechPoiSearchListener {

        List<SpeechConstant.ItemEntry> getItemEntries();

        SpeechConstant.CustomItem getCustomItem();

        int getCustomItemType();

        int getCurrentPage();

        String getSearchText();
    }

    /**
     * set speech listener.
     *
     * @param searchListener listeners.
     */
    public void setPoiSearchListener(SpeechPoiSearchListener searchListener) {
        this.searchListener = searchListener;
        // The type is copied once into itemFlags. onItemChosen and onEventMainThread read
        // itemFlags, while the back button and the home/company checks call getCustomItemType
        // live. The argument must be non-null.
        this.itemFlags = searchListener.getCustomItemType();
        // If the views are not built yet, initViews does this load later.
        if (poiSelectView != null) {
            poiSelectView.setItems(searchListener.getItemEntries(), searchListener.getCurrentPage());
            refreshSearchText();
            recordSearchHistory();
        }
    }

    /**
     * 设置当前选择的地址对应的点
     * @param iconIndex 序号
     * @param item item
     */
    public void setSelect(int iconIndex, NaviSpeechItem item) {
        // Matching is by item.getId(); iconIndex only chooses the fallback marker's icon. The loop
        // leaves selectedMarker unchanged when no marker matches.
        for (int i = 0; i < poiMarkers.size(); i++) {
            Marker marker = poiMarkers.get(i);
            Object object = marker.getObject();
            if (object instanceof Integer) {
                int position = (Integer) object;
                if (position == item.getId()) {
                    selectedMarker = marker;
                    break;
                }
            }
        }
        // The fallback marker uses the checked icon and z-index 0.7, above the 0.6 normal and
        // location markers. It is appended to poiMarkers so the next page change removes it.
        if (selectedMarker == null) {
            LatLonPoint latLonPoint = new LatLonPoint(item.getLat(), item.getLng());
            LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
            AMap aMap = getAMap();
            if (aMap != null) {
                MarkerOptions markerOptions = new MarkerOptions().icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                getMarkerIconRes(iconIndex))))
                        .position(latLng).zIndex(0.7f).visible(true);
                Marker marker = aMap.addMarker(markerOptions);
                marker.setObject(iconIndex);
                poiMarkers.add(marker);
                selectedMarker = marker;
            }
        }
    }

    /**
     * Writes at most one history row: the name is set only when the custom item has non-empty
     * keywords, and the type is always 0.
     */
    private void recordSearchHistory() {
        if (searchListener != null && !historyAdded) {
            SearchAddress searchAddress = new SearchAddress();
            SpeechConstant.CustomItem customItem = searchListener.getCustomItem();
            if (customItem != null && !TextUtils.isEmpty(customItem.keyWords)) {
                searchAddress.setName(customItem.keyWords);
            }
            searchAddress.setType(0);
            UserHistoryDao.get().addHistory(getContext(), searchAddress);
            historyAdded = true;
        }
    }

    private void refreshSearchText() {
        if (titleText != null) {
            // Posted to the title view's queue; searchListener is read when the post runs, and
            // both callers check it is non-null first.
            titleText.post(() -> titleText.setText(searchListener.getSearchText()));
        }
    }

    @Override
    public void setSelectedByVoice(final int position) {
        // Hops to the main thread, then highlights the marker and syncs the list without calling
        // onItemChosen. Selecting by voice therefore starts no route or address update from here.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            List<NaviSpeechItem> currentItems = poiSelectView.getCurrentNavSpeechItems();
            int index = poiSelectView.getIndexFromPosition(position);
            if (index >= 0 && index < poiMarkers.size() && index < currentItems.size()) {
                Marker marker = poiMarkers.get(index);
                highlightMarker(marker);
                onShowItemClick(position);
            }
        });
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (backImage != null) backImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        if (titleText != null) titleText.setTextColor(theme.color(R.color.c_t1));
        if (pageText != null) pageText.setTextColor(theme.color(R.color.c_t2));
        if (zoomInImage != null) zoomInImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
        if (zoomOutImage != null) zoomOutImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
        if (locateImage != null) locateImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_location));
        if (lineTitleView != null) lineTitleView.setBackgroundColor(theme.color(R.color.c_l));
        if (titleBgView != null) titleBgView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card4));
        if (OrientationManager.get().isLand(getContext())) {
            if (contentBgLandView != null) contentBgLandView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
        } else {
            if (contentBgView != null) contentBgView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card5));
        }
        if (poiSelectView != null) poiSelectView.onThemeChanged(theme);
    }

    /**
     * Ids 0 to 9 map to checked icons 01 to 10, and any other id falls to 01. Id 12, for example,
     * draws a normal 13 marker in zoomToSpan but checked 01 when highlighted.
     */
    private int getMarkerIconRes(int position) {
        switch (position) {
            case 0:
                return R.drawable.general_map_marker_search_result_checked_01;
            case 1:
                return R.drawable.general_map_marker_search_result_checked_02;
            case 2:
                return R.drawable.general_map_marker_search_result_checked_03;
            case 3:
                return R.drawable.general_map_marker_search_result_checked_04;
            case 4:
                return R.drawable.general_map_marker_search_result_checked_05;
            case 5:
                return R.drawable.general_map_marker_search_result_checked_06;
            case 6:
                return R.drawable.general_map_marker_search_result_checked_07;
            case 7:
                return R.drawable.general_map_marker_search_result_checked_08;
            case 8:
                return R.drawable.general_map_marker_search_result_checked_09;
            case 9:
                return R.drawable.general_map_marker_search_result_checked_10;
            default:
                return R.drawable.general_map_marker_search_result_checked_01;
        }
    }

    /**
     * Swaps this marker to the checked icon for its id and lifts it to z-index 0.7. Only the given
     * marker is changed; markers without an Integer object are ignored.
     */
    private void highlightMarker(Marker marker) {
        if (marker != null) {

            Object object = marker.getObject();
            if (object instanceof Integer) {
                int index = (int) object;

                marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(),
                                getMarkerIconRes(index))));
                marker.setZIndex(0.7f);

                this.selectedMarker = marker;
            }
        }
    }

    /**
     * Searches the current page only, so an id from another page returns null.
     */
    private NaviSpeechItem findItemById(int id) {
        for (NaviSpeechItem item : poiSelectView.getCurrentNavSpeechItems()) {
            if (item != null && item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Handles a chosen item: forwards it to the running speech engine, or else updates
     * home/company and starts routing depending on the item type flags.
     */
    private void onItemChosen(NaviSpeechItem item) {
        // While a voice session is alive the choice is handed to the engine instead of acting
        // locally.
        if (VoicePresenter.getPresenter().isAlive()) {
            if (EngineManager.isIFlytek()) {
                // A recognition result is faked with serial = id + 1 and a matching raw-text
                // phrase, so id 0 is fed in as the first item, as though the user had spoken the
                // ordinal. Listening is kept on for the next turn.
                VoicePresenter.getPresenter().setMultiContinueListening(true);
                SRData srData = new SRData();
                int serial = item.getId() + 1;
                srData.setRawText("第" + serial + "个");
                SRData.ASR_Result asrResult = new SRData.ASR_Result();
                SRData.ResultObject resultObject = new SRData.ResultObject();
                resultObject.setSerial(String.valueOf(serial));
                asrResult.setResultObject(resultObject);
                srData.setResult(asrResult);
                VoicePresenter.getPresenter().fakeAsrSuccess(srData);
                return;
            }
            if (EngineManager.isTxz()) {
                // This engine only gets the one-based index on the custom item (id 2 becomes 3);
                // nothing else happens here.
                if (searchListener != null) {
                    SpeechConstant.CustomItem customItem = searchListener.getCustomItem();
                    if (item != null && customItem != null) {
                        customItem.setSelectIndex(item.getId() + 1);
                    }
                }
            }
        } else {
            Context context = MainApplication.getInstance();
            if (!VoicePresenter.getPresenter().isAlive() || !EngineManager.isIFlytek()) {
                // Bits 4 and 8 are tested independently, so type 12 updates both home (slot 0) and
                // company (slot 1), with a spoken confirmation for each.
                if ((searchListener.getCustomItemType() & 4) == 4) {
                    String text = context.getString(R.string.speech_navi_update_home_success);
                    UpdateAddressUtils.updateAddress(getContext(), 0, item);
                    TTSPresenter.getPresenter(context).directionSpeak(text);
                }
                if ((searchListener.getCustomItemType() & 8) == 8) {
                    String text = context.getString(R.string.speech_navi_update_company_success);
                    UpdateAddressUtils.updateAddress(getContext(), 1, item);
                    TTSPresenter.getPresenter(context).directionSpeak(text);
                }
            }
            // Routing uses the flags copied in setPoiSearchListener. A missing current location
            // shows a toast and starts no route.
            if ((itemFlags & 2) == 2) {
                LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
                if (currentLocation == null) {
                    MToast.show(R.string.current_location_has_failure);
                    return;
                }
                Bundle bundle = new Bundle();
                // The route page reads these keys; ROUTE_FROM is tagged from whether a voice
                // session is alive at this point.
                bundle.putInt("Type", 6);
                bundle.putParcelable("ROUTE_START", currentLocation.naviPoint);
                bundle.putParcelable("ROUTE_END", new NaviLatLng(item.getLat(), item.getLng()));
                bundle.putString("ROUTE_FROM", VoicePresenter.getPresenter().isAlive() ? "voice" : "click");
                bundle.putParcelable("ROUTE_DESTINATION_INFO", SearchResultUtil.convert(item));
                // The voice session is torn down before the driver switch in either branch.
                VoiceStateProxy.get().destroyVoice();
                // While navigating, the route page opens only from the finish callback after
                // stopNavigation; getDriverManager is checked again there because the driver may
                // be gone by then.
                if (NaviDataManager.isOnNavigation()) {
                    // open the route page once the running navigation has stopped
                    NaviDataManager.get().registerDataCallback(new NavigationDataCallback() {
                        @Override
                        public void onNavigationFinish(AgainNavigationData againNavigationData) {
                            if (getDriverManager() != null) {
                                getDriverManager().replace(new MirrorRouteDriver(), bundle);
                            }
                        }
                    });
                    NaviDataManager.get()
                            .stopNavigation(NavigationPage.SPEECH, NavigationStopType.AUTO, new AgainNavigationData());
                    return;
                }
                if (getDriverManager() != null) {
                    getDriverManager().replace(new MirrorRouteDriver(), bundle);
                }
            }
        }
    }

    /**
     * Draws the page's markers and fits the camera to them. run waits for rightView to have a
     * size, because the camera padding is computed from it.
     */
    private class Zoom2SpanRunnable implements Runnable {

        private boolean pending;
        private List<NaviSpeechItem> items;
        private LatLngBounds bounds;

        @Override
        public void run() {
            int width = rightView.getWidth();
            int height = rightView.getHeight();
            L.d(TAG(), "zoom2Span() width: " + width + " height: " + height);
            if (width <= 0 || height <= 0) {
                // One-shot layout listener: it removes itself on the first callback, so zoomToSpan
                // runs once per deferred run.
                rightView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                rightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                zoomToSpan();
                            }
                        });
            } else {
                zoomToSpan();
            }
        }

        void setItems(List<NaviSpeechItem> items) {
            this.items = items;
        }

        private void zoomToSpan() {
            // With null items no markers are drawn and bounds keeps the value from the last run,
            // so the camera refits the previous page.
            if (items == null) {
                L.d(TAG(), "addresses == null");
            } else {
                LatLngBounds.Builder b = new LatLngBounds.Builder();
                for (int i = 0; i < items.size(); i++) {
                    NaviSpeechItem info = items.get(i);
                    LatLng latLng = new LatLng(info.getLat(), info.getLng());
                    b.include(latLng);
                    AMap aMap = getAMap();
                    if (aMap != null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        Resources resources = getResources();
                        int resId = R.drawable.general_map_marker_search_result_normal_01;
                        // Ids 0 to 19 pick normal icons 01 to 20; any other id keeps the 01
                        // default set above.
                        switch (info.getId()) {
                            case 0:
                                resId = R.drawable.general_map_marker_search_result_normal_01;
                                break;
                            case 1:
                                resId = R.drawable.general_map_marker_search_result_normal_02;
                                break;
                            case 2:
                                resId = R.drawable.general_map_marker_search_result_normal_03;
                                break;
                            case 3:
                                resId = R.drawable.general_map_marker_search_result_normal_04;
                                break;
                            case 4:
                                resId = R.drawable.general_map_marker_search_result_normal_05;
                                break;
                            case 5:
                                resId = R.drawable.general_map_marker_search_result_normal_06;
                                break;
                            case 6:
                                resId = R.drawable.general_map_marker_search_result_normal_07;
                                break;
                            case 7:
                                resId = R.drawable.general_map_marker_search_result_normal_08;
                                break;
                            case 8:
                                resId = R.drawable.general_map_marker_search_result_normal_09;
                                break;
                            case 9:
                                resId = R.drawable.general_map_marker_search_result_normal_10;
                                break;
                            case 10:
                                resId = R.drawable.general_map_marker_search_result_normal_11;
                                break;
                            case 11:
                                resId = R.drawable.general_map_marker_search_result_normal_12;
                                break;
                            case 12:
                                resId = R.drawable.general_map_marker_search_result_normal_13;
                                break;
                            case 13:
                                resId = R.drawable.general_map_marker_search_result_normal_14;
                                break;
                            case 14:
                                resId = R.drawable.general_map_marker_search_result_normal_15;
                                break;
                            case 15:
                                resId = R.drawable.general_map_marker_search_result_normal_16;
                                break;
                            case 16:
                                resId = R.drawable.general_map_marker_search_result_normal_17;
                                break;
                            case 17:
                                resId = R.drawable.general_map_marker_search_result_normal_18;
                                break;
                            case 18:
                                resId = R.drawable.general_map_marker_search_result_normal_19;
                                break;
                            case 19:
                                resId = R.drawable.general_map_marker_search_result_normal_20;
                                break;
                            default:
                                break;
                        }
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                    .decodeResource(resources, resId)))
                                .position(latLng).zIndex(0.6f).visible(true);
                        Marker marker = aMap.addMarker(markerOptions);
                        // The id stored here is what the marker click listener and setSelect read
                        // back.
                        marker.setObject(info.getId());
                        poiMarkers.add(marker);
                    }
                }
                bounds = b.build();
            }
            if (bounds == null) {
                L.d(TAG(), "mBounds == null");
            } else {
                int left, top, right, bottom;
                // Padding in dp from a 40 dp base. Landscape: left = container width - panel width
                // + 48 dp, top = bottom = 120 dp, right = 96 dp; a 1920 px container with a 1200
                // px panel at density 1.5 gives left 720 + 72 = 792. Portrait: left 30 dp, top 120
                // dp, right 80 dp, and bottom = container height - (panel height + top) + right.
                int pointMargin = 40;
                int screenWidth = getContainerSize().width();
                int contentWidth = rightView.getWidth();
                int contentHeight = rightView.getHeight();
                if (OrientationManager.get().isLand(getContext())) {
                    left = screenWidth - contentWidth + DimenUtil.dp2PixelSize(getContext(), pointMargin * 1.2f);
                    top = bottom = DimenUtil.dp2PixelSize(getContext(), pointMargin * 3);
                    right = DimenUtil.dp2PixelSize(getContext(), pointMargin * 2.4f);
                } else {
                    left = DimenUtil.dp2PixelSize(getContext(), pointMargin * 0.75f);
                    top = DimenUtil.dp2PixelSize(getContext(), pointMargin * 3f);
                    right = DimenUtil.dp2PixelSize(getContext(), pointMargin * 2);
                    // At density 2 with a 1920 px container and a 1000 px panel: top 240, right
                    // 160, bottom = 1920 - 1240 + 160 = 840.
                    bottom = getContainerSize().height() - (contentHeight + top) + right;
                }
                AMap aMap = getAMap();
                if (aMap != null) {
                    L.d(TAG(), String.format("left:%s right:%s top:%s bottom:%s", left, right, top, bottom));
                    // newLatLngBoundsRect takes padding in left, right, top, bottom order, which
                    // the arguments follow.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom));
                }
            }
        }

        void setPending(boolean pending) {
            this.pending = pending;
        }
    }

    private void setupViews(View rootView, Runnable runnable) {
        // Landscape builds the list in code after a post, once v_content and v_title have heights;
        // portrait takes the list and page text from the layout and runs the callback
        // synchronously.
        if (OrientationManager.get().isLand(getContext())) {
            rootView.post(() -> {
                int contentHeight = rootView.findViewById(R.id.v_content).getHeight() -
                        rootView.findViewById(R.id.v_title).getHeight();
                int pageHeight = ScreenUtils.dp2px(rootView.getContext(), 28);
                // Rows share the content height minus a 28 dp page line and are capped at 64 dp.
                // At density 2, 600 px of content and 5 common items, (600 - 56) / 5 = 108, under
                // the 128 cap, so the list is 540 px high.
                int itemHeight = (contentHeight - pageHeight) / PoiSelectView.getCommonItemCount(rootView.getContext());
                int maxItemHeight = ScreenUtils.dp2px(rootView.getContext(), 64);
                int expectHeight = Math.min(itemHeight, maxItemHeight) * PoiSelectView.getCommonItemCount(rootView.getContext());
                ViewGroup llContent = rootView.findViewById(R.id.ll_content);
                poiSelectView = new PoiSelectView(rootView.getContext());
                poiSelectView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expectHeight));
                llContent.addView(poiSelectView);
                pageText = new TextView(rootView.getContext());
                pageText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageHeight));
                pageText.setGravity(Gravity.CENTER);
                pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                llContent.addView(pageText);
                // Runs initViews only after poiSelectView and pageText exist, since initViews and
                // the page listener use both.
                runnable.run();
            });
        } else {
            poiSelectView = rootView.findViewById(R.id.ll_page);
            pageText = rootView.findViewById(R.id.tv_page);
            runnable.run();
        }
    }
}
