/*
 * Shows a portrait map card for one selected place, which can come from a `PoiItem`,
 * `LocationInfo`, `Destination`, favorite or search `SearchAddress`, or a bare `LatLng`. Each
 * setter stores its source and clears most of the others, so one source is normally active. The
 * go-here button, the nearby-search button and `reportExpandShow` each test these fields in a
 * fixed priority order and pass the first non-null one to `mActionListener`. A POI's sub-POIs fill
 * a three-column grid that can be expanded. `setPoiItem`, `setLocationInfo` and `setSearchAddress`
 * look the address up in favorites and report a match through `onFavoriteStatusChanged`.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.SubPoiItem;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.layer.adapter.MirrorPoiAdapter;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DensityUtils;
import net.fennora.sytaren.utils.DisposedObserver;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.RxJavaNonNull;

public class MirrorMapPoiCardNewPort extends MirrorMapPoiCard implements MirrorPoiAdapter.OnSubPoiItemListener {
    /**
     * Final and only changed in place (clear/addAll), so the list given to the adapter at
     * construction stays the same object the adapter reads.
     */
    private final List<SubPoiItem> subPois = new ArrayList<>();
    private final MirrorPoiAdapter adapter;
    private PoiItem poiItem;
    private Destination destination;
    private SearchAddress searchAddress;
    private SearchAddress favoriteAddress;
    /**
     * Sub-POI the user picked in the grid; when non-null, go-here and `reportExpandShow` use it
     * instead of the parent POI's own point.
     */
    private SubPoiItem subPoiItem;
    /**
     * Unlike the other sources, this is not cleared by `setPoiItem`, `setDestination`,
     * `setFavorite`, `setLocationInfo` or `setSearchAddress`, but every click path tests it last,
     * so it only takes effect when all other sources are null.
     */
    private LatLng latLng;

    private View rootView;
    private ViewGroup subPoiLayout;
    private TextView goHereText;
    private RecyclerView recyclerView;
    private ImageView expandView;
    private RecyclerView.ItemDecoration itemDecoration;
    private ImageView nearbySearchView;
    private LocationInfo locationInfo;

    public MirrorMapPoiCardNewPort(Context context) {
        this(context, null);
    }

    public MirrorMapPoiCardNewPort(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorMapPoiCardNewPort(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.mirror_map_poi_card_new_port, this);
        rootView = findViewById(R.id.v_root);
        goHereText = findViewById(R.id.tv_go_here);
        subPoiLayout = findViewById(R.id.ll_sub_poi);
        recyclerView = findViewById(R.id.recycler_view);
        expandView = findViewById(R.id.iv_expand);
        // The handler reads `adapter` only when clicked, so it may be registered before `adapter`
        // is assigned below.
        expandView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Toggles between the collapsed and full grid, then swaps the icon; only expanding
                // counts as a user operation for the listener.
                adapter.setShowAll(!adapter.getShowAll());
                adapter.notifyDataSetChanged();
                Theme mapTheme = ThemeManager.get().getMapTheme();
                if (adapter.getShowAll()) {
                    expandView.setImageDrawable(mapTheme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_packup));
                    if (mActionListener != null) {
                        mActionListener.onUserOperating();
                    }
                } else {
                    expandView.setImageDrawable(mapTheme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_open));
                }
            }
        });
        adapter = new MirrorPoiAdapter(context, subPois, 3);
        adapter.setListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Adds an 8 dp left gap to every cell except the first column: with three columns,
        // positions 0 and 3 get 0 while 1, 2 and 4 get 8 dp.
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position % 3 == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = DensityUtils.dpToPx(context, 8);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        goHereText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mActionListener == null) {
                    return;
                }
                // Priority order: POI (with selected sub-POI if any), location info, destination,
                // favorite, search address, then `latLng`. After `setLocationInfo` both
                // `locationInfo` and a derived `searchAddress` are set, and `locationInfo` wins
                // here.
                if (poiItem != null) {
                    if (subPoiItem != null) {
                        mActionListener.onGoHereClick(poiItem, subPoiItem);
                    } else {
                        mActionListener.onGoHereClick(poiItem);
                    }
                } else if (locationInfo != null) {
                    mActionListener.onGoHereClick(locationInfo);
                } else if (destination != null) {
                    mActionListener.onGoHereClick(destination);
                } else if (favoriteAddress != null) {
                    mActionListener.onGoHereClick(favoriteAddress);
                } else if (searchAddress != null) {
                    mActionListener.onGoHereClick(searchAddress);
                } else if (latLng != null) {
                    mActionListener.onGoHereClick(latLng);
                }
            }
        });
        nearbySearchView = findViewById(R.id.iv_nearbySearch);
        nearbySearchView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Checks a different order from go-here: there is no `locationInfo` or
                // `destination` branch, so a location card searches around the `searchAddress`
                // that `setLocationInfo` derived, and a destination card hides this button.
                if (poiItem != null) {
                    mActionListener.onNearbySearch(poiItem);
                } else if (searchAddress != null) {
                    mActionListener.onNearbySearch(searchAddress);
                } else if (favoriteAddress != null) {
                    mActionListener.onNearbySearch(favoriteAddress);
                } else if (latLng != null) {
                    mActionListener.onNearbySearch(latLng);
                }
            }
        });
    }

    /**
     * Nearby-search visibility is refreshed on every call, but the root is shown and the report
     * scheduled only when the card was hidden, so repeated calls while visible do not report
     * again.
     */
    @Override
    public void display() {
        nearbySearchView.setVisibility(isShowNearbySearch() ? VISIBLE : GONE);
        if (!isDisplay()) {
            rootView.setVisibility(VISIBLE);
            MVWPresenter.getInstance().updatePageDomain();
            // Posted with a 60 ms delay, so the hit rect and source fields are read then, not at
            // this call.
            postDelayed(this::reportExpandShow, 60);
        }
    }

    /**
     * Resolves the card's coordinates with the same priority as go-here, but without `latLng`.
     * Both values start at 0 and are reported only when strictly positive, so a source without a
     * point (or `latLng` alone) produces no `onExpandShow` call.
     */
    private void reportExpandShow() {
        if (mActionListener == null) {
            return;
        }
        double latitude = 0d;
        double longitude = 0d;
        if (poiItem != null) {
            LatLonPoint latLonPoint;
            if (subPoiItem != null) {
                latLonPoint = subPoiItem.getLatLonPoint();
            } else {
                latLonPoint = poiItem.getLatLonPoint();
            }
            if (latLonPoint != null) {
                latitude = latLonPoint.getLatitude();
                longitude = latLonPoint.getLongitude();
            }
        } else if (locationInfo != null) {
            NaviLatLng naviPoint = locationInfo.naviPoint;
            if (naviPoint != null) {
                latitude = naviPoint.getLatitude();
                longitude = naviPoint.getLongitude();
            }
        } else if (destination != null) {
            LatLng point = destination.getPoint();
            if (point != null) {
                latitude = point.latitude;
                longitude = point.longitude;
            }
        } else if (favoriteAddress != null) {
            LatLonPoint point = favoriteAddress.getPoint();
            if (point != null) {
                latitude = point.getLatitude();
                longitude = point.getLongitude();
            }
        } else if (searchAddress != null) {
            LatLonPoint point = searchAddress.getPoint();
            if (point != null) {
                latitude = point.getLatitude();
                longitude = point.getLongitude();
            }
        }
        L.d("MirrorMapPoiCard", "callbackExpandShow() latitude:" + latitude + " longitude:" + longitude);
        if (latitude > 0 && longitude > 0) {
            Rect rect = new Rect();
            // Fills `rect` with this view's bounds in its parent's coordinates, handed to the
            // listener together with the point.
            getHitRect(rect);
            mActionListener.onExpandShow(rect, latitude, longitude);
        }
    }

    @Override
    public PoiItem getPoiItem() {
        return poiItem;
    }

    @Override
    public void hidden() {
        super.hidden();
        // Only hides the root if visible, so `display` will treat the next show as a fresh one and
        // report again.
        if (isDisplay()) {
            rootView.setVisibility(GONE);
        }
    }

    @Override
    public boolean isDisplay() {
        return rootView.getVisibility() == VISIBLE;
    }

    /**
     * Detaches listeners, the adapter and the decoration and drops `recyclerView`.
     * `setDestination` and `setFavorite` call `recyclerView.setVisibility` and `setPoiItem` may
     * too, so this must be the last call on the card.
     */
    @Override
    public void onDestroy() {
        expandView.setOnClickListener(null);
        nearbySearchView.setOnClickListener(null);
        goHereText.setOnClickListener(null);
        adapter.setListener(null);
        recyclerView.setAdapter(null);
        recyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = null;
        recyclerView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null POI or sub-POI clears the selection and still notifies the listener with a null
     * address; otherwise the pair is converted to a `SearchAddress` for the listener, and the
     * sub-POI stays selected for go-here.
     */
    @Override
    public void onSubPoiItemSelected(SubPoiItem subPoiItem, int position) {
        if (poiItem == null || subPoiItem == null) {
            this.subPoiItem = null;
            mActionListener.onSubPoiItemClick(null, position);
            L.e("MirrorMapPoiCard", "poiItem or subItem is null");
            return;
        }
        this.subPoiItem = subPoiItem;
        SearchAddress address = SearchResultUtil.convert(poiItem, subPoiItem);
        mActionListener.onSubPoiItemClick(address, position);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card5));
        goHereText.setTextColor(theme.color(R.color.c_t3));
        nearbySearchView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_input_ic_search_new));
        // The go-here background depends on orientation at theme time, so a rotation without a
        // theme change keeps the old background.
        if (OrientationManager.get().isLand(getContext())) {
            goHereText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_button));
        } else {
            goHereText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_route_button_start_navi_port));
        }
        // Picks the expand icon from the adapter's current state so it matches what the click
        // handler would have set.
        if (adapter.getShowAll()) {
            expandView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_packup));
        } else {
            expandView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_open));
        }
        adapter.notifyItemRangeChanged(0, subPois.size());
        expandView.setBackground(theme.drawable(getContext(), R.drawable.theme_mirror_poi_item));
        adapter.notifyDataSetChanged();
    }

    /**
     * Expects a non-null destination, since `getPoint` is called on it; a missing point is only
     * logged, and `reportExpandShow` will then send nothing.
     */
    @Override
    public void setDestination(Destination destination) {
        locationInfo = null;
        searchAddress = null;
        favoriteAddress = null;
        poiItem = null;
        subPois.clear();
        subPoiItem = null;
        adapter.setSubPoiItem(null);
        adapter.setShowAll(false);
        recyclerView.setVisibility(GONE);
        expandView.setVisibility(GONE);

        this.destination = destination;
        nearbySearchView.setVisibility(GONE);
        L.d("MirrorMapPoiCard", "setDestination() " + destination);
        if (destination.getPoint() == null) {
            L.e("MirrorMapPoiCard", "setDestination() point null");
        }
    }

    @Override
    public void setFavorite(SearchAddress favoriteAddress) {
        locationInfo = null;
        searchAddress = null;
        destination = null;
        poiItem = null;
        subPois.clear();
        subPoiItem = null;
        adapter.setSubPoiItem(null);
        adapter.setShowAll(false);
        recyclerView.setVisibility(GONE);
        expandView.setVisibility(GONE);

        this.favoriteAddress = favoriteAddress;
        nearbySearchView.setVisibility(GONE);
        L.d("MirrorMapPoiCard", "setFavorite() " + favoriteAddress);
        favoriteAddress.setFavorite(true);
    }

    /**
     * Does not touch the adapter, grid or expand views, so whatever sub-POI UI was visible stays
     * until another setter hides it.
     */
    @Override
    public void setLatLng(LatLng latLng) {
        locationInfo = null;
        destination = null;
        favoriteAddress = null;
        poiItem = null;
        searchAddress = null;
        subPoiItem = null;
        // The other sources are cleared so latLng is the active one; the sub-POI list keeps its
        // contents.
        this.latLng = latLng;
    }

    /**
     * Hides the whole sub-POI block rather than the grid and expand views individually.
     * `searchAddress` is derived from the info so nearby search and the favorites lookup have an
     * address to use.
     */
    @Override
    public void setLocationInfo(LocationInfo info) {
        favoriteAddress = null;
        destination = null;
        poiItem = null;
        subPois.clear();
        subPoiItem = null;
        adapter.setSubPoiItem(null);
        adapter.setShowAll(false);
        subPoiLayout.setVisibility(GONE);

        this.locationInfo = info;
        L.d("MirrorMapPoiCard", "setLocationInfo() " + info);
        searchAddress = SearchResultUtil.convert(info);
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress).subscribe(new SearchSubscribe());
    }

    /**
     * Expects a non-null `poiItem`. Re-setting the same POI id only clears the sub-POI selection
     * and returns; sources, grid and the favorites lookup stay as they were.
     */
    @Override
    public void setPoiItem(PoiItem poiItem) {
        if (null != this.poiItem && TextUtils.equals(this.poiItem.getPoiId(), poiItem.getPoiId())) {
            subPoiItem = null;
            adapter.setSubPoiItem(null);
            adapter.notifyDataSetChanged();
            L.d("MirrorMapPoiCard", "click same poi item");
            return;
        }
        this.poiItem = poiItem;

        locationInfo = null;
        destination = null;
        favoriteAddress = null;

        L.d("MirrorMapPoiCard", "setPoiItem() " + poiItem);
        searchAddress = SearchResultUtil.convert(poiItem);

        subPoiItem = null;
        adapter.setSubPoiItem(null);
        adapter.setShowAll(false);
        expandView.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_open));

        // This local shadows the field; `this.subPois` is the adapter's list.
        List<SubPoiItem> subPois = poiItem.getSubPois();
        if (subPois != null && !subPois.isEmpty()) {
            L.d("MirrorMapPoiCard", "subPois.size:" + subPois.size());
            this.subPois.clear();
            this.subPois.addAll(subPois);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(VISIBLE);
            subPoiLayout.setVisibility(VISIBLE);
            // The expand button appears only when there are more than three sub-POIs, i.e. more
            // than one grid row: 5 entries show it, 3 hide it.
            if (this.subPois.size() > 3) {
                expandView.setVisibility(VISIBLE);
            } else {
                expandView.setVisibility(GONE);
            }
        } else {
            L.d("MirrorMapPoiCard", "PoiItem subPois is empty");
            subPoiLayout.setVisibility(GONE);
        }
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress).subscribe(new SearchSubscribe());
    }

    @Override
    public void setSearchAddress(SearchAddress searchAddress) {
        poiItem = null;
        locationInfo = null;
        destination = null;
        favoriteAddress = null;
        this.searchAddress = searchAddress;

        subPoiItem = null;
        adapter.setSubPoiItem(null);
        adapter.setShowAll(false);
        subPoiLayout.setVisibility(GONE);
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress).subscribe(new SearchSubscribe());
    }

    @Override
    public void setSearchType(int searchType) {
        super.setSearchType(searchType);
        if (searchType == 0) {
            goHereText.setText(R.string.set_home);
        } else if (1 == searchType) {
            goHereText.setText(R.string.set_company);
        } else if (9 == searchType) {
            goHereText.setText(R.string.set_way_point);
        } else if (8 == searchType) {
            goHereText.setText(R.string.set_end_point);
        } else {
            goHereText.setText(R.string.go_here);
        }
    }

    /**
     * Reports only a non-null address from the lookup, always with status true, and only if a
     * listener is set; no path here reports a non-favorite state.
     */
    private class SearchSubscribe extends DisposedObserver<RxJavaNonNull<SearchAddress>> {
        @Override
        public void onNext(RxJavaNonNull<SearchAddress> t) {
            SearchAddress address = t.get();
            if (mActionListener != null && address != null) {
                mActionListener.onFavoriteStatusChanged(address, true);
            }
        }
    }
}
