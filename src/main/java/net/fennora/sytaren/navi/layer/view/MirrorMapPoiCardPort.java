/*
 * Portrait map card for one selected place: a POI with an optional grid of sub-POIs, a location, a
 * saved destination, a favorite, a search address or a bare coordinate. Each setter stores its
 * source, clears most of the others and fills the name, district and distance text. The "go here",
 * favorite and nearby-search handlers each walk the source fields in a fixed priority order,
 * starting with the POI. Favorite state arrives from asynchronous BaseSearchModel lookups and
 * always passes through updateFavoriteIcon, which redraws the icon and records the stored favorite
 * that later decides between adding and removing. display() reveals the card, then reports its
 * bounds and the place's coordinates to the action listener.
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

import net.fennora.sytaren.common.base.mirror.MToast;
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

/**
 * 竖版地图搜索POI卡片
 */
public class MirrorMapPoiCardPort extends MirrorMapPoiCard implements MirrorPoiAdapter.OnSubPoiItemListener {

    private TextView nameText;
    private TextView districtText;
    private TextView distanceText;
    private TextView goHereText;
    private ImageView nearbySearchImage;
    private ImageView favoriteImage;
    private ViewGroup subPoiContainer;
    /**
     * Backing list shared with the adapter; it is changed in place and then the adapter is
     * notified, so the list object itself must never be replaced.
     */
    private final List<SubPoiItem> subPoiItems = new ArrayList<>();
    private ImageView expandImage;
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * The stored favorite record for the place currently shown, or null when it is not saved. Only
     * updateFavoriteIcon writes it; a favorite click removes it when non-null and adds one when
     * null.
     */
    private SearchAddress favorite;

    /**
     * Content sources for the card. The setters clear most of the others, but not all (latLng and
     * searchAddress can survive), so every consumer checks them in its own fixed priority order.
     */
    private PoiItem poiItem;
    private SubPoiItem subPoiItem;
    private LatLng latLng;
    private LocationInfo locationInfo;
    private Destination destination;
    /**
     * The place handed in through setFavorite, used as content. It is distinct from the favorite
     * field above, which reflects the stored record.
     */
    private SearchAddress favoriteAddress;
    private SearchAddress searchAddress;
    private View rootView;
    private final MirrorPoiAdapter adapter;

    public MirrorMapPoiCardPort(Context context) {
        this(context, null);
    }

    public MirrorMapPoiCardPort(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorMapPoiCardPort(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.mirror_map_poi_card_port, this);
        rootView = findViewById(R.id.v_root);
        nameText = findViewById(R.id.tv_name);
        districtText = findViewById(R.id.tv_district);
        distanceText = findViewById(R.id.tv_distance);
        goHereText = findViewById(R.id.tv_go_here);
        subPoiContainer = findViewById(R.id.ll_sub_poi);
        recyclerView = findViewById(R.id.recycler_view);

        expandImage = findViewById(R.id.iv_expand);
        // Toggles the grid between its collapsed form and every sub-POI. The adapter is read only
        // when clicked, after the constructor has assigned it. The listener is told the user is
        // operating only when the grid expands.
        expandImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                adapter.setShowAll(!adapter.getShowAll());
                adapter.notifyDataSetChanged();
                Theme theme = ThemeManager.get().getMapTheme();
                if (adapter.getShowAll()) {
                    expandImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_packup));
                    if (mActionListener != null) {
                        mActionListener.onUserOperating();
                    }
                } else {
                    expandImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_open));
                }
            }
        });

        // The 3 passed here, the grid span, the item decoration's % 3 and the > 3 check in
        // setPoiItem all describe the same row width and must change together.
        adapter = new MirrorPoiAdapter(context, subPoiItems, 3);
        adapter.setListener(this);
        // 每行3个
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Adds an 8 dp left gap to every column except the first. For example, positions 0, 3 and
        // 6 get 0, while 1, 2, 4 and 5 get 8 dp.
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

        // Priority is POI (with the selected sub-POI if any), then location, destination,
        // favorite, search address and finally latLng. The POI must come first because setPoiItem
        // also fills searchAddress. Nothing happens when there is no listener or every source is
        // null.
        goHereText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mActionListener != null) {
                    // 存在POI，进行POI子POI去处的点击事件
                    if (poiItem != null) {
                        if (subPoiItem != null) {
                            mActionListener.onGoHereClick(poiItem, subPoiItem);
                        } else {
                            mActionListener.onGoHereClick(poiItem);
                        }
                        return;
                    }

                    if (locationInfo != null) {
                        mActionListener.onGoHereClick(locationInfo);
                        return;
                    }

                    if (destination != null) {
                        mActionListener.onGoHereClick(destination);
                        return;
                    }

                    if (favoriteAddress != null) {
                        mActionListener.onGoHereClick(favoriteAddress);
                        return;
                    }

                    if (searchAddress != null) {
                        mActionListener.onGoHereClick(searchAddress);
                        return;
                    }

                    if (latLng != null) {
                        mActionListener.onGoHereClick(latLng);
                    }
                }
            }
        });

        favoriteImage = findViewById(R.id.iv_favorite);
        favoriteImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Builds the address to save from the current source. A destination or bare latLng
                // yields nothing unless a searchAddress remains, so no add call is made in that
                // case.
                if (favorite == null) {
                    SearchAddress favoriteAddress = null;
                    if (poiItem != null) {
                        if (subPoiItem != null) {
                            favoriteAddress = SearchResultUtil.convert(poiItem, subPoiItem);
                        } else {
                            favoriteAddress = SearchResultUtil.convert(poiItem);
                        }
                    } else if (locationInfo != null) {
                        favoriteAddress = SearchResultUtil.convert(locationInfo);
                    } else if (MirrorMapPoiCardPort.this.favoriteAddress != null) {
                        favoriteAddress = MirrorMapPoiCardPort.this.favoriteAddress;
                    } else if (searchAddress != null) {
                        favoriteAddress = searchAddress;
                    }
                    if (favoriteAddress != null) {
                        SearchAddress address = favoriteAddress;
                        BaseSearchModel.addFavorite(getContext(), address).subscribe(new DisposedObserver<Integer>() {
                            @Override
                            public void onNext(Integer integer) {
                                // A positive result is taken as the new record's id. It is written
                                // onto the address before that address becomes the stored
                                // favorite. A result of zero or less only logs.
                                if (integer > 0) {
                                    address.set_id(integer);
                                    updateFavoriteIcon(address, ThemeManager.get().getMapTheme());
                                    MToast.show(getContext(), R.string.favorite_success_4);
                                    if (mActionListener != null) {
                                        mActionListener.onFavoriteStatusChanged(address, true);
                                    }
                                } else {
                                    L.d("MirrorMapPoiCard", "addFavorite failure ret: " + integer);
                                }
                            }
                        });
                    }
                } else {
                    // The field is captured in a local because updateFavoriteIcon(null) clears it
                    // before the listener is told. The local keeps the removed record for
                    // onFavoriteStatusChanged.
                    SearchAddress favorite = MirrorMapPoiCardPort.this.favorite;
                    BaseSearchModel.removeFavorite(getContext(), MirrorMapPoiCardPort.this.favorite).subscribe(new DisposedObserver<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            updateFavoriteIcon(null, ThemeManager.get().getMapTheme());
                            MToast.show(getContext(), R.string.cancel_favorite_4);
                            if (mActionListener != null) {
                                mActionListener.onFavoriteStatusChanged(favorite, false);
                            }
                        }
                    });
                }
            }
        });
        nearbySearchImage = findViewById(R.id.iv_nearbySearch);
        // Checks the POI, then searchAddress, then the favorite. A location card is covered
        // through searchAddress, which setLocationInfo fills; a destination card has this button
        // hidden.
        nearbySearchImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (poiItem != null) {
                    mActionListener.onNearbySearch(poiItem);
                } else if (searchAddress != null) {
                    mActionListener.onNearbySearch(searchAddress);
                } else {
                    if (favoriteAddress != null) {
                        mActionListener.onNearbySearch(favoriteAddress);
                    }
                }
            }
        });
    }

    @Override
    public void display() {
        // The nearby-search button is refreshed on every call. The rest runs only on the
        // transition from hidden to shown. The 60 ms delay makes the bounds be read after the
        // visibility change, not in the same call.
        nearbySearchImage.setVisibility(isShowNearbySearch() ? View.VISIBLE : View.GONE);
        if (!isDisplay()) {
            rootView.setVisibility(VISIBLE);
            MVWPresenter.getInstance().updatePageDomain();
            postDelayed(this::callbackExpandShow2, 60);
        }
    }

    /**
     * Uses the same source priority as "go here", preferring the sub-POI's point. latLng is not
     * consulted. Missing points leave the 0 defaults, and the card reports only when both values
     * are above 0, so a point at (39.9, 116.4) is reported while (0, 0) is not.
     */
    private void callbackExpandShow2() {
        if (mActionListener != null) {
            double latitude = 0, longitude = 0;
            if (poiItem != null) {
                LatLonPoint latLonPoint = null;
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
                // getHitRect gives the card's bounds in its parent's coordinates, which the
                // listener pairs with the point.
                getHitRect(rect);
                mActionListener.onExpandShow(rect, latitude, longitude);
            }
        }
    }

    @Override
    public void hidden() {
        // The parent's hidden() runs first. Only the inner root is hidden, matching how isDisplay
        // judges visibility.
        super.hidden();
        if (isDisplay()) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public PoiItem getPoiItem() {
        return poiItem;
    }

    @Override
    public boolean isDisplay() {
        // Visibility is judged by the inner root view, which display() and hidden() toggle, not by
        // this view itself.
        return rootView.getVisibility() == VISIBLE;
    }

    @Override
    public void onDestroy() {
        // Detaches every listener and the adapter. Because recyclerView becomes null, the setters
        // that touch it (setDestination, setFavorite, and setPoiItem with sub-POIs) must not be
        // called afterwards.
        expandImage.setOnClickListener(null);
        nearbySearchImage.setOnClickListener(null);
        favoriteImage.setOnClickListener(null);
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
        // Re-queries the stored favorite so the icon reflects changes made elsewhere while paused.
        // An empty result clears the favorite field and shows the unfilled icon.
        if (favorite != null) {
            BaseSearchModel.getFavoriteByMirror(getContext(), favorite)
                    .subscribe(rxJavaNonNull -> updateFavoriteIcon(rxJavaNonNull.get(), ThemeManager.get().getMapTheme()));
        }
    }

    /**
     * A real selection recomputes the distance and the favorite lookup for the combined POI and
     * sub-POI address. Otherwise the selection is dropped and the lookup falls back to the
     * parent's searchAddress. Unlike SearchSubscribe, these lookups update only the icon and do
     * not report a favorite status change.
     */
    @Override
    public void onSubPoiItemSelected(SubPoiItem subPoiItem, int position) {
        if (poiItem != null && subPoiItem != null) {
            this.subPoiItem = subPoiItem;
            SearchAddress searchAddress = SearchResultUtil.convert(poiItem, subPoiItem);
            distanceText.setText(formatDistance(getContext(), searchAddress.getPoint()));
            BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress)
                    .subscribe(rxJavaNonNull -> updateFavoriteIcon(rxJavaNonNull.get(), ThemeManager.get().getMapTheme()));
            mActionListener.onSubPoiItemClick(searchAddress, position);
        } else {
            this.subPoiItem = null;
            BaseSearchModel.getFavoriteByMirror(getContext(), this.searchAddress)
                    .subscribe(rxJavaNonNull -> updateFavoriteIcon(rxJavaNonNull.get(), ThemeManager.get().getMapTheme()));
            mActionListener.onSubPoiItemClick(null, position);
            L.e("MirrorMapPoiCard", "poiItem or subItem is null");
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Re-applies every themed drawable and colour. The favorite and expand icons are chosen
        // from the current state, so switching theme keeps them as they were.
        rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card5));
        nameText.setTextColor(theme.color(R.color.c_t1));
        districtText.setTextColor(theme.color(R.color.c_t2));
        distanceText.setTextColor(theme.color(R.color.c_t2));
        goHereText.setTextColor(theme.color(R.color.c_t3));
        nearbySearchImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_input_ic_search));
        // The "go here" button takes a different background in landscape than in portrait.
        if (OrientationManager.get().isLand(getContext())) {
            goHereText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_button));
        } else {
            goHereText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_route_button_start_navi_port));
        }
        if (favorite == null) {
            favoriteImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_list_ic_collect_unselected));
        } else {
            favoriteImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_favorite_selected));
        }
        if (adapter.getShowAll()) {
            expandImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_packup));
        } else {
            expandImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_open));
        }
        // Rebinds the sub-POI items so they redraw with the new theme.
        adapter.notifyItemRangeChanged(0, subPoiItems.size());
        expandImage.setBackground(theme.drawable(getContext(), R.drawable.theme_mirror_poi_item));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setDestination(Destination destination) {
        locationInfo = null;
        favoriteAddress = null;
        poiItem = null;
        subPoiItems.clear();
        subPoiItem = null;
        adapter.setSubPoiItem(null);
        adapter.setShowAll(false);
        recyclerView.setVisibility(GONE);
        expandImage.setVisibility(GONE);

        this.destination = destination;
        nearbySearchImage.setVisibility(GONE);
        L.d("MirrorMapPoiCard", "setDestination() " + destination);

        nameText.setText(destination.getDest_name());
        districtText.setText(destination.getDest_address());
        favoriteImage.setVisibility(GONE);

        LatLng point = destination.getPoint();
        // With no point, the distance text is left unchanged.
        if (point == null) {
            L.e("MirrorMapPoiCard", "setDestination() point null");
            return;
        }
        distanceText.setText(formatDistance(getContext(), new LatLonPoint(point.latitude, point.longitude)));
    }

    @Override
    public void setFavorite(SearchAddress favorite) {
        locationInfo = null;
        destination = null;
        poiItem = null;
        subPoiItems.clear();
        subPoiItem = null;
        adapter.setSubPoiItem(null);
        adapter.setShowAll(false);
        recyclerView.setVisibility(GONE);
        expandImage.setVisibility(GONE);

        this.favoriteAddress = favorite;
        nearbySearchImage.setVisibility(GONE);
        L.d("MirrorMapPoiCard", "setFavorite() " + favorite);

        nameText.setText(favorite.getName());
        districtText.setText(favorite.getDistrict());
        distanceText.setText(formatDistance(getContext(), favorite.getPoint()));
        favorite.setFavorite(true);
        favoriteImage.setVisibility(VISIBLE);
        updateFavoriteIcon(favorite, ThemeManager.get().getMapTheme());
    }

    @Override
    public void setLatLng(LatLng latLng) {
        locationInfo = null;
        destination = null;
        favoriteAddress = null;
        poiItem = null;
        searchAddress = null;
        subPoiItem = null;
        this.latLng = latLng;
    }

    @Override
    public void setLocationInfo(LocationInfo locationInfo) {
        favoriteAddress = null;
        destination = null;

        poiItem = null;
        subPoiItems.clear();
        subPoiItem = null;
        adapter.setSubPoiItem(null);
        adapter.setShowAll(false);
        subPoiContainer.setVisibility(GONE);

        this.locationInfo = locationInfo;
        L.d("MirrorMapPoiCard", "setLocationInfo() " + locationInfo);
        this.searchAddress = SearchResultUtil.convert(locationInfo);

        nameText.setText(searchAddress.getName());
        districtText.setText(searchAddress.getDistrict());
        distanceText.setText(formatDistance(getContext(), searchAddress.getPoint()));
        favoriteImage.setVisibility(VISIBLE);
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress).subscribe(new SearchSubscribe());
    }

    @Override
    public void setPoiItem(PoiItem poiItem) {
        // Tapping the same POI again keeps the card's state and clears the sub-POI selection, so
        // distance, favorite and "go here" return to the parent POI.
        if (this.poiItem != null && TextUtils.equals(this.poiItem.getPoiId(), poiItem.getPoiId())) {
            this.subPoiItem = null;
            adapter.setSubPoiItem(null);
            adapter.notifyDataSetChanged();
            // Relies on searchAddress still holding the parent POI's conversion from the earlier
            // call.
            distanceText.setText(formatDistance(getContext(), searchAddress.getPoint()));
            BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress)
                    .subscribe(rxJavaNonNull -> updateFavoriteIcon(rxJavaNonNull.get(), ThemeManager.get().getMapTheme()));
            L.d("MirrorMapPoiCard", "click same poi item");
            return;
        }

        this.poiItem = poiItem;
        locationInfo = null;
        destination = null;
        favoriteAddress = null;

        L.d("MirrorMapPoiCard", "setPoiItem() " + poiItem);

        this.searchAddress = SearchResultUtil.convert(poiItem);
        nameText.setText(searchAddress.getName());
        districtText.setText(searchAddress.getDistrict());

        List<SubPoiItem> subPois = poiItem.getSubPois();
        this.subPoiItem = null;
        adapter.setSubPoiItem(null);
        adapter.setShowAll(false);
        // The expand icon is reset to "open" together with showAll, so the two stay in step.
        expandImage.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_open));
        distanceText.setText(formatDistance(getContext(), searchAddress.getPoint()));

        // The expand button appears only with more than one row. For example, 5 sub-POIs show it
        // and 3 do not.
        if (subPois != null && !subPois.isEmpty()) {
            L.d("MirrorMapPoiCard", "subPois.size:" + subPois.size());
            subPoiItems.clear();
            subPoiItems.addAll(subPois);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(VISIBLE);
            subPoiContainer.setVisibility(VISIBLE);
            if (subPoiItems.size() > 3) {
                expandImage.setVisibility(VISIBLE);
            } else {
                expandImage.setVisibility(GONE);
            }
        } else {
            L.d("MirrorMapPoiCard", "PoiItem subPois is empty");
            subPoiContainer.setVisibility(GONE);
        }

        // 收藏状态需要单独重置
        favoriteImage.setVisibility(VISIBLE);
        // SearchSubscribe updates the icon and, when a record is found, tells the listener the
        // place is a favorite.
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress).subscribe(new SearchSubscribe());
    }

    @Override
    public void setSearchAddress(SearchAddress searchAddress) {
        poiItem = null;
        locationInfo = null;
        destination = null;
        favoriteAddress = null;

        this.searchAddress = searchAddress;
        nameText.setText(searchAddress.getName());
        districtText.setText(searchAddress.getDistrict());
        subPoiItem = null;
        adapter.setSubPoiItem(null);
        adapter.setShowAll(false);
        distanceText.setText(formatDistance(getContext(), searchAddress.getPoint()));
        subPoiContainer.setVisibility(GONE);

        // 收藏状态需要单独重置
        favoriteImage.setVisibility(VISIBLE);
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
     * Used when new content is loaded. It reports only a found favorite (true) and never sends
     * false.
     */
    private class SearchSubscribe extends DisposedObserver<RxJavaNonNull<SearchAddress>> {
        @Override
        public void onNext(RxJavaNonNull<SearchAddress> rxJavaNonNull) {
            SearchAddress favorite = rxJavaNonNull.get();
            updateFavoriteIcon(favorite, ThemeManager.get().getMapTheme());
            if (mActionListener != null && favorite != null) {
                mActionListener.onFavoriteStatusChanged(favorite, true);
            }
        }
    }

    /**
     * The only writer of the favorite field. Passing null marks the place as not saved and shows
     * the unfilled icon.
     */
    private void updateFavoriteIcon(SearchAddress favorite, Theme theme) {
        if (favorite == null) {
            favoriteImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_list_ic_collect_unselected));
        } else {
            favoriteImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_favorite_selected));
        }
        this.favorite = favorite;
    }

}
