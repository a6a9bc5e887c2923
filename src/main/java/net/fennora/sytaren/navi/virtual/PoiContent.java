/*
 * Shows voice-search POI results as a paged, numbered list next to a virtual AMap map, with one
 * numbered marker per result on the current page, and keeps the list, the markers and the voice
 * engine's selection in step. Results come in through a SpeechPoiSearchListener and are pushed
 * into the list view when the map finishes loading or when the content is refreshed. Each page
 * change rebuilds the markers and fits the camera to them. That camera fit waits until the map has
 * loaded and the right-hand panel has been measured. Clicked items are reported back to the voice
 * engine, while voice-chosen items are only highlighted. Exit is coordinated with the voice
 * presenter: exitSpeechMultiPage records whether the voice session should be destroyed, and
 * onDestroy honours that flag.
 */
package net.fennora.sytaren.navi.virtual;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Space;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.reflect.AMapReflectUtil;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.RunnableWithParameter;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.layer.driver.MirrorPoiSelectDriver.SpeechPoiSearchListener;
import net.fennora.sytaren.navi.layer.view.VirtualMapPoiSelectView;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.txz.OnTxzCancelListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the map-loaded callback from AMap, cancel callbacks from the TXZ engine and
 * speech-choice callbacks registered through VoiceBridge; several of those callbacks are left
 * empty here.
 */
public class PoiContent extends IMapContent implements AMap.OnMapLoadedListener, OnTxzCancelListener, SpeechChoiceActionListener {

    private View mapShadowView;
    private VirtualMap virtualMap;
    private FollowOverlayManager followOverlayManager;
    private TextView titleText;
    private VirtualMapPoiSelectView poiSelectView;
    private SpeechPoiSearchListener speechListener;
    /**
     * Flag bits copied from the listener. When the bit with value 2 is set, home and company
     * address edit events are ignored; the default of 1 does not set it.
     */
    private int customItemType = 1;

    /**
     * The marker currently drawn with the checked icon; highlightMarker reads it to restore the
     * previous marker to its normal icon.
     */
    private Marker selectedMarker;
    private NaviSpeechItem selectedItem;
    private AMap aMap;
    /**
     * Markers are added in the order of the current page's items, so index i belongs to page item
     * i; setSelect may append one extra checked marker at the end.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Decides whether addMarkers2 zooms the camera at once or leaves the zoom pending for
     * onMapLoaded.
     */
    private boolean mapLoaded = false;
    /**
     * Pushes the listener's entries and current page into the list view and records a search
     * history entry, then refreshes again from the speechListener field, which the setters keep
     * equal to this parameter.
     */
    private final RunnableWithParameter<SpeechPoiSearchListener> updateItemsRunnable = new RunnableWithParameter<SpeechPoiSearchListener>() {
        private SpeechPoiSearchListener listener;
        @Override
        public void run() {
            // The parameter is dereferenced whenever the list view exists, so setParameter must
            // have run before onMapLoaded or refreshSpeechPoiSearchContent calls run.
            if (poiSelectView != null) {
                poiSelectView.setItems(listener.getItemEntries(), listener.getCurrentPage());
                saveSearchHistory();
            }
            refreshPoiItems();
        }

        @Override
        public SpeechPoiSearchListener getParameter() {
            return listener;
        }

        @Override
        public void setParameter(SpeechPoiSearchListener listener) {
            this.listener = listener;
        }
    };
    private View lineTitleView;
    private View contentBgView;
    private View titleBgView;
    /**
     * A single instance is reused so that bounds set before the map loads survive until
     * onMapLoaded replays the zoom.
     */
    private final Zoom2SpanRunnable zoom2SpanRunnable = new Zoom2SpanRunnable();
    private View rightView;
    private TextView pageText;
    /**
     * Callback from the list view that rebuilds the map markers on every page change and relays
     * item clicks into marker highlighting and voice selection.
     */
    private final VirtualMapPoiSelectView.OnPageActionListener pageActionListener = new VirtualMapPoiSelectView.OnPageActionListener() {
        @Override
        public void changeData(List<NaviSpeechItem> data, int nowPage, int totalPage) {
            if (data.size() > 0) {
                // nowPage is zero-based, so the first of three pages reads "1/3页".
                pageText.setText(String.format("%d/%d页", nowPage + 1, totalPage));
                clearMarkers();
                addMarkers2(data);
                // 翻页后默认选中本页第一项
                selectedItem = data.get(0);
                // setSelect only records which marker matches the item; it does not change any
                // icon.
                setSelect(selectedItem.getId(), selectedItem);
            }
        }

        @Override
        public void onClickItem(int id) {
            List<NaviSpeechItem> curItems = poiSelectView.getCurrentNavSpeechItems();
            List<NaviSpeechItem> allItems = poiSelectView.getNavSpeechItems();
            // Negative ids are ignored entirely.
            if (id >= 0) {
                NaviSpeechItem item = findSpeechItem(id);
                // 使用VirtualView中的接口计算SpeechItem的ID在当前页面中的Index
                int index = poiSelectView.getIndexFromPosition(id);
                // The page index must fit both the marker list and the page's items before it is
                // used to pick a marker; otherwise the id is treated as an index into all items,
                // for example id 12 selects the thirteenth item overall.
                if (index >= 0 && index < markers.size() && index < curItems.size()) {
                    Marker marker = markers.get(index);
                    highlightMarker(marker);
                    onShowItemClick(id);
                    if (item != null) {
                        selectSpeechItem(item);
                    }
                } else if (id < allItems.size()){
                    // 不在当前页的标记中时，从全部条目中取
                    NaviSpeechItem indexItem = allItems.get(id);
                    selectSpeechItem(indexItem);
                }
            }
        }
    };
    /**
     * Called by exitSpeechMultiPage; the owner decides how the page is closed.
     */
    private OnExitListener exitListener;

    public interface OnExitListener {
        void onExit();
    }

    public PoiContent(IMapParent parent, boolean isMirrorStyle) {
        super(parent, isMirrorStyle);
    }

    @Override
    protected View createRootView() {
        // Picks the portrait layout when the safe area is portrait; the root is inflated with no
        // parent.
        return LayoutInflater.from(mContext).inflate(OrientationManager.get().isSafeAreaPort(mContext) ?
                        R.layout.virtual_map_poi_view_port : R.layout.virtual_map_poi_view
                , null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        titleText = ((TextView) findViewById(R.id.mirror_speech_search_poi_title));
        poiSelectView = ((VirtualMapPoiSelectView) findViewById(R.id.rcv_voice));
        titleBgView = findViewById(R.id.view_title_bg);
        contentBgView = findViewById(R.id.view_content_bg);
        lineTitleView = findViewById(R.id.line_title);
        pageText = findViewById(R.id.tv_page);
        rightView = findViewById(R.id.v_right);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);

        mapShadowView = findViewById(R.id.v_map_shadow);
        Space titleView = findViewById(R.id.v_title);

        // The shadow covers the map until the first map action; the action listener clears itself
        // so this happens only once.
        mapShadowView.setBackgroundColor(AMapReflectUtil.getMapShadowColor());
        virtualMap = (VirtualMap) findViewById(R.id.virtual_map);
        virtualMap.setActionListener(() -> {
            mapShadowView.setVisibility(View.GONE);
            virtualMap.setActionListener(null);
        });
        // The map must be created before getMap is called and listeners are attached.
        virtualMap.create(savedInstanceState);
        aMap = virtualMap.getMap();
        // Registered so that the list contents and any pending zoom are applied once the map has
        // loaded.
        aMap.addOnMapLoadedListener(this);
        // Caps rendering at 15 frames per second, with traffic following the navigation setting,
        // buildings hidden and no zoom buttons.
        aMap.setRenderFps(15);
        aMap.setTrafficEnabled(NaviDataManager.get().isTrafficOpen());
        aMap.showBuildings(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        poiSelectView.setChangListener(pageActionListener);

        // The guard keeps a repeated onCreate from registering the same subscriber twice with
        // EventBus.
        if (!EventBus.getDefault().isRegistered(PoiContent.this)) {
            EventBus.getDefault().register(PoiContent.this);
        }
        // Applied before followOverlayManager exists, so this call themes only the views and the
        // map; onThemeChanged null-checks each target for that reason.
        onThemeChanged(ThemeManager.get().getMapTheme());
        followOverlayManager = new FollowOverlayManager(mContext, virtualMap, getResources());
        followOverlayManager.setNorthUp();
        if (followOverlayManager.getmCarOverlay() != null) {
            followOverlayManager.getmCarOverlay().resetVirtualMapZoom();
        }
        // Starts the camera on the current position; addMarkers2 later moves it to fit the
        // results.
        virtualMap.move2Current();
    }

    @Override
    public void onResume() {
        if (null != virtualMap) {
            virtualMap.onResume();
        }
    }

    @Override
    public void onDestroy() {
        L.d("MapContent", "onDestroy() isTrueMirrorFlag: " + MediaProjectService.getInstance().isTrueMirrorFlag());
        // Removes the map-loaded listener first, so no update runs against a map that is being
        // destroyed.
        if (null != aMap) {
            aMap.removeOnMapLoadedListener(this);
        }
        if (null != virtualMap) {
            virtualMap.destroy();
        }
        if (null != followOverlayManager) {
            followOverlayManager.release();
            followOverlayManager = null;
        }
        // The selected marker is removed separately because setSelect may have added it in
        // addition to the page markers.
        if (null != selectedMarker) {
            selectedMarker.remove();
        }
        for (Marker marker : markers) {
            if (null != marker) {
                marker.remove();
            }
        }
        // Undoes the registrations made in setSpeechPoiSearchListener and onCreate.
        VoiceBridge.getImpl().unRegisterMulSpeechChoiceAction(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EngineManager.getInstance().removeCancelListener(this);
        AMap aMap = virtualMap.getMap();
        if (aMap != null) {
            aMap.setOnMarkerClickListener(null);
        }

        L.d("PoiContent", "destroyVoice = " + destroyVoice + ", isWaitToLayer = " + VoiceStateProxy.get().isWaitToLayer());
        // The pending exit is dropped so that the voice presenter's own destroy cannot call back
        // into this page.
        VoicePresenter.getPresenter().removeOnDestroyRunnable(exitRunnable);
        // The voice session is ended here only when the last exitSpeechMultiPage call asked for it
        // and no layer is waiting to take over the voice.
        if (destroyVoice && !VoiceStateProxy.get().isWaitToLayer()) {
            VoicePresenter.getPresenter().destroy(true);
        }
    }

    @Override
    public void setLogoMargin(int margin) {
        this.logoLeftMargin = margin;
    }

    @Override
    public void refreshText(String title) {
        if (null != titleText) {
            // Posted to the view so that the call works from any thread; the marquee scrolls only
            // while the view is single-line, selected and focusable.
            titleText.post(() -> {
                titleText.setText(title);
                titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯效果
                titleText.setSingleLine(true);// 单行显示
                titleText.setSelected(true);// 选中以启动跑马灯
                titleText.setFocusable(true);// 设置是否可以获取焦点
                titleText.setMarqueeRepeatLimit(Integer.MAX_VALUE);// 重复次数(无限循环)
                titleText.setFocusableInTouchMode(true);// 设置是否可以通过触摸获取焦点
            });
        }
    }

    /**
     * Marks the list row only when the id belongs to the current page and a search listener is
     * set.
     */
    public void onShowItemClick(int id) {
        List<NaviSpeechItem> naviSpeechItems = poiSelectView.getCurrentNavSpeechItems();
        for (NaviSpeechItem speechItem : naviSpeechItems) {
            if (speechItem != null && speechItem.getId() == id && speechListener != null) {
                poiSelectView.onClickPosition(id);
                break;
            }
        }
    }

    /**
     * Searches the current page only and returns null for an id on another page.
     */
    NaviSpeechItem findSpeechItem(int id) {
        List<NaviSpeechItem> naviSpeechItems = poiSelectView.getCurrentNavSpeechItems();
        for (NaviSpeechItem speechItem : naviSpeechItems) {
            if (speechItem != null && speechItem.getId() == id) {
                return speechItem;
            }
        }
        return null;
    }

    /**
     * Reacts to edits of the home or company address by leaving this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == EventCenter.EVENT_HOME_ADDRESS_EDIT
                || eventCenter.getEventCode() == EventCenter.EVENT_COMPANY_ADDRESS_EDIT) {
            L.d("PoiContent", "onEventMainThread type = " + customItemType);
            // For example, a type of 3 gives 3 & 2 = 2 and returns, while the default of 1 gives 0
            // and continues.
            if ((customItemType & 2) == 2) {
                return;
            }
            // With no live voice session the page is left at once; otherwise the exit is deferred
            // until the presenter is destroyed, through exitRunnable.
            if (!VoicePresenter.getPresenter().isAlive()) {
                L.d("PoiContent", "onEventMainThread pressMirrorBack");
                LayerManager.get().pressMirrorBack();
            } else {
                L.d("PoiContent", "onEventMainThread pressMirrorBack");
                VoicePresenter.getPresenter().addOnDestroy(exitRunnable);
            }
        }
    }

    /**
     * Leaves the page and asks onDestroy to end the voice session as well.
     */
    private final Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            exitSpeechMultiPage(true);
        }
    };

    /**
     * Set by exitSpeechMultiPage and read in onDestroy; it defaults to true, so an exit without
     * that call also ends the voice session.
     */
    private boolean destroyVoice = true;

    @Override
    public void exitSpeechMultiPage(boolean isDestroy) {
        destroyVoice = isDestroy;
        if (null != exitListener) {
            exitListener.onExit();
        }
    }

    @Override
    public void setSelectedByVoice(final int id) {
        // Voice callbacks may arrive off the main thread, so the work is moved there. Unlike
        // onClickItem, this path does not call selectSpeechItem, so the selection is not sent back
        // to the engine.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            List<NaviSpeechItem> curItems = poiSelectView.getCurrentNavSpeechItems();
            // 使用VirtualView中的接口计算SpeechItem的ID在当前页面中的Index
            int index = poiSelectView.getIndexFromPosition(id);
            if (index < 0 || index >= markers.size() || index >= curItems.size()) {
                return;
            }
            Marker marker = markers.get(index);
            highlightMarker(marker);
            onShowItemClick(id);
        });
    }

    @Override
    public int refreshItemData(int position, int itemType) {
        // Delegates paging to the list view and returns the page index that the view reports.
        int curPage = poiSelectView.onMovePage(position);
        return curPage;
    }

    @Override
    public void onMapLoaded() {
        if (null != followOverlayManager) {
            followOverlayManager.onMapLoaded();
        }
        // The flag is set before the update so that any addMarkers2 call triggered from here zooms
        // directly instead of leaving a pending zoom.
        mapLoaded = true;
        L.d("PoiContent", "onMapLoaded");
        updateItemsRunnable.run();
        // Replays a zoom that addMarkers2 left pending while the map was still loading, and clears
        // the flag first so that it runs only once.
        if (zoom2SpanRunnable.zoomPending) {
            zoom2SpanRunnable.setZoomPending(false);
            zoom2SpanRunnable.run();
        }
    }

    /**
     * Returns an empty Rect when the map view is missing; zoomToBounds uses its size to pad the
     * camera away from the list panel.
     */
    public Rect getContainerSize() {
        Rect rect = new Rect();
        if (null != virtualMap) {
            virtualMap.getLocalVisibleRect(rect);
        }
        return rect;
    }

    /**
     * First hand-off of search results. It registers for engine cancel and speech-choice callbacks
     * but does not fill the list; onMapLoaded does that.
     */
    public void setSpeechPoiSearchListener(SpeechPoiSearchListener listener) {
        this.speechListener = listener;
        customItemType = speechListener.getCustomItemType();
        updateItemsRunnable.setParameter(listener);
        EngineManager.getInstance().addCancelListener(this);
        VoiceBridge.getImpl().registerSpeechChoiceAction(this);
    }

    /**
     * Later result updates reuse the existing registrations and apply the items at once.
     */
    public void refreshSpeechPoiSearchContent(SpeechPoiSearchListener listener) {
        this.speechListener = listener;
        customItemType = speechListener.getCustomItemType();
        updateItemsRunnable.setParameter(listener);
        updateItemsRunnable.run();
    }

    /**
     * Turns a touch selection into a voice-engine choice and does nothing when no voice session is
     * alive.
     */
    void selectSpeechItem(NaviSpeechItem speechItem) {
        if (!VoicePresenter.getPresenter().isAlive()) {
            return;
        }
        // For iFlytek a recognition result is faked: item id 0 becomes the raw text "第1个" with
        // serial "1", as if the user had spoken it.
        if (EngineManager.isIFlytek()) {
            VoicePresenter.getPresenter().setMultiContinueListening(true);
            SRData srData = new SRData();
            int id = speechItem.getId() + 1;
            srData.setRawText("第" + id + "个");
            SRData.ASR_Result ar = new SRData.ASR_Result();
            SRData.ResultObject r = new SRData.ResultObject();
            r.setSerial(String.valueOf(id));
            ar.setResultObject(r);
            srData.setResult(ar);

            VoicePresenter.getPresenter().fakeAsrSuccess(srData);
        } else if (EngineManager.isTxz()) {
            if (speechListener != null) {
                SpeechConstant.CustomItem customItem = speechListener.getCustomItem();
                if(speechItem != null && customItem != null) {
                    customItem.setSelectIndex(speechItem.getId() + 1);
                }
            }
        }

    }

    /**
     * Left empty; items reach this page through the SpeechPoiSearchListener instead.
     */
    @Override
    public void setItemData(List<SpeechConstant.ItemEntry> items, SpeechConstant.CustomItem customItem, int page, int tag) {}

    /**
     * Needs both the view and a listener; before setSpeechPoiSearchListener it does nothing.
     */
    private void refreshPoiItems() {
        if (poiSelectView != null && speechListener != null) {
            poiSelectView.setItems(speechListener.getItemEntries(), speechListener.getCurrentPage());
        }
    }

    /**
     * Removes the markers from the map and empties the list; selectedMarker is not changed here.
     */
    private void clearMarkers() {
        for (Marker marker : markers) {
            if (null != marker) {
                marker.remove();
            }
        }
        markers.clear();
    }

    @Override
    public void onVoiceState(boolean asrState) {

    }

    /**
     * Matches markers by the Integer id stored with setObject; the loop exits at the first match.
     */
    public void setSelect(int id, NaviSpeechItem item) {
        Marker marker;
        for (int i = 0; i < markers.size(); i++) {
            marker = markers.get(i);
            Object markerObject = marker.getObject();
            if (markerObject != null && markerObject instanceof Integer) {
                Integer markerId = (Integer) marker.getObject();
                if (markerId == item.getId()) {
                    selectedMarker = marker;
                    break;
                }
            }
        }
        // When no marker is selected, a checked marker is added at the item's position, drawn at
        // z-index 0.7, above the 0.6 used for normal markers.
        if (selectedMarker == null) {
            LatLonPoint llp = new LatLonPoint(item.getLat(), item.getLng());
            LatLng latLng = new LatLng(llp.getLatitude(), llp.getLongitude());
            if (null != aMap) {
                Marker checkedMarker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                .decodeResource(getResources(), getCheckedIconRes(id))))
                        .position(latLng).zIndex(0.7F).visible(true));

                checkedMarker.setObject(id);
                markers.add(checkedMarker);
                selectedMarker = checkedMarker;
            }
        }
    }
    /**
     * Swaps icons so that exactly the given marker shows its checked icon on top: the previous
     * selection goes back to its normal icon at z-index 0.6.
     */
    void highlightMarker(Marker marker) {
        if (marker == null) {return;}
        if (selectedMarker != null && selectedMarker != marker && selectedMarker.getObject() instanceof Integer) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), getMarkerIconRes((Integer) selectedMarker.getObject()))));
            selectedMarker.setZIndex(0.6F);
        }
        Object object = marker.getObject();
        // Markers without an Integer id are neither highlighted nor recorded as selected.
        if (object instanceof Integer) {
            Integer id = (Integer) object;
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), getCheckedIconRes(id))));
            marker.setZIndex(0.7F);
            selectedMarker = marker;
        }
    }

    /**
     * Adds one marker per page item with its numbered icon, and collects every position into the
     * bounds that the camera will fit.
     */
    private void addMarkers2(List<NaviSpeechItem> data) {
        // An empty page returns before any bounds are built or the camera is moved.
        if (data.size() <= 0) return;
        if (null == virtualMap)
            return;
        L.d("PoiContent", "addMarkers() size:" + data.size());
        int length = data.size();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < length; i++) {
            NaviSpeechItem item = data.get(i);
            LatLonPoint llp = new LatLonPoint(item.getLat(), item.getLng());
            LatLng latLng = new LatLng(llp.getLatitude(), llp.getLongitude());
            builder.include(latLng);
            AMap aMap = virtualMap.getMap();
            if (null != aMap) {

                Marker marker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                .decodeResource(getResources(), getMarkerIconRes(item.getId()))))
                        .position(latLng).zIndex(0.6F).visible(true));
                marker.setObject(item.getId());
                markers.add(marker);
            }
        }
        L.d("PoiContent", "onMapLoaded() ->>>> isMapLoaded: " + mapLoaded);
        zoom2SpanRunnable.setBounds(builder.build());
        // Zooms now only if the map has loaded; otherwise the zoom waits for onMapLoaded.
        if (mapLoaded) {
            zoom2SpanRunnable.run();
        } else {
            zoom2SpanRunnable.setZoomPending(true);
        }
    }

    /**
     * The icon number is one more than the id: ids 1 to 19 map to normal_02 through normal_20, and
     * 0, negative ids or ids above 19 fall back to normal_01, so id 5 shows normal_06.
     */
    private int getMarkerIconRes(int id) {
        int resId;
        switch (id) {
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
                resId = R.drawable.general_map_marker_search_result_normal_01;
                break;
        }
        return resId;
    }

    /**
     * Only ids 1 to 9 get their own checked icon (checked_02 to checked_10); every other id,
     * including 0, uses checked_01.
     */
    private int getCheckedIconRes(int id) {
        int resId;
        switch (id) {
            case 1:
                resId = R.drawable.general_map_marker_search_result_checked_02;
                break;
            case 2:
                resId = R.drawable.general_map_marker_search_result_checked_03;
                break;
            case 3:
                resId = R.drawable.general_map_marker_search_result_checked_04;
                break;
            case 4:
                resId = R.drawable.general_map_marker_search_result_checked_05;
                break;
            case 5:
                resId = R.drawable.general_map_marker_search_result_checked_06;
                break;
            case 6:
                resId = R.drawable.general_map_marker_search_result_checked_07;
                break;
            case 7:
                resId = R.drawable.general_map_marker_search_result_checked_08;
                break;
            case 8:
                resId = R.drawable.general_map_marker_search_result_checked_09;
                break;
            case 9:
                resId = R.drawable.general_map_marker_search_result_checked_10;
                break;
            default:
                resId = R.drawable.general_map_marker_search_result_checked_01;
                break;
        }
        return resId;
    }

    @Override
    public void onDomainCancel(boolean isManual) {

    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (null != aMap) {
            aMap.setMapType(theme.isMapNight() ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
        }
        if (null != titleText) {
            titleText.setTextColor(theme.color(R.color.c_map_navi));
        }
        if (null != pageText) {
            pageText.setTextColor(theme.color(R.color.c_t7));
        }
        if (null != lineTitleView) {
            lineTitleView.setBackgroundColor(theme.color(R.color.c_l5));
        }
        if (null != titleBgView) {
            titleBgView.setBackground(theme.drawable(mContext, R.drawable.theme_ivi_virtual_map_poi_select_tittle_bg));
        }
        if (null != contentBgView) {
            contentBgView.setBackground(theme.drawable(mContext, R.drawable.theme_ivi_map_bg_card));
        }
        if (null != poiSelectView) {
            poiSelectView.onThemeChanged(theme);
        }
        if (null != followOverlayManager) {
            followOverlayManager.onThemeChanged(theme);
        }
    }

    @Override
    public void resetSelectIndex() {

    }

    @Override
    public PageDataInfo getPageInfo() {
        return poiSelectView.getPageInfo();
    }

    /**
     * Records the search keyword as a history entry of type 0; if the keyword is empty, the entry
     * is saved without a name.
     */
    private void saveSearchHistory() {
        if (speechListener == null) {
            return;
        }
        SearchAddress searchAddress = new SearchAddress();
        SpeechConstant.CustomItem customItem = speechListener.getCustomItem();
        if (customItem != null && !TextUtils.isEmpty(customItem.keyWords)) {
            searchAddress.setName(customItem.keyWords);
        }
        searchAddress.setType(0);
        UserHistoryDao.get().addHistory(mContext, searchAddress);
    }

    /**
     * Fits the camera to the current markers while keeping them clear of the list panel, and waits
     * for layout when the right-hand view has not been measured yet.
     */
    private class Zoom2SpanRunnable implements Runnable {
        private LatLngBounds bounds;

        private boolean zoomPending;

        @Override
        public void run() {
            int width = rightView.getWidth();
            int height = rightView.getHeight();
            L.d("PoiContent","zoom2Span() width: " + width + " height: " + height);
            // A zero size means the view has not been laid out yet, so the zoom waits for the next
            // global layout.
            if (width <= 0 || height <= 0) {
                rightView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the zoom runs only once for each
                        // deferral.
                        rightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        zoomToBounds();
                    }
                });
            } else {
                zoomToBounds();
            }
        }

        void setBounds(LatLngBounds bounds) {
            this.bounds = bounds;
        }

        void setZoomPending(boolean pending) {
            zoomPending = pending;
        }

        /**
         * Padding is 120dp at the top and bottom and 30dp at each side, with extra padding on the
         * side the list panel covers.
         */
        private void zoomToBounds() {
            int width = rightView.getWidth();
            int height = rightView.getHeight();
            int top = (int) dpToPx(PoiContent.this, 120);
            int bottom = (int) dpToPx(PoiContent.this, 120);
            int left = (int) dpToPx(PoiContent.this, 30);
            int right = (int) dpToPx(PoiContent.this, 30);
            // Portrait pads the bottom by the part of the container below the right view. For
            // example, a container 1000px high with a view 600px high adds 400px to the 80dp
            // bottom padding.
            if(OrientationManager.get().isSafeAreaPort(mContext)) {
                right =(int) dpToPx(PoiContent.this, 80);
                bottom = (int)dpToPx(PoiContent.this, 80) + getContainerSize().height() - height;
            } else {
                // Landscape adds the width not covered by the right view to the right padding. At
                // density 2 with a 1920px container and a 1200px view, that gives 60 + 720 =
                // 780px.
                right += getContainerSize().width() - width;
            }

            if (aMap != null) {
                L.d("PoiContent", String.format("left:%s right:%s top:%s bottom:%s", left, right, top, bottom));
                // The four padding values go to newLatLngBoundsRect in left, right, top, bottom
                // order.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom));
            }
        }
    }

    /**
     * Converts dp to pixels with the display density, for example 120dp at density 1.5 gives
     * 180px; it returns 0 when no resources are available.
     */
    static float dpToPx(PoiContent content, int dp) {
        Resources resources = content.getResources();
        if (resources != null) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        } else {
            return 0;
        }
    }

    /**
     * Must be set before an exit is triggered; otherwise exitSpeechMultiPage only records the
     * flag.
     */
    public void setExitListener(OnExitListener listener) {
        this.exitListener = listener;
    }
}
