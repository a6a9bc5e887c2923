/*
 * Shows a page of place search results as a list and as numbered map markers, keeps the checked
 * row and the checked marker in step, and hands the chosen place on: saved as home or company,
 * returned to the caller, or opened in route selection. onCreate reads the search data from the
 * arguments, caps page 1 at ten entries, caches it in pagesByIndex and draws the markers. Each
 * onResume frames the camera and binds the click, map and paging listeners, and onPause removes
 * the map listeners and hides the markers. selectedIndex, selectedAddress and selectedMarker are
 * shared by the list rows, the marker click handler and setSelect, and showPage resets them
 * whenever the page changes. The search type read in onCreate picks the button text, the paging
 * rules and what happens to a chosen place.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.PoiItemSearchResult;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.driver.bean.RouteSelectDriverData;
import net.fennora.sytaren.navi.driver.bean.SearchResultDriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorMapDriverManager;
import net.fennora.sytaren.navi.layer.MirrorMapView;
import net.fennora.sytaren.navi.layer.MirrorPoiDriver;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.layer.model.MirrorSearchDetailModel;
import net.fennora.sytaren.navi.layer.view.MirrorSearchResultItem;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.RxJavaNonNull;
import net.fennora.sytaren.view.BaseListRefreshView;
import net.fennora.sytaren.view.ListRefreshHeaderView;

public class MirrorSearchDetailDriver extends MirrorBaseDriver {
    /**
     * Argument key for the SearchResultDriverData parcel that supplies the keyword and the first
     * results.
     */
    public static final String KEY_SEARCH_DATA = "SEARCH_DATA";
    /**
     * Argument key for a flag that, when the search type is 9, turns on loading more pages.
     */
    public static final String KEY_NEARBY_SET_WAY_POINT = "KEY_NEARBY_SET_WAY_POINT";
    private Context context;
    // 0: home, 1: company, 2: nearby, 8: room destination, 9: way point
    private int searchType;
    /**
     * Used only to add a chosen place to history before route selection opens.
     */
    private MirrorSearchDetailModel detailModel;
    private ResultAdapter adapter;
    private View leftBgView;
    private TextView titleView;
    private ImageView backView;
    private TextView routeLineView;
    private SmartRefreshLayout refreshLayout;
    private ImageView locationView;
    private ImageView zoomInView, zoomOutView;
    private RecyclerView recyclerView;
    private ListRefreshHeaderView headerView;
    private BaseListRefreshView footerView;
    private View portTitleView;
    private View contentView;
    private View rightView;
    private View titleLineView;
    private String keyWord;
    /**
     * Entries of the page now on screen. showPage replaces them, and onResume builds its camera
     * bounds from them.
     */
    private List<SearchAddress> addresses;
    /**
     * Row of the current page that is drawn as checked, compared in ViewHolder.set. showPage
     * resets it to 0.
     */
    private int selectedIndex;
    /**
     * Set by setSelect and used by the route-line button, so the button does nothing until some
     * entry has been selected.
     */
    private SearchAddress selectedAddress;
    private boolean setWayPointMode = false;
    /**
     * Page number, starting at 1, used as the key into pagesByIndex.
     */
    private int currentPage = 1;
    /**
     * Pages already loaded, keyed by page number, so moving back and forward reuses them without a
     * new request.
     */
    private Map<Integer, List<SearchAddress>> pagesByIndex = new HashMap<>();
    private Marker currentLocationMarker, selectedMarker;
    /**
     * Markers for the current page in list order. Each marker's object holds the list index it was
     * built for.
     */
    private final List<Marker> poiMarkers = new ArrayList<>();
    /**
     * Fixed in onCreate and read by bindListeners to decide whether a load-more listener is
     * attached at all.
     */
    private boolean loadMoreEnabled = false;

    /**
     * One handler for the back, locate, zoom and route-line views, told apart by view id.
     */
    private final OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (R.id.iv_back == v.getId()) {
                LayerManager.get().pressMirrorBack();
            } else if (R.id.iv_location == v.getId()) {
                LocationInfo info;
                info = LocationProviderProxy.get().getCurrentLocation();
                // The location may be null. moveToLocation then skips the camera move but still
                // sets the map's centre point.
                moveToLocation(info);
            } else if (v.getId() == R.id.zoom_in) {
                MirrorMapView layerMapView = getMapView();
                // The map view may be absent, so the zoom is skipped.
                if (null == layerMapView) return;
                layerMapView.zoomIn();
            } else if (v.getId() == R.id.zoom_out) {
                MirrorMapView layerMapView = getMapView();
                if (null == layerMapView) return;
                layerMapView.zoomOut();
            }else if (R.id.tv_route_line == v.getId()) {
                // Acts on the entry last passed to setSelect, the same as a voice command does
                // through mvwSuccess.
                if(selectedAddress != null)
                onAddressChosen(selectedAddress);
            }
        }
    };
    private final Zoom2SpanRunnable zoomRunnable = new Zoom2SpanRunnable();
    /**
     * Swaps the zoom icons for their disabled-looking variants when the camera reaches a zoom
     * limit.
     */
    private final AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            L.v(TAG(), "onCameraChange() cameraPosition:" + cameraPosition);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            L.v(TAG(), "onCameraChangeFinish() cameraPosition:" + cameraPosition);
            if (getAMap() != null) {
                // Strictly between min and max zoom, both buttons show the normal icons. At or
                // above max, only zoom-in gets its _nc icon, and at or below min, only zoom-out
                // does. For example, with a range of 3 to 20, zoom 20 changes zoom-in and zoom 3
                // changes zoom-out.
                if (cameraPosition.zoom < getAMap().getMaxZoomLevel() && getAMap().getMinZoomLevel() < cameraPosition.zoom) {
                    zoomOutView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                    zoomInView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                } else if (cameraPosition.zoom >= getAMap().getMaxZoomLevel()) {
                    zoomInView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge_nc));
                    zoomOutView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                } else if (cameraPosition.zoom <= getAMap().getMinZoomLevel()) {
                    zoomOutView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen_nc));
                    zoomInView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                }
            }
        }
    };

    /**
     * Callbacks from each result row: the detail button and taps on the row itself.
     */
    private MirrorSearchResultItem.OnActionListener actionListener = new MirrorSearchResultItem.OnActionListener() {

        @Override
        public void onDetailClick(int index, @NonNull SearchAddress item) {
            // Home and company searches have no detail screen. ViewHolder.set also hides the
            // detail button for these types.
            if (searchType == 0 || searchType == 1) {
                L.d(TAG(), "cann't enter MirrorPoiDriver when search home or company !");
                return;
            }
            // Fetches the place's details, then opens MirrorPoiDriver for a result with request
            // code 0. Its RESULT_OK comes back through onLayerResult.
            MirrorBaseModel.searchPoiDetail(getContext(), item).doOnRequest(this::onRequest).subscribe(rjnn -> {
                PoiItemSearchResult poiItemSearchResult = rjnn.get();
                if (poiItemSearchResult != null) {
                    int resultCode = poiItemSearchResult.getCode();
                    Bundle bundle = new Bundle();
                    if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                        PoiItem poiItem = poiItemSearchResult.getPoiItem();
                        // On success, a missing PoiItem still opens the detail screen, flagged
                        // with isPoi false.
                        if (poiItem == null) {
                            bundle.putBoolean("isPoi", false);
                        } else {
                            bundle.putBoolean("isPoi", true);
                            bundle.putParcelable("data", poiItem);
                        }
                        bundle.putString("call_back_type", "MirrorSearchDetailDriver");
                        bundle.putBoolean("KEY_SHOW_NEARBY_SEARCH", getArguments().getBoolean("KEY_SHOW_NEARBY_SEARCH"));
                        bundle.putParcelable("parent_poi", item);
                        bundle.putInt("position", index);
                        bundle.putInt("search_type", searchType);
                        MirrorMapDriverManager manager = getDriverManager();
                        if (manager == null) {
                            return;
                        }
                        // The reply comes asynchronously, so the detail screen opens only if this
                        // driver is still on top. Otherwise the reply is dropped with a log.
                        if (manager.getTop() instanceof MirrorSearchDetailDriver) {
                            getDriverManager().startForResult(new MirrorPoiDriver(), bundle, 0);
                        } else {
                            L.d(TAG(), "cann't enter MirrorPoiDriver when top driver changed !");
                        }
                    } else {
                        // A code other than success turns into a toast naming the place, with a
                        // leading space before the name.
                        MirrorBaseModel.mirrorToastSearchResult(getContext(), resultCode, " " + item.getName());
                    }
                }
            });
        }

        private void onRequest(long n) throws Throwable {
        }

        @Override
        public void onDestinationClick(int index, @NonNull SearchAddress item) {
            // Tapping the row that is already selected opens its detail screen. Tapping another
            // row only moves the selection, the marker highlight and the camera.
            if (selectedIndex == index) {
                actionListener.onDetailClick(index, item);
                return;
            }
            setSelect(index, item);
            selectedIndex = index;
            // Redraws every row so the previously checked row loses its checked state.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Binds views, reads the arguments, builds page 1 and its markers, preselects the first entry,
     * picks the paging mode and adds the current-location marker. Click and map listeners are
     * bound later, in onResume.
     */
    @Override
    public void onCreate(@NonNull View view) {
        super.onCreate(view);
        changeCardConstrainRadio(view, R.id.v_left_bg);
        context = getContext();
        detailModel = new MirrorSearchDetailModel(this);
        selectedIndex = 0;
        leftBgView = view.findViewById(R.id.v_left_bg);
        titleView = view.findViewById(R.id.mirror_detail_title);
        backView = view.findViewById(R.id.iv_back);
        routeLineView = view.findViewById(R.id.tv_route_line);
        refreshLayout = view.findViewById(R.id.list_refresh);
        locationView = view.findViewById(R.id.iv_location);
        zoomInView = view.findViewById(R.id.zoom_in);
        zoomOutView = view.findViewById(R.id.zoom_out);
        recyclerView = view.findViewById(R.id.result_view);
        portTitleView = view.findViewById(R.id.bg_port_title);
        applyStatusBarMargin(portTitleView);
        contentView = view.findViewById(R.id.bg_content);
        titleLineView = view.findViewById(R.id.v_title_line);
        rightView = view.findViewById(R.id.v_right);
        // Vertical scrolling is always reported when no child is laid out yet, and otherwise left
        // to the default layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                int position = findFirstVisibleItemPosition();
                if (getChildAt(0) == null) {
                    return true;
                }
                return super.canScrollVertically();
            }
        });

        headerView = view.findViewById(R.id.header_refresh);
        footerView = view.findViewById(R.id.footer_loadmore);

        // The arguments are read without a null check, so this driver must be started with a
        // Bundle.
        Bundle arguments = getArguments();
        setWayPointMode = arguments.getBoolean(KEY_NEARBY_SET_WAY_POINT, false);
        // -1 when absent. That value gets the default go-here label and follows the general route
        // path in onAddressChosen.
        searchType = arguments.getInt("search_type", -1);

        if (searchType == 0) {
            routeLineView.setText(R.string.set_home);
        } else if (1 == searchType) {
            routeLineView.setText(R.string.set_company);
        } else if (9 == searchType) {
            routeLineView.setText(R.string.set_way_point);
        } else if(8 == searchType){
            routeLineView.setText(R.string.set_end_point);
        } else {
            routeLineView.setText(R.string.go_here);
        }
        SearchResultDriverData searchResultDriverData = arguments.getParcelable(KEY_SEARCH_DATA);
        if (searchResultDriverData != null) {
            keyWord = searchResultDriverData.getKeyWord();
            titleView.setText(keyWord);
            addresses = searchResultDriverData.getPoiItems();
            if (addresses != null && addresses.size() > 0) {
                // Only the first ten results form page 1, matching the ten markers drawn and the
                // ten-per-page requests. For example, 15 results keep entries 0 to 9.
                if (addresses.size() > 10) {
                    addresses = addresses.subList(0, 10);
                }
                pagesByIndex.put(currentPage, addresses);
            } else {
                // Empty or missing results still store an empty page 1, so
                // pagesByIndex.get(currentPage) is never null here.
                addresses = new ArrayList<>();
                pagesByIndex.put(currentPage, addresses);
            }
            showMarkers(addresses);
            if (adapter == null) {
                adapter = new ResultAdapter();
            }
            // The adapter is given the same list that is cached for page 1.
            adapter.set(pagesByIndex.get(currentPage));
            recyclerView.setAdapter(adapter);
            // Preselects the first entry only when there is one, because setSelect reads element
            // 0.
            if (!addresses.isEmpty()) {
                setSelect(0, pagesByIndex.get(currentPage).get(0));
            }
            //初始化加载更多
            if (searchType == 2) {
                // Nearby search always allows further pages.
                loadMoreEnabled = true;
                refreshLayout.setEnableLoadMore(true);
            } else if (9 == searchType) {
                // For way points, paging follows the KEY_NEARBY_SET_WAY_POINT flag.
                loadMoreEnabled = setWayPointMode;
            } else {
                loadMoreEnabled = addresses != null && addresses.size() > 10;
            }
            refreshLayout.setEnableLoadMore(loadMoreEnabled);
            // Pull-down is off on page 1. showPage turns it on for later pages, where it steps
            // back one page.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableAutoLoadMore(false);//是否在列表滚动到底自动加载更多
            if (OrientationManager.get().isPort(getContext())) {
                int length = pagesByIndex.get(currentPage).size();
                Resources resources = getResources();
                if (resources != null) {
                    // In portrait, a short list sizes the refresh layout to its rows. For example,
                    // 2 entries give it twice the L_2 dimension.
                    if (length < 3) {
                        refreshLayout.getLayoutParams().height = resources.getDimensionPixelSize(R.dimen.L_2) * length;
                    } else {
                        resources.getDimensionPixelOffset(R.dimen.mirror_search_detail_driver_port_content_height);
                    }
                }
            }
        }
        // The current-location marker is added once here, hidden and shown by setMarkersVisible,
        // and removed in onDestroy.
        LocationInfo currentInfo = LocationProviderProxy.get().getCurrentLocation();
        if (currentInfo == null) {
            MToast.show(R.string.current_location_has_failure);
        } else {
            AMap aMap = this.getAMap();
            if (null != aMap) {
                // An Activity context selects the phone position icon here, and the zoom buttons
                // are hidden below for that context.
                boolean isPhone = getContext() instanceof Activity;
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                isPhone ? R.drawable.theme_ivi_map_ic_position_phone : R.drawable.theme_ivi_map_ic_position)))
                        .position(currentInfo.point)
                        .zIndex(0.6f)
                        .visible(true);
                currentLocationMarker = aMap.addMarker(markerOptions);
            }
        }
        if (getContext() instanceof Activity) {
            zoomOutView.setVisibility(View.GONE);
            zoomInView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the given entry the selection. It restores the old checked marker to its normal icon
     * by its stored index, gives the marker at index the checked icon and raises it, then moves
     * the camera to it at zoom 14. It neither changes selectedIndex nor redraws the list; callers
     * do that.
     */
    public void setSelect(int index, SearchAddress address) {
        this.selectedAddress = address;
        if (selectedMarker != null) {
            Object object = selectedMarker.getObject();
            // Only markers built by showMarkers carry an Integer index, so other objects keep
            // their icon.
            if (object instanceof Integer) {
                int i = (Integer) object;
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), getNormalMarkerRes(i))));
                selectedMarker.setZIndex(0.6f);
            }
        }
        // An index past the end of the marker list leaves selectedMarker unchanged, and the camera
        // still moves to it.
        if (poiMarkers.size() > index) {
            Marker markerOption = poiMarkers.get(index);
            markerOption.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), getCheckedMarkerRes(index))));
            markerOption.setToTop();
            markerOption.setZIndex(0.6f);
            selectedMarker = markerOption;
        }
        if (selectedMarker != null) {
            AMap aMap = getAMap();
            if (aMap != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(selectedMarker.getPosition(), 14f);
                aMap.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Called on every onResume. The map listeners added here are removed in onPause, so they are
     * not attached twice. The refresh and load-more listeners are set again each time.
     */
    private void bindListeners() {
        backView.setOnClickListener(clickListener);
        locationView.setOnClickListener(clickListener);
        zoomOutView.setOnClickListener(clickListener);
        zoomInView.setOnClickListener(clickListener);
        routeLineView.setOnClickListener(clickListener);
        AMap aMap = getAMap();
        if (aMap != null) {
            aMap.addOnMarkerClickListener(markerClickListener);
            aMap.addOnCameraChangeListener(cameraChangeListener);
            L.d(TAG(), "addOnMarkerClickListener() " + AMap.OnMarkerClickListener.class.hashCode() + " mMarkerClickListener: " + markerClickListener);
        }
        // Pull-down steps back one page when the cache has it, for example from 2 to 1. It then
        // re-enables load more, so page 2 can be reached again from the cache.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            List<SearchAddress> addressList = pagesByIndex.get(currentPage - 1);
            if (addressList != null) {
                // currentPage is decremented before showPage because showPage selects the first
                // entry of pagesByIndex.get(currentPage).
                showPage(pagesByIndex.get(--currentPage), false);
                refreshLayout.setEnableLoadMore(true);
            }
            // The refresh animation is always finished, even when there is no previous page.
            refreshLayout1.finishRefresh();
        });
        // The listener is attached only when paging was allowed in onCreate.
        if (loadMoreEnabled) {
            refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
                // A network request is made only when the next page is not cached and the type is
                // nearby (2) or way point (9). The last two arguments are the next page number and
                // the page size of 10.
                if (pagesByIndex.get(currentPage + 1) == null) {
                    // 需要加载下一页
                    if (2 == searchType || searchType == 9) {
                        // Errors are handled in the subscriber so the load-more spinner is still
                        // finished.
                        MirrorBaseModel.queryByNearby(context, keyWord, 35000, currentPage + 1, 10)
                                .subscribe(rjnn -> {
                                    // The spinner is finished before the reply is examined, so
                                    // every success path stops it.
                                    refreshLayout1.finishLoadMore();
                                    PoiResultData data = rjnn.get();
                                    if (data == null) return;
                                    int code = data.getCode();
                                    if (code == AMapException.CODE_AMAP_SUCCESS) {
                                        List<SearchAddress> addresses1 = data.getAddresses();
                                        final int count = 10;
                                        // An empty reply shows a toast and leaves currentPage
                                        // unchanged.
                                        if (addresses1 == null || addresses1.isEmpty()) {
                                            MToast.show(getContext(), R.string.not_any_more);
                                        } else {
                                            if (addresses1.size() < count) {
                                                // The page is cached under the incremented number
                                                // before showPage, which reads the page for
                                                // currentPage.
                                                pagesByIndex.put(++currentPage, addresses1);
                                                showPage(addresses1, true);
                                            } else {
                                                pagesByIndex.put(++currentPage, addresses1);
                                                showPage(addresses1, true);
                                            }
                                        }
                                    } else {
                                        MirrorBaseModel.mirrorToastSearchResult(getContext(), code, keyWord);
                                    }
                                    // After page 2, forward paging is switched off. Pulling back
                                    // down to page 1 turns it on again.
                                    if (currentPage >= 2) {
                                        refreshLayout.setEnableLoadMore(false);
                                    }
                                }, e -> refreshLayout1.finishLoadMore());
                        return;
                    }
                }
                // The next page is cached: it is shown without a request, and currentPage moves to
                // it first.
                refreshLayout1.finishLoadMore();
                showPage(pagesByIndex.get(++currentPage), true);
                //当前页是最后一页隐藏加载
                if (currentPage >= 2) {
                    refreshLayout.setEnableLoadMore(false);
                }
            });
        }
    }

    /**
     * A whole-string match of either phrase in voiceCommandPattern clicks the route-line button,
     * the same as a tap. Any other text goes to the base handler.
     */
    @Override
    public boolean mvwSuccess(String result, IProcessInterceptor interceptor) {
        L.e(TAG(), "text === " + result);
        if (voiceCommandPattern.matcher(result).matches()) {
            // Posted to the button's view, so the click runs on that view's thread and not inside
            // the voice callback.
            routeLineView.post(() -> routeLineView.performClick());
            return true;
        }
        return super.mvwSuccess(result, interceptor);
    }

    /**
     * A tap on a result marker other than the selected one selects its entry. It swaps the icons,
     * updates the list through onClickMarker, then lets setSelect move the camera, and returns
     * true. Taps on the selected marker or on markers without an Integer object return false, so
     * the tap is not consumed.
     */
    private final AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Object markObj = marker.getObject();
            if (markObj instanceof Integer) {
                int position = (Integer) markObj;
                Object o = selectedMarker.getObject();
                if (o == null) {
                    return false;
                }
                int prePosition = (int) o;
                // The selected marker is compared by its stored index, not by identity.
                if (!Objects.equals(prePosition, position)) {
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), getNormalMarkerRes(prePosition))));
                    selectedMarker.setZIndex(0.6f);
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), getCheckedMarkerRes(position))));
                    marker.setZIndex(0.6f);
                    selectedMarker = marker;
                    onClickMarker(position);
                    if (null != adapter) {
                        SearchAddress address = adapter.getItemObject(position);
                        // The entry at the marker's index in the adapter is passed to setSelect,
                        // which also records it as selectedAddress.
                        setSelect(position, address);
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Brings the list in line with a marker tap: it marks the row, redraws all rows and scrolls
     * the row into view.
     */
    public void onClickMarker(int position) {
        selectedIndex = position;
        adapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Finishes a choice made by the route-line button, voice or a child screen. For types 0, 1, 9
     * and 8, the KEY_SHOW_NEARBY_SEARCH flag picks between saving or handing back the place and
     * returning it as plain data. Any other type records history and opens route selection.
     */
    private void onAddressChosen(@Nullable SearchAddress item) {
        boolean showNearbySearch = getArguments().getBoolean("KEY_SHOW_NEARBY_SEARCH");
        L.d(TAG(), "showNearbySearch = " + showNearbySearch + ",address = " + item);
        // Unless the button shows the way-point label, the chosen name is stored as the end-point
        // name on the location provider.
        if (item != null && routeLineView != null && getContext() != null && routeLineView.getText() != getContext().getText(R.string.set_way_point)) {
            L.d(TAG(), "onGoHereClick() address:" + item);
            LocationProviderProxy.get().setEndPointName(item.getName());
        }
        if (searchType == 0) {
            if (showNearbySearch) {
                onSetHome(item);
            } else {
                returnAddress(item);
            }
            return;
        } else if (1 == searchType) {
            if (showNearbySearch) {
                onSetCompany(item);
            }else {
                returnAddress(item);
            }
            return;
        } else if (9 == searchType) {
            if (showNearbySearch) {
                onSetWayPoint(item);
            }else {
                returnAddress(item);
            }
            return;
        } else if (8 == searchType) {
            //房间中选择目的地后返回 目的地
            if (showNearbySearch) {
                onSetRoomDestination(item);
            }else {
                returnAddress(item);
            }
            return;
        }

        // Route selection needs a starting point, so without a current location it shows a toast
        // and stops.
        LocationInfo currentInfo = LocationProviderProxy.get().getCurrentLocation();
        if (currentInfo == null) {
            MToast.show(getContext(), R.string.current_location_has_failure);
            return;
        }
        // History errors are mapped to 0, so this subscription does not fail. The route screen
        // opens right after, without waiting for the write.
        detailModel.addHistoryByPoi(context, item)
                .onErrorReturn(e -> 0)
                .subscribe(count -> {
                    RouteSelectDriverData routeSelectDriverData = new RouteSelectDriverData();
                    routeSelectDriverData.setStart(currentInfo.naviPoint);
                    routeSelectDriverData.setEnd(item.getExitNaviPoint());
                    routeSelectDriverData.setAddress(item.getName());
                });
        // The route runs from the current position to the place's exit point, and the place itself
        // is passed as the destination info.
        NaviLatLng exitNaviPoint = item.getExitNaviPoint();
        final Runnable runnable = () -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ROUTE_START", currentInfo.naviPoint);
            bundle.putParcelable("ROUTE_END", exitNaviPoint);
            bundle.putParcelable("ROUTE_DESTINATION_INFO", item);
            // The driver manager may already be gone, in which case no route screen opens.
            if (getDriverManager() != null) {
                getDriverManager().add(new MirrorRouteDriver(), bundle);
            }
        };
        runnable.run();
    }

    /**
     * Saves the place as home through BaseSearchModel. onSetHomeResult runs on each emission.
     */
    public void onSetHome(SearchAddress detailInfoDriverData) {
        BaseSearchModel.setHomeDestination(context, detailInfoDriverData)
                .subscribe(this::onSetHomeResult);
    }

    /**
     * Saves the place as company. onSetCompanyResult runs on each emission.
     */
    public void onSetCompany(SearchAddress detailInfoDriverData) {
        BaseSearchModel.setCompanyDestination(context, detailInfoDriverData)
                .subscribe(this::onSetCompanyResult);
    }

    /**
     * Hands the way point back to the caller under KEY_WAY_POINT and closes.
     */
    public void onSetWayPoint(SearchAddress wayPointInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_WAY_POINT", wayPointInfo);
        // Activity.RESULT_OK is the result code the caller checks for a chosen address.
        setResult(Activity.RESULT_OK, bundle);
        finish();
    }

    /**
     * Like onSetWayPoint, but uses the KEY_ROOM_DESTINATION key and also shows a success toast.
     */
    public void onSetRoomDestination(SearchAddress wayPointInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_ROOM_DESTINATION", wayPointInfo);
        setResult(Activity.RESULT_OK, bundle);
        MToast.show(R.string.set_address_success);
        finish();
    }

    /**
     * The emitted value is not read. It shows a toast, sets result code 110 with no data and
     * leaves through pressMirrorBack.
     */
    private void onSetCompanyResult(RxJavaNonNull rjnn) throws Throwable {
        MToast.show(R.string.set_address_success);
        setResult(110);
        LayerManager.get().pressMirrorBack();
    }

    /**
     * Same as the company path, but with result code 109.
     */
    private void onSetHomeResult(RxJavaNonNull rjnn) throws Throwable {
        MToast.show(R.string.set_address_success);
        setResult(109);
        LayerManager.get().pressMirrorBack();
    }

    /**
     * Returns the place under "data", the same key onLayerResult reads from a child's result.
     */
    private void returnAddress(SearchAddress poiWrap) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", poiWrap);
        setResult(Activity.RESULT_OK, bundle);
        finish();
    }

    @Override
    public boolean onLayerResult(int requestCode, int resultCode, @Nullable Bundle data) {
        // A RESULT_OK from a child (the POI detail screen) either goes straight into the same
        // choose-address flow, or is tagged with this driver's name and forwarded to the caller.
        if (resultCode == Activity.RESULT_OK) {
            if (getArguments().getBoolean("KEY_SHOW_NEARBY_SEARCH")) {
                // The child's choice is read from the "data" key, the key returnAddress also uses.
                onAddressChosen((SearchAddress) data.getParcelable("data"));
            } else {
                data.putString("call_back_type", "MirrorSearchDetailDriver");
                setResult(resultCode, data);
                finish();
            }
            return true;
        }
        // Any code other than RESULT_OK goes to the base handling.
        return super.onLayerResult(requestCode, resultCode, data);
    }

    /**
     * Called by showPage one second after a page change, which returns the list to its first row.
     */
    private void scrollToTop() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null)
            layoutManager.scrollToPosition(0);
    }

    /**
     * Removes result markers in three passes. First the selected marker, then every tracked
     * marker, then any marker the map reports on screen whose snippet is POI_MARKERS_SNIPPET. The
     * current-location marker has no snippet, so it stays.
     */
    private void clearMarkers() {
        if (null != selectedMarker) {
            selectedMarker.remove();
        }
        for (Marker marker : poiMarkers) {
            if (null != marker) {
                marker.remove();
            }
        }
        AMap aMap = getAMap();
        if (aMap != null) {
            List<Marker> markers = aMap.getMapScreenMarkers();
            if (markers != null) {
                L.d(TAG(), "remove totalSize = " + markers.size());
                for (Marker marker : markers) {
                    String logStr = "POI_MARKERS_SNIPPET";
                    if (TextUtils.equals(marker.getSnippet(), logStr)) {
                        marker.remove();
                    } else {
                        L.d(TAG(), "skip remove not poi markers");
                    }
                }
            }
        }
        // A final pass removes any tracked marker not yet removed, and then the list is emptied so
        // the next showMarkers starts fresh.
        for (Marker marker : poiMarkers) {
            if (null != marker && !marker.isRemoved()) {
                marker.remove();
            }
        }
        poiMarkers.clear();
    }

    /**
     * Removes every marker this driver added, including the current-location marker, which is also
     * dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearMarkers();
        if (currentLocationMarker != null) {
            currentLocationMarker.remove();
            currentLocationMarker = null;
        }
    }

    /**
     * Shows a page. It resets the selection to row 0, redraws markers and rows, enables pull-down
     * only after page 1, and selects the first entry of the cached page for currentPage. Callers
     * must cache the page and set currentPage first, and the page must not be empty. With
     * scrollTop, the list returns to the top after 1000 ms.
     */
    private void showPage(List<SearchAddress> addresses, boolean scrollTop) {
        selectedIndex = 0;
        this.addresses = addresses;
        showMarkers(addresses);
        adapter.set(addresses);
        adapter.notifyDataSetChanged();
        refreshLayout.setEnableRefresh(currentPage > 1);
        setSelect(0, pagesByIndex.get(currentPage).get(0));
        if (scrollTop) {
            recyclerView.postDelayed(this::scrollToTop, 1000);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Fills a row: checked when its position equals selectedIndex, detail button hidden for
         * home and company types, and the shared actionListener attached.
         */
        public void set(SearchAddress search, String distance, int position) {
            ((MirrorSearchResultItem) itemView).set(search, distance, position);
            ((MirrorSearchResultItem) itemView).setChecked(selectedIndex == position);
            boolean home = searchType == 0
                    || searchType == 1;
            ((MirrorSearchResultItem) itemView).setDetailVisibility(!home);
            ((MirrorSearchResultItem) itemView).setActionListener(actionListener);
        }
    }

    /**
     * Holds the page being shown and the user position captured when that page was set.
     */
    private class ResultAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<SearchAddress> addresses;
        /**
         * Taken in set(). It keeps its last value, or null, when no location is available then.
         */
        private LatLng userPoint;

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        public SearchAddress getItemObject(int position) {
            return addresses.get(position);
        }

        public void set(List<SearchAddress> addresses) {
            this.addresses = addresses;
            LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
            if (currentLocation != null) {
                this.userPoint = currentLocation.point;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are MirrorSearchResultItem views created in code, with one view type.
            MirrorSearchResultItem view = new MirrorSearchResultItem(parent.getContext());
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final SearchAddress poiWrap = addresses.get(position);
            String formatDistance = "";
            if (userPoint != null && poiWrap.getPoint() != null) {
                // The distance text stays empty unless both points and a context exist. The
                // distance is truncated to an int before formatting, so 1234.9 becomes 1234.
                double distance = MapUtil.calculateTowPointDistance(userPoint, poiWrap.getPoint());
                Context context = getContext();
                if (context != null) {
                    formatDistance = MapUtil.getFormatDistance(context, (int) distance);
                }
            }
            holder.set(poiWrap, formatDistance, position);
        }
    }

    /**
     * Voice zoom clicks the button, so it goes through the same click handler as a tap.
     */
    @Override
    public void onSpeechZoomIn() {
        if (null != zoomInView) {
            zoomInView.performClick();
        }
    }

    @Override
    public void onSpeechZoomOut() {
        if (null != zoomOutView) {
            zoomOutView.performClick();
        }
    }

    /**
     * moveToLocation calls these with true after centring on the user.
     */
    @Override
    public void onZoomInEnabled(boolean enabled) {
        if (null != zoomInView) {
            zoomInView.setEnabled(enabled);
        }
    }

    @Override
    public void onZoomOutEnabled(boolean enabled) {
        if (null != zoomOutView) {
            zoomOutView.setEnabled(enabled);
        }
    }

    /**
     * Does nothing here. The zoom icons are set by cameraChangeListener and onThemeChanged
     * instead.
     */
    @Override
    public void changeMapZoomImageView(int zoomVisibility, boolean enable) {

    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Landscape and portrait use different card backgrounds and button shapes. The optional
        // views are null-checked because not every one is set in both layouts.
        if (OrientationManager.get().isLand(getContext())) {
            if (leftBgView != null) {
                leftBgView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
            }
            routeLineView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_button));
        } else {
            if (portTitleView != null) {
                portTitleView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card4));
            }
            if (contentView != null) {
                contentView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card5));
            }
            routeLineView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_button_match_parent));
        }
        routeLineView.setTextColor(theme.color(R.color.c_t3));
        backView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        titleView.setTextColor(theme.color(R.color.c_t1));
        // Resets both zoom icons to their normal variants, whatever the zoom, until the next
        // finished camera change.
        zoomInView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
        zoomOutView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
        locationView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_location));
        headerView.onThemeChanged(theme);
        footerView.onThemeChanged(theme);
        if (titleLineView != null) {
            titleLineView.setBackgroundColor(theme.color(R.color.c_l));
        }
        if (adapter != null) {
            // Redraws the rows so they can pick up the new theme.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Frames the page's results with padding that keeps them clear of the panels, then binds
     * listeners and restores markers and the selection. The right panel's size is read directly,
     * so it is 0 before the first layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        final int rightWidth = rightView.getWidth();
        final int rightHeight = rightView.getHeight();
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;
        if (OrientationManager.get().isLand(getContext())) {
            // In landscape the left padding covers everything left of rightView. For example, a
            // container 1920 wide with rightView 1200 wide gives 720, with 120 dp above and below
            // and 80 dp on the right.
            paddingLeft = getContainerSize().width() - rightWidth;
            paddingBottom = DimenUtil.dp2PixelSize(getContext(), 120);
            paddingRight = DimenUtil.dp2PixelSize(getContext(), 80);
            paddingTop = paddingBottom;
        } else {
            paddingLeft = DimenUtil.dp2PixelSize(getContext(), 30);
            paddingTop = DimenUtil.dp2PixelSize(getContext(), 120);
            paddingRight = DimenUtil.dp2PixelSize(getContext(), 80);
            // In portrait, at 3 px per dp with a container 2000 high and rightView 1000 high, this
            // gives 2000 - (1000 + 360) + 240 = 880.
            paddingBottom = getContainerSize().height() - (rightHeight + paddingTop) + paddingRight;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < addresses.size(); i++) {
            boundsBuilder.include(addresses.get(i).getLatLng());
        }

        AMap aMap = getAMap();
        if (aMap != null) {
            L.d(TAG(), String.format("left:%s right:%s top:%s bottom:%s", paddingLeft, paddingRight, paddingTop, paddingBottom));
            // With two or more markers, the camera animates to the padded rectangle. Otherwise it
            // moves to the bounds with a plain 50 px padding.
            if (poiMarkers.size() > 1) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), paddingLeft, paddingRight, paddingTop, paddingBottom));
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
            }
        }
        // These later calls move the camera again: moveToLocation to the user at zoom 17, then
        // setSelect to the selected marker at zoom 14.
        moveToLocation(LocationProviderProxy.get().getCurrentLocation());
        bindListeners();
        setMarkersVisible(true);
        setSelect(selectedIndex, selectedAddress);

        if (getAMap() != null) {
            if (OrientationManager.get().isPort(getContext())) {
                // In portrait, the map logo is lifted by L_2 plus L_1 plus 4 dp.
                getAMap().getUiSettings().setLogoBottomMargin(DimenUtil.getDimensionPixelSize(getContext(), R.dimen.L_2)
                        + DimenUtil.getDimensionPixelSize(getContext(), R.dimen.L_1) + DimenUtil.dp2PixelSize(getContext(), 4));
            }
        }

        if (recyclerView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // markers may have been removed while paused; re-add them
        boolean isMarkRemove = false;
        for (Marker marker : poiMarkers) {
            if (marker.isRemoved()) {
                isMarkRemove = true;
                break;
            }
        }
        if (isMarkRemove) {
            if (null != addresses) {
                showMarkers(addresses);
                if (null != selectedAddress) {
                    // indexOf uses SearchAddress equality. -1 leaves the entry unselected.
                    int index = addresses.indexOf(selectedAddress);
                    if (index >= 0) {
                        setSelect(index, selectedAddress);
                    }
                }
            }
        }
        L.d(TAG(), "checkMarkAdd() isMarkRemove: " + isMarkRemove);
    }

    /**
     * Removes the map listeners that bindListeners added and hides every marker. onResume adds and
     * shows them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        AMap aMap = getAMap();
        if (null != aMap) {
            aMap.removeOnMarkerClickListener(markerClickListener);
            aMap.removeOnCameraChangeListener(cameraChangeListener);
            L.d(TAG(), "removeOnMarkerClickListener() mMarkerClickListener: " + markerClickListener);
        }
        setMarkersVisible(false);
    }

    /**
     * Covers the current-location marker, the selected marker and every tracked result marker.
     */
    private void setMarkersVisible(boolean visible) {
        Marker currentMarker = this.currentLocationMarker;
        Marker defaultMarker = this.selectedMarker;
        if (currentMarker != null) {
            currentMarker.setVisible(visible);
        }
        if (defaultMarker != null) {
            defaultMarker.setVisible(visible);
        }
        for (Marker marker : poiMarkers) {
            if (marker != null) {
                marker.setVisible(visible);
            }
        }
    }

    /**
     * Maps indexes 0 to 9 to the checked drawables _01 to _10. Any other index falls back to _01,
     * so index 12 gets _01.
     */
    private int getCheckedMarkerRes(int index) {
        switch (index) {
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
     * The normal-state twin of getCheckedMarkerRes, with the same index mapping and the same
     * fallback.
     */
    private int getNormalMarkerRes(int index) {
        switch (index) {
            case 0:
                return R.drawable.general_map_marker_search_result_normal_01;
            case 1:
                return R.drawable.general_map_marker_search_result_normal_02;
            case 2:
                return R.drawable.general_map_marker_search_result_normal_03;
            case 3:
                return R.drawable.general_map_marker_search_result_normal_04;
            case 4:
                return R.drawable.general_map_marker_search_result_normal_05;
            case 5:
                return R.drawable.general_map_marker_search_result_normal_06;
            case 6:
                return R.drawable.general_map_marker_search_result_normal_07;
            case 7:
                return R.drawable.general_map_marker_search_result_normal_08;
            case 8:
                return R.drawable.general_map_marker_search_result_normal_09;
            case 9:
                return R.drawable.general_map_marker_search_result_normal_10;
            default:
                return R.drawable.general_map_marker_search_result_normal_01;
        }
    }

    /**
     * Moves to info at zoom 17 and enables both zoom buttons when info is known. In every case, it
     * then posts a step that sets the map's centre point to the middle of the free area.
     */
    private void moveToLocation(LocationInfo info) {
        if (info != null) {
            LatLng endPoint = new LatLng(info.latitude, info.longitude);
            moveToPoint(endPoint, 17);
            onZoomInEnabled(true);
            onZoomOutEnabled(true);
        }

        final MirrorMapView mirrorMapView = getMapView();
        if (mirrorMapView != null) {
            mirrorMapView.post(() -> {
                AMap aMap = getAMap();
                if (aMap != null) {
                    final int mapWidth = mirrorMapView.getWidth();
                    final int mapHeight = mirrorMapView.getHeight();
                    if (OrientationManager.get().isLand(getContext())) {
                        if (rightView != null) {
                            final int rightWidth = rightView.getWidth();
                            L.d(TAG(), "moveToCenter() rightWidth: " + rightWidth);
                            if (rightWidth > 0) {
                                // Centre of rightView's strip. For example, a map 1920 wide with
                                // rightView 1200 wide gives x = 720 + 600 = 1320, and y is half
                                // the map height.
                                aMap.setPointToCenter(mapWidth - rightWidth + (rightWidth / 2), mapHeight / 2);

                            }
                        }
                    } else {
                        if (portTitleView != null && rightView != null) {
                            int portTitleHeight = portTitleView.getHeight();
                            // In portrait, the centre sits below the title by half of rightView's
                            // height. A total of 0 means nothing is laid out yet, so the centre is
                            // left as it was.
                            int height = portTitleHeight + rightView.getHeight() / 2;
                            if (height != 0) {
                                aMap.setPointToCenter(mapWidth / 2, height);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces all result markers with one per address that has a position. Each gets the normal
     * icon for its index, the snippet that clearMarkers looks for, and its index as object for the
     * click and select handlers. The bounds go to zoomRunnable, which runs now only when the map
     * has loaded.
     */
    private void showMarkers(List<SearchAddress> addresses) {
        clearMarkers();
        if (addresses == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < addresses.size(); i++) {
            SearchAddress poiWrap = addresses.get(i);
            LatLng endPoint = poiWrap.getLatLng();
            builder.include(endPoint);
            if (endPoint != null) {
                AMap aMap = getAMap();
                if (aMap != null) {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    getNormalMarkerRes(i))))
                            .position(endPoint)
                            .zIndex(0.6f)
                            .visible(true);
                    Marker marker = aMap.addMarker(markerOptions);
                    marker.setObject(i);
                    marker.setSnippet("POI_MARKERS_SNIPPET");
                    // No info window opens when the marker is tapped.
                    marker.setInfoWindowEnable(false);
                    poiMarkers.add(marker);
                }
            }
        }
        final boolean mapLoaded = isMapLoaded();
        L.d(TAG(), "onMapLoaded() ->>>> isMapLoaded: " + mapLoaded + ", addresses = " + addresses.size());
        zoomRunnable.setBounds(builder.build());
        if (mapLoaded) {
            zoomRunnable.run();
        }
    }

    @Override
    public String TAG() {
        return "MirrorSearchDetailDriver";
    }

    @Override
    public int getLayoutId() {
        // The layout is picked from the orientation at inflation time.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.driver_mirror_search_detail_land;
        }
        return R.layout.driver_mirror_search_detail_port;
    }

    // zoom to latLng Span
    private class Zoom2SpanRunnable implements Runnable {
        /**
         * Bounds from the latest showMarkers call. Each call replaces them, so a delayed fit uses
         * the newest page.
         */
        private LatLngBounds mBounds;

        void setBounds(LatLngBounds bounds) {
            mBounds = bounds;
        }

        /**
         * Fits the camera once rightView has a size. If it is already laid out, the fit runs 100
         * ms later. Otherwise it waits for the next global layout.
         */
        @Override
        public void run() {
            final int rightWidth = rightView.getWidth();
            final int rightHeight = rightView.getHeight();
            L.d(TAG(), "zoom2Span() width: " + rightWidth + " height: " + rightHeight);
            if (rightWidth > 0 && rightHeight > 0) {
                rightView.postDelayed(this::fitBoundsToView, 100);
                return;
            }
            rightView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so it fits once and not on every later
                    // layout.
                    rightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    fitBoundsToView();
                }
            });
        }

        /**
         * Uses the same padding rules as onResume. It animates only with two or more markers, and
         * a single marker is left to setSelect's zoom-14 move.
         */
        private void fitBoundsToView() {
            L.d(TAG(), "draw: ");
            int paddingLeft;
            int paddingTop;
            int paddingRight;
            int paddingBottom;
            final int rightWidth = rightView.getWidth();
            final int rightHeight = rightView.getHeight();
            if (OrientationManager.get().isLand(getContext())) {
                paddingLeft = getContainerSize().width() - rightWidth;
                paddingBottom = DimenUtil.dp2PixelSize(getContext(), 120);
                paddingRight = DimenUtil.dp2PixelSize(getContext(), 80);
                paddingTop = paddingBottom;
            } else {
                paddingLeft = DimenUtil.dp2PixelSize(getContext(), 30);
                paddingTop = DimenUtil.dp2PixelSize(getContext(), 120);
                paddingRight = DimenUtil.dp2PixelSize(getContext(), 80);
                paddingBottom = getContainerSize().height() - (rightHeight + paddingTop) + paddingRight;
            }

            AMap aMap = getAMap();
            if (aMap != null) {
                L.d(TAG(), String.format("left:%s right:%s top:%s bottom:%s", paddingLeft, paddingRight, paddingTop, paddingBottom) + " mPoiMarkers.size():" + poiMarkers.size());
                if (poiMarkers.size() > 1) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(mBounds, paddingLeft, paddingRight, paddingTop, paddingBottom));
                }
            }
        }
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"navigation_result_list"};
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @NonNull
    @Override
    public List<String> getMvwWords() {
        // The phrase registered for voice. mvwSuccess matches recognised text against
        // voiceCommandPattern.
        return Arrays.asList("去这里");
    }

    /**
     * Two phrases, each of which must match the whole recognised text, not a part of it.
     */
    private static final Pattern voiceCommandPattern = Pattern.compile("去这里|查看路线");

}
