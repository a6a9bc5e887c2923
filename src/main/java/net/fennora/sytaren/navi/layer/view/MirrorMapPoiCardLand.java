/*
 * Shows one map place at a time in a card and routes the user's actions on it to mActionListener.
 * Each setter (destination, favorite, POI, search address, location info, lat/lng) clears the
 * other place sources, so the click handlers, which test those sources in a fixed order, act on
 * the latest one. Favorite state is looked up in the background through BaseSearchModel and kept
 * in currentFavorite, which sets the favorite icon and decides whether a tap adds or removes the
 * favorite. A POI's sub-POIs fill a two-column grid, and picking one moves the distance, the
 * favorite lookup and the go-here target to it. Voice results reach the same buttons through
 * mvwSuccess, and display/hidden toggle the root view and refresh the voice page domain.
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
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.layer.adapter.MirrorPoiAdapter;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DensityUtils;
import net.fennora.sytaren.utils.DisposedObserver;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.RxJavaNonNull;

/**
 * Implements IVoiceController so recognized speech reaches getBizTypes and mvwSuccess, and
 * OnSubPoiItemListener so the grid adapter reports sub-POI taps back through onSubPoiItemSelected.
 */
public class MirrorMapPoiCardLand extends MirrorMapPoiCard implements IVoiceController, MirrorPoiAdapter.OnSubPoiItemListener {

    /**
     * Used for logging and also returned by getStatFriendlyName, so changing it changes both.
     */
    private static final String TAG = "MirrorMapPoiCard";
    /**
     * Checked with matches(), so the whole recognized text must equal this phrase; a longer
     * sentence that merely contains it does not trigger.
     */
    private static final Pattern FAVORITE_HERE_PATTERN = Pattern.compile("收藏这里");
    /**
     * Also matched in full: either of the two alternative first characters, followed by the same
     * ending, is accepted.
     */
    private static final Pattern GO_HERE_PATTERN = Pattern.compile("((到)|(去))(这里)");

    private View rootView;
    private View backgroundView;
    private ImageView closeButton;
    private ImageView iconImage;
    private TextView nameText;
    private TextView districtText;
    private TextView distanceText;
    private TextView goHereText;
    private RecyclerView recyclerView;
    private ImageView expandButton;
    private ImageView nearbySearchButton;
    /**
     * Built once in the constructor around subPoiItems; after a change to that list,
     * notifyDataSetChanged is needed to redraw the grid.
     */
    private final MirrorPoiAdapter poiAdapter;
    /**
     * Final and handed to the adapter at construction, so it is only cleared and refilled in
     * place, never reassigned.
     */
    private final List<SubPoiItem> subPoiItems = new ArrayList<>();
    private RecyclerView.ItemDecoration itemDecoration;
    private ImageView favoriteButton;
    private ViewGroup expandLayout;
    private ViewGroup packedLayout;
    private ImageView showContentImage;
    private TextView packedNameText;
    private View lineView;
    private ImageView goHereImage;
    /**
     * Place sources, tested in a fixed priority order by go-here, favorite, nearby search and
     * notifyExpandShow; the setters null the others so only the newest one normally wins.
     */
    private PoiItem poiItem;
    /**
     * Sub-POI the user picked inside poiItem's grid; when set, go-here, favorite and the expand
     * coordinates use it together with poiItem.
     */
    private SubPoiItem subPoiItem;
    private LocationInfo locationInfo;
    private Destination destination;
    private SearchAddress favoriteAddress;
    /**
     * Also filled by setPoiItem and setLocationInfo through SearchResultUtil.convert, so it often
     * holds the converted form of poiItem or locationInfo rather than a place of its own.
     */
    private SearchAddress searchAddress;
    /**
     * Non-null means the shown place is stored as a favorite. Only updateFavoriteState writes it,
     * and the favorite tap removes this entry when set or adds a new one when null.
     */
    private SearchAddress currentFavorite;
    private LatLng latLng;

    public MirrorMapPoiCardLand(Context context) {
        this(context, null);
    }

    public MirrorMapPoiCardLand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorMapPoiCardLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before any findViewById below, or every
        // lookup would return null.
        FrameLayout.inflate(context, R.layout.mirror_map_poi_card_land, this);
        rootView = findViewById(R.id.v_root);
        backgroundView = findViewById(R.id.v_background);
        closeButton = findViewById(R.id.iv_close);
        iconImage = findViewById(R.id.iv_icon);
        nameText = findViewById(R.id.tv_name);
        districtText = findViewById(R.id.tv_district);
        distanceText = findViewById(R.id.tv_distance);
        goHereText = findViewById(R.id.tv_go_here);
        recyclerView = findViewById(R.id.recycler_view);
        expandButton = findViewById(R.id.iv_expand);
        // Toggles the grid between its collapsed and full view and swaps the expand icon to match.
        // While the full list shows, district and distance are hidden. Only the expanding
        // direction reports onUserOperating.
        expandButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The flag is flipped before the redraw and before the branch below reads it, so
                // the icon always matches the new state.
                poiAdapter.setShowAll(!poiAdapter.getShowAll());
                poiAdapter.notifyDataSetChanged();

                Theme theme = ThemeManager.get().getMapTheme();
                if (poiAdapter.getShowAll()) {
                    expandButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_packup));
                    districtText.setVisibility(GONE);
                    distanceText.setVisibility(GONE);
                    if (mActionListener != null) {
                        mActionListener.onUserOperating();
                    }
                } else {
                    expandButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_open));
                    districtText.setVisibility(VISIBLE);
                    distanceText.setVisibility(VISIBLE);
                }
            }
        });

        poiAdapter = new MirrorPoiAdapter(context, subPoiItems, 2);
        poiAdapter.setListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(poiAdapter);
        // Items in the second column get an 8dp left gap
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildLayoutPosition(view);
                // With a two-span grid and single-span items, even positions fall in the left
                // column. Example: positions 0, 1, 2, 3 get left offsets 0, 8dp, 0, 8dp.
                if (itemPosition % 2 == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = DensityUtils.dpToPx(context, 8);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);

        closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The card hides itself first, then tells the listener, so the listener sees it
                // already hidden.
                hidden();
                if (mActionListener != null) {
                    mActionListener.onCloseClick();
                }
            }
        });
        goHereText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Priority: poiItem (with the picked sub-POI if any), locationInfo, destination,
                // favoriteAddress, searchAddress, latLng. poiItem and locationInfo win over the
                // searchAddress converted from them. If every source is null, nothing is sent.
                if (mActionListener != null) {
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
                    } else if (latLng != null){
                        mActionListener.onGoHereClick(latLng);
                    }
                }
            }
        });

        favoriteButton = findViewById(R.id.iv_favorite);
        favoriteButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Adding builds a SearchAddress from the current source in the same order as
                // go-here, but destination and latLng are not considered. If no source gives an
                // address, the tap does nothing.
                if (currentFavorite == null) {
                    SearchAddress searchAddress = null;
                    if (poiItem != null) {
                        if (subPoiItem != null) {
                            searchAddress = SearchResultUtil.convert(poiItem, subPoiItem);
                        } else {
                            searchAddress = SearchResultUtil.convert(poiItem);
                        }
                    } else if (locationInfo != null) {
                        searchAddress = SearchResultUtil.convert(locationInfo);
                    } else if (favoriteAddress != null) {
                        searchAddress = favoriteAddress;
                    } else if (MirrorMapPoiCardLand.this.searchAddress != null) {
                        searchAddress = MirrorMapPoiCardLand.this.searchAddress;
                    }
                    if (searchAddress != null) {
                        // Copied into an effectively final variable so the anonymous observer
                        // below can capture it.
                        SearchAddress finalSearchAddress = searchAddress;
                        BaseSearchModel.addFavorite(getContext(), searchAddress)
                                .subscribe(new DisposedObserver<Integer>() {
                                    @Override
                                    public void onNext(Integer ret) {
                                        // A positive result is taken as the stored row id and
                                        // written back with set_id before the state changes. Any
                                        // other value is only logged, leaving the icon and
                                        // currentFavorite as they were.
                                        if (ret > 0) {
                                            finalSearchAddress.set_id(ret);
                                            updateFavoriteState(finalSearchAddress, ThemeManager.get().getMapTheme());
                                            MToast.show(getContext(), R.string.favorite_success_4);
                                            if (mActionListener != null) {
                                                mActionListener.onFavoriteStatusChanged(finalSearchAddress, true);
                                            }
                                        } else {
                                            L.d(TAG, "addFavorite failure ret: " + ret);
                                        }
                                    }
                                });
                    }
                } else {
                    // Captured before the async call because updateFavoriteState(null) in the
                    // callback clears currentFavorite, while the listener still needs the removed
                    // address. The returned count is not checked.
                    SearchAddress searchAddress = currentFavorite;
                    BaseSearchModel.removeFavorite(getContext(), currentFavorite)
                            .subscribe(new DisposedObserver<Integer>() {
                                @Override
                                public void onNext(Integer ret) {
                                    updateFavoriteState(null, ThemeManager.get().getMapTheme());
                                    MToast.show(getContext(), R.string.cancel_favorite_4);
                                    if (mActionListener != null) {
                                        mActionListener.onFavoriteStatusChanged(searchAddress, false);
                                    }
                                }
                            });
                }
            }
        });

        expandLayout = findViewById(R.id.cl_expand);
        packedLayout = findViewById(R.id.ll_packed);

        showContentImage = findViewById(R.id.iv_show_content);
        packedNameText = findViewById(R.id.tv_packed_name);
        lineView = findViewById(R.id.view_line);
        goHereImage = findViewById(R.id.iv_go_here);

        // Tapping the packed header switches to the expanded layout. The notifyExpandShow call is
        // posted 60 ms later so the hit rect it reads is taken after the visibility change has
        // been laid out.
        findViewById(R.id.ll_show_content).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                expandLayout.setVisibility(VISIBLE);
                packedLayout.setVisibility(GONE);
                postDelayed(() -> notifyExpandShow(), 60L);
            }
        });
        goHereImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Delegates to goHereText so both controls share one decision chain and its
                // listener.
                goHereText.performClick();
            }
        });

        nearbySearchButton = findViewById(R.id.iv_nearbySearch);
        nearbySearchButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Uses poiItem, then favoriteAddress, then searchAddress. The button is hidden for
                // destination and location-info cards by their setters.
                if (poiItem != null) {
                    mActionListener.onNearbySearch(poiItem);
                } else if (favoriteAddress != null) {
                    mActionListener.onNearbySearch(favoriteAddress);
                } else if (searchAddress != null) {
                    mActionListener.onNearbySearch(searchAddress);
                }
            }
        });
    }

    @Override
    public String[] getBizTypes() {
        // Declares the single voice business type under which this card receives recognition
        // results.
        return new String[]{"navigation_home"};
    }

    @Override
    public List<String> getMvwWords() {
        // Supplies no word list of its own; matching is done in mvwSuccess against the two fixed
        // patterns.
        return null;
    }

    @Override
    public boolean mvwSuccess(String s, IProcessInterceptor iProcessInterceptor) {
        L.e(TAG, "text === " + s);
        // Returning true marks the text as handled. The clicks are posted to the views' message
        // queue rather than run inline. Voice only ever adds a favorite: it clicks only when
        // currentFavorite is null and the button is visible, so it never removes one.
        if (FAVORITE_HERE_PATTERN.matcher(s).matches()) {
            favoriteButton.post(() -> {
                if (currentFavorite == null) {
                    if (favoriteButton.getVisibility() == VISIBLE) {
                        favoriteButton.performClick();
                    }
                }
            });
            return true;
        } else if (GO_HERE_PATTERN.matcher(s).matches()) {
            // Go-here is clicked unconditionally; the click handler itself decides which source,
            // if any, is used.
            goHereText.post(() -> goHereText.performClick());
            return true;
        }
        return false;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG;
    }

    /**
     * Detaches listeners, the adapter and the item decoration, then drops the RecyclerView
     * reference. The setters touch recyclerView, so they belong before this call.
     */
    @Override
    public void onDestroy() {
        expandButton.setOnClickListener(null);
        nearbySearchButton.setOnClickListener(null);
        favoriteButton.setOnClickListener(null);
        goHereText.setOnClickListener(null);

        poiAdapter.setListener(null);
        recyclerView.setAdapter(null);
        recyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = null;
        recyclerView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes favorite state from the navigation end address held by NaviDataManager, not
        // from the shown place, and only when one exists. It uses a plain lambda rather than
        // SearchSubscribe, so the listener is not told.
        if (NaviDataManager.get().getEndAddress() != null) {
            BaseSearchModel.getFavoriteByMirror(getContext(), NaviDataManager.get().getEndAddress())
                    .subscribe(response -> updateFavoriteState(response.get(), ThemeManager.get().getMapTheme()));
        }
    }

    /**
     * Re-applies every themed drawable and color. The favorite icon follows currentFavorite and
     * the expand icon follows the adapter's showAll, matching updateFavoriteState and the expand
     * toggle. The grid is redrawn last.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        backgroundView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
        packedLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
        closeButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_close));
        iconImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_img_nav));
        nameText.setTextColor(theme.color(R.color.c_t1));
        districtText.setTextColor(theme.color(R.color.c_t2));
        distanceText.setTextColor(theme.color(R.color.c_t1));
        goHereText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_button));
        goHereText.setTextColor(theme.color(R.color.c_t3));
        if (currentFavorite == null) {
            favoriteButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_list_ic_collect_unselected));
        } else {
            favoriteButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_favorite_selected));
        }
        nearbySearchButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_input_ic_search));
        if (poiAdapter.getShowAll()) {
            expandButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_packup));
        } else {
            expandButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_open));
        }
        expandButton.setBackground(theme.drawable(getContext(), R.drawable.theme_mirror_poi_item));
        showContentImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_open));
        packedNameText.setTextColor(theme.color(R.color.c_t1));
        lineView.setBackgroundColor(theme.color(R.color.c_l));
        goHereImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_gohere));

        poiAdapter.notifyDataSetChanged();
    }

    /**
     * A destination card has no sub-POI grid, nearby search or favorite button. searchAddress is
     * not cleared here, but destination ranks above it in the go-here and expand chains.
     */
    @Override
    public void setDestination(Destination destination) {
        locationInfo = null;
        favoriteAddress = null;
        poiItem = null;
        subPoiItems.clear();
        subPoiItem = null;
        poiAdapter.setSubPoiItem(null);
        poiAdapter.setShowAll(false);
        recyclerView.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);

        this.destination = destination;
        nearbySearchButton.setVisibility(GONE);
        L.d(TAG, "setDestination() " + destination);
        expandLayout.setVisibility(VISIBLE);
        packedLayout.setVisibility(GONE);
        nameText.setText(destination.getDest_name());
        districtText.setText(destination.getDest_address());
        districtText.setVisibility(VISIBLE);
        distanceText.setVisibility(VISIBLE);
        favoriteButton.setVisibility(GONE);

        LatLng point = destination.getPoint();
        // Without a point the method returns before setting the distance. Otherwise the LatLng is
        // rebuilt as a LatLonPoint because formatDistance takes that type.
        if (point == null) {
            L.e(TAG, "setDestination() point null");
            return;
        }
        LatLonPoint latLonPoint = new LatLonPoint(point.latitude, point.longitude);
        distanceText.setText(formatDistance(getContext(), latLonPoint));
    }

    /**
     * The address is marked favorite and passed straight to updateFavoriteState, so
     * currentFavorite is set without a database lookup and a tap on the button removes it.
     */
    @Override
    public void setFavorite(SearchAddress favoriteAddress) {
        locationInfo = null;
        destination = null;
        poiItem = null;
        subPoiItems.clear();
        subPoiItem = null;
        poiAdapter.setSubPoiItem(null);
        poiAdapter.setShowAll(false);
        recyclerView.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);

        this.favoriteAddress = favoriteAddress;
        nearbySearchButton.setVisibility(GONE);
        L.d(TAG, "setFavorite() " + favoriteAddress);
        expandLayout.setVisibility(VISIBLE);
        packedLayout.setVisibility(GONE);
        nameText.setText(favoriteAddress.getName());
        districtText.setText(favoriteAddress.getDistrict());
        districtText.setVisibility(VISIBLE);
        distanceText.setVisibility(VISIBLE);
        distanceText.setText(formatDistance(getContext(), favoriteAddress.getPoint()));
        favoriteAddress.setFavorite(true);
        favoriteButton.setVisibility(VISIBLE);
        updateFavoriteState(favoriteAddress, ThemeManager.get().getMapTheme());
    }

    /**
     * For a new POI, the card is filled from its converted SearchAddress and the sub-POI grid is
     * rebuilt. Example: 3 sub-POIs show the grid and the expand button, 2 show only the grid, and
     * null or empty hides both.
     */
    @Override
    public void setPoiItem(PoiItem poiItem) {
        // The adapter selection is cleared first on both paths, the same-POI path and the new-POI
        // path.
        poiAdapter.setSubPoiItem(null);
        // Selecting the POI already shown clears the sub-POI selection and redraws, so distance,
        // favorite and go-here return to the parent POI. The rest of the card and any expanded
        // state stay as they are.
        if (this.poiItem != null && TextUtils.equals(this.poiItem.getPoiId(), poiItem.getPoiId())) {
            subPoiItem = null;
            poiAdapter.setSubPoiItem(null);
            poiAdapter.notifyDataSetChanged();
            distanceText.setText(formatDistance(getContext(), searchAddress.getPoint()));
            BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress)
                    .subscribe(response -> updateFavoriteState(response.get(), ThemeManager.get().getMapTheme()));
            L.w(TAG, "click same poi item");
            return;
        }
        // Visibility comes from the parent's isShowNearbySearch; display() applies the same rule
        // again when the card is shown.
        nearbySearchButton.setVisibility(isShowNearbySearch() ? VISIBLE : GONE);
        locationInfo = null;
        destination = null;
        favoriteAddress = null;
        this.poiItem = poiItem;
        L.d(TAG, "setPoiItem() " + poiItem);
        searchAddress = SearchResultUtil.convert(poiItem);
        expandLayout.setVisibility(VISIBLE);
        packedLayout.setVisibility(GONE);
        nameText.setText(searchAddress.getName());
        districtText.setText(searchAddress.getDistrict());
        districtText.setVisibility(VISIBLE);
        distanceText.setVisibility(VISIBLE);
        subPoiItem = null;
        // Each new POI starts with the grid collapsed and the open icon, whatever the previous POI
        // left behind.
        poiAdapter.setShowAll(false);
        expandButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_open));
        distanceText.setText(formatDistance(getContext(), searchAddress.getPoint()));
        List<SubPoiItem> subPois = poiItem.getSubPois();
        if (subPois != null && !subPois.isEmpty()) {
            L.d(TAG, "subPois.size:" + subPois.size());
            subPoiItems.clear();
            subPoiItems.addAll(subPois);
            poiAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            if (subPoiItems.size() > 2) {
                expandButton.setVisibility(View.VISIBLE);
            } else {
                expandButton.setVisibility(View.GONE);
            }
        } else {
            L.d(TAG, "PoiItem subPois is empty");
            recyclerView.setVisibility(View.GONE);
            expandButton.setVisibility(View.GONE);
        }
        favoriteButton.setVisibility(VISIBLE);
        // SearchSubscribe is used here, so a found favorite is also reported to the listener,
        // unlike the lambda lookups on the same-POI and sub-POI paths.
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress)
                .subscribe(new SearchSubscribe());
    }

    /**
     * Clears poiItem and the sub-POI grid, keeping the address itself as the only source. The
     * nearby button's visibility is not changed here; display() recomputes it.
     */
    @Override
    public void setSearchAddress(SearchAddress searchAddress) {
        poiItem = null;
        locationInfo = null;
        destination = null;
        favoriteAddress = null;
        this.searchAddress = searchAddress;
        nameText.setText(searchAddress.getName());
        districtText.setText(searchAddress.getDistrict());
        districtText.setVisibility(VISIBLE);
        distanceText.setVisibility(VISIBLE);
        subPoiItems.clear();
        subPoiItem = null;
        poiAdapter.setSubPoiItem(null);
        poiAdapter.setShowAll(false);
        poiAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);
        expandButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_btn_ic_open));
        distanceText.setText(formatDistance(getContext(), searchAddress.getPoint()));
        packedLayout.setVisibility(GONE);
        expandLayout.setVisibility(VISIBLE);
        favoriteButton.setVisibility(VISIBLE);
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress)
                .subscribe(new SearchSubscribe());
    }

    /**
     * Location info starts in the packed layout showing only its name. The expanded texts are
     * filled too, so a tap on the header can reveal them without another setter call.
     */
    @Override
    public void setLocationInfo(LocationInfo locationInfo) {
        favoriteAddress = null;
        destination = null;
        poiItem = null;
        subPoiItems.clear();
        subPoiItem = null;
        poiAdapter.setSubPoiItem(null);
        poiAdapter.setShowAll(false);
        recyclerView.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);
        nearbySearchButton.setVisibility(GONE);

        this.locationInfo = locationInfo;
        L.d(TAG, "setLocationInfo() " + locationInfo);
        searchAddress = SearchResultUtil.convert(locationInfo);
        // Expanded is hidden and packed shown, so display() skips notifyExpandShow until the user
        // expands the card.
        expandLayout.setVisibility(GONE);
        packedLayout.setVisibility(VISIBLE);
        packedNameText.setText(searchAddress.getName());
        nameText.setText(searchAddress.getName());
        districtText.setText(searchAddress.getDistrict());
        districtText.setVisibility(VISIBLE);
        distanceText.setVisibility(VISIBLE);
        distanceText.setText(formatDistance(getContext(), searchAddress.getPoint()));
        favoriteButton.setVisibility(VISIBLE);
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress)
                .subscribe(new SearchSubscribe());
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

    @Override
    public void setLatLng(LatLng latLng) {
        // The other sources are cleared so go-here acts on this point. No text is shown.
        locationInfo = null;
        destination = null;
        favoriteAddress = null;
        poiItem = null;
        searchAddress = null;
        subPoiItem = null;
        // No text or visibility is changed here, so the card keeps showing whatever it displayed
        // before.
        this.latLng = latLng;
    }

    /**
     * Sets the icon and then stores the address, so currentFavorite and the icon always change
     * together. null means not a favorite.
     */
    private void updateFavoriteState(SearchAddress searchAddress, Theme theme) {
        if (searchAddress == null) {
            favoriteButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_list_ic_collect_unselected));
        } else {
            favoriteButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_favorite_selected));
        }
        currentFavorite = searchAddress;
    }

    /**
     * Unlike the lambda lookups, this observer also reports a found favorite to the listener. It
     * reports only the found case (true), never false.
     */
    private class SearchSubscribe extends DisposedObserver<RxJavaNonNull<SearchAddress>> {
        @Override
        public void onNext(RxJavaNonNull<SearchAddress> response) {
            SearchAddress searchAddress = response.get();
            updateFavoriteState(searchAddress, ThemeManager.get().getMapTheme());
            if (mActionListener != null) {
                if (searchAddress != null) {
                    mActionListener.onFavoriteStatusChanged(searchAddress, true);
                }
            }
        }
    }

    @Override
    public void onSubPoiItemSelected(SubPoiItem subPoiItem, int position) {
        // A null pick (or a missing parent POI) reverts the favorite lookup to the parent's
        // searchAddress and tells the listener with a null address.
        if (poiItem == null || subPoiItem == null) {
            this.subPoiItem = null;
            BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress)
                    .subscribe(response -> updateFavoriteState(response.get(), ThemeManager.get().getMapTheme()));
            mActionListener.onSubPoiItemClick(null, position);
            L.e(TAG, "poiItem or subItem is null");
            return;
        }
        this.subPoiItem = subPoiItem;
        // The parent and sub-POI are merged into one SearchAddress, which drives the distance
        // text, the favorite lookup and the address passed to the listener.
        SearchAddress searchAddress = SearchResultUtil.convert(poiItem, subPoiItem);
        distanceText.setText(formatDistance(getContext(), searchAddress.getPoint()));
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress)
                .subscribe(response -> updateFavoriteState(response.get(), ThemeManager.get().getMapTheme()));
        mActionListener.onSubPoiItemClick(searchAddress, position);
    }

    @Override
    public PoiItem getPoiItem() {
        return poiItem;
    }

    /**
     * Visibility is read from the inner root view, which display and hidden toggle, not from this
     * card view itself.
     */
    @Override
    public boolean isDisplay() {
        return rootView.getVisibility() == VISIBLE;
    }

    @Override
    public void display() {
        L.d(TAG, "display()");
        // Recomputed on every call, even when the card is already shown.
        nearbySearchButton.setVisibility(isShowNearbySearch() ? VISIBLE : GONE);
        if (!isDisplay()) {
            rootView.setVisibility(VISIBLE);

            // The voice page domain is refreshed right after the root visibility changes, so
            // recognition matches what is on screen.
            MVWPresenter.getInstance().updatePageDomain();
            postDelayed(() -> {
                // Only the expanded layout reports its area. A packed location-info card waits for
                // the header tap instead.
                if (expandLayout.getVisibility() == VISIBLE) {
                    notifyExpandShow();
                }
            }, 60L);
        }
    }

    @Override
    public void hidden() {
        // The parent's hidden runs first on every call; the root is hidden and the voice domain
        // refreshed only if the card was shown.
        super.hidden();
        L.d(TAG, "hidden()");
        if (isDisplay()) {
            rootView.setVisibility(GONE);

            MVWPresenter.getInstance().updatePageDomain();
        }
    }

    /**
     * Picks coordinates in the same priority order as go-here, leaving out latLng, and reports the
     * expanded layout's area with them. Both start at 0, so a source without a point leaves 0,0
     * and no callback is made.
     */
    private void notifyExpandShow() {
        if (mActionListener != null) {
            double latitude = 0;
            double longitude = 0;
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
                NaviLatLng point = locationInfo.naviPoint;
                if (point != null) {
                    latitude = point.getLatitude();
                    longitude = point.getLongitude();
                }
            } else if (destination != null) {
                LatLng point = destination.getPoint();
                if (point != null) {
                    latitude= point.latitude;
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
            L.d(TAG, "callbackExpandShow() latitude:" + latitude + " longitude:" + longitude);
            // The callback fires only when both values are above zero. Example: latitude 30.5 and
            // longitude 114.3 are reported, while a missing point (0, 0) or any negative value is
            // not.
            if (latitude > 0 && longitude > 0) {
                Rect rect = new Rect();
                // getHitRect fills the rect with expandLayout's bounds in its parent's
                // coordinates.
                expandLayout.getHitRect(rect);
                mActionListener.onExpandShow(rect, latitude, longitude);
            }
        }
    }
}
