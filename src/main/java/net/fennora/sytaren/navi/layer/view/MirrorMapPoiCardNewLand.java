/*
 * Shows a place card that can hold one place at a time, as a POI search result, a location fix, a
 * saved destination, a favourite, a search address or a bare coordinate. Each setter clears the
 * other sources, and the go-here and nearby-search clicks then pick the first non-null source. The
 * chosen object is passed to mActionListener. A matching voice phrase triggers the same go-here
 * path. The POI, location and search-address setters also look the address up among favourites and
 * report a hit through SearchSubscribe. display and hidden switch the root view's visibility and
 * tell MVWPresenter the page has changed.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.SubPoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.layer.adapter.MirrorPoiAdapter;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.DensityUtils;
import net.fennora.sytaren.utils.DisposedObserver;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.RxJavaNonNull;

public class MirrorMapPoiCardNewLand extends MirrorMapPoiCard implements IVoiceController, MirrorPoiAdapter.OnSubPoiItemListener {
    /**
     * Compiled once as a constant; no method in this class reads it.
     */
    private static final Pattern COLLECT_THIS_PLACE_PATTERN = Pattern.compile("收藏这里");
    /**
     * Used with matches(), so the whole recognised text must be one of the two phrases; a longer
     * sentence that merely contains one of them is rejected.
     */
    private static final Pattern goHerePattern = Pattern.compile("((到)|(去))(这里)");

    private TextView titleText;
    private ImageView nearbySearchImage;
    private ImageView closeImage;
    private TextView goHereText;
    private View rootView;
    /**
     * Set directly by setSearchAddress and derived from the POI or location in the other setters,
     * so nearby search can use it even when another source drives go-here.
     */
    private SearchAddress searchAddress;
    private LocationInfo locationInfo;
    private Destination destination;
    private SearchAddress favoriteAddress;
    private PoiItem poiItem;
    /**
     * Holds the current POI's sub-POIs; it is refilled only when the POI has a non-empty sub-POI
     * list.
     */
    private final List<SubPoiItem> subPoiItems = new ArrayList<>();
    /**
     * The sub-POI the user picked; null means the parent POI itself is the target.
     */
    private SubPoiItem subPoiItem;
    /**
     * No other setter clears this field, but it comes last in both click chains, so any other
     * non-null source takes precedence.
     */
    private LatLng latLng;

    public MirrorMapPoiCardNewLand(Context context) {
        this(context, null);
    }

    public MirrorMapPoiCardNewLand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorMapPoiCardNewLand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as the parent attaches the layout, so the findViewById calls
        // below resolve inside it.
        FrameLayout.inflate(context, R.layout.mirror_map_poi_card_new_land, this);
        rootView = findViewById(R.id.v_root);
        closeImage = findViewById(R.id.iv_close);
        goHereText = findViewById(R.id.tv_go_here);
        titleText = findViewById(R.id.title_tv);
        // Item spacing decoration; created but not attached to any list
        new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                // Even layout positions sit flush and odd ones get an 8 dp left gap; for example,
                // position 3 gets 8 dp and position 4 gets 0.
                if (childLayoutPosition % 2 == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = DensityUtils.dpToPx(context, 8);
                }
            }
        };

        closeImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hides the card before notifying the listener, so the listener sees it already
                // closed.
                hidden();
                if (mActionListener != null) {
                    mActionListener.onCloseClick();
                }
            }
        });

        goHereText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Priority order matters: poiItem wins over everything, and a selected subPoiItem
                // refines it. setLatLng clears poiItem and searchAddress so latLng drives the click.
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
                    } else if (latLng != null) {
                        mActionListener.onGoHereClick(latLng);
                    }
                }
            }
        });

        nearbySearchImage = findViewById(R.id.iv_nearbySearch);
        nearbySearchImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Unlike go-here, this chain has no locationInfo or destination branch. A card
                // filled by setLocationInfo searches around the searchAddress converted from it,
                // and a destination-only card does nothing here.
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

    @Override
    public void display() {
        L.d("MirrorMapPoiCard", "display()");
        // The guard keeps repeated display calls from re-notifying MVWPresenter when the card is
        // already visible.
        if (!isDisplay()) {
            rootView.setVisibility(View.VISIBLE);
            MVWPresenter.getInstance().updatePageDomain();
        }
    }

    @Override
    public String getStatFriendlyName() {
        return "MirrorMapPoiCard";
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{
                "navigation_home",
        };
    }

    @Override
    public List<String> getMvwWords() {
        // Returns null, not an empty list, so this card adds no extra wake words.
        return null;
    }

    @Override
    public PoiItem getPoiItem() {
        return poiItem;
    }

    @Override
    public void hidden() {
        // The parent's hidden runs first. The root is then hidden and the presenter notified only
        // if the root was visible.
        super.hidden();
        L.d("MirrorMapPoiCard", "hidden()");
        if (isDisplay()) {
            rootView.setVisibility(View.GONE);
            MVWPresenter.getInstance().updatePageDomain();
        }
    }

    @Override
    public boolean isDisplay() {
        // Visibility is read from the inner root view, not from this view, so display and hidden
        // only ever change the root.
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e("MirrorMapPoiCard", "text === " + text);
        if (goHerePattern.matcher(text).matches()) {
            // Posting queues the click on the view's message queue, so it runs on the UI thread
            // and follows the same priority chain as a tap. Returning true claims the utterance.
            goHereText.post(() -> goHereText.performClick());
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        nearbySearchImage.setOnClickListener(null);
        goHereText.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSubPoiItemSelected(SubPoiItem subPoiItem, int selectIndex) {
        // Clears the selection when either side is missing and still reports the index with a null
        // address, so go-here falls back to the parent POI.
        if (poiItem == null || subPoiItem == null) {
            this.subPoiItem = null;
            mActionListener.onSubPoiItemClick(null, selectIndex);
            L.e("MirrorMapPoiCard", "poiItem or subItem is null");
            return;
        }
        this.subPoiItem = subPoiItem;

        // Merges parent and child into one SearchAddress, so the listener receives a single
        // address for the chosen entrance or sub-place.
        SearchAddress searchAddress = SearchResultUtil.convert(poiItem, subPoiItem);
        mActionListener.onSubPoiItemClick(searchAddress, selectIndex);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Each themed view gets its drawables and colours from the new theme, so this must cover
        // every themed view on the card.
        rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
        closeImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_close));
        goHereText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_button));
        goHereText.setTextColor(theme.color(R.color.c_t3));
        titleText.setTextColor(theme.color(R.color.c_t1));
        nearbySearchImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_input_ic_search_new));
    }

    @Override
    public void setDestination(Destination destination) {
        locationInfo = null;
        searchAddress = null;
        favoriteAddress = null;
        poiItem = null;
        subPoiItems.clear();
        subPoiItem = null;
        this.destination = destination;
        L.d("MirrorMapPoiCard", "setDestination() " + destination);
        // A missing point is only logged; the destination is still stored and still drives
        // go-here.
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
        subPoiItems.clear();
        subPoiItem = null;
        this.favoriteAddress = favoriteAddress;
        L.d("MirrorMapPoiCard", "setFavorite() " + favoriteAddress);
        // Flags the passed object itself as a favourite, so the caller's instance is changed too.
        favoriteAddress.setFavorite(true);
    }

    @Override
    public void setLatLng(LatLng latLng) {
        locationInfo = null;
        poiItem = null;
        searchAddress = null;
        destination = null;
        favoriteAddress = null;
        this.latLng = latLng;
        subPoiItems.clear();
        subPoiItem = null;
    }

    @Override
    public void setLocationInfo(LocationInfo locationInfo) {
        favoriteAddress = null;
        destination = null;
        poiItem = null;
        subPoiItems.clear();
        subPoiItem = null;
        this.locationInfo = locationInfo;
        L.d("MirrorMapPoiCard", "setLocationInfo() " + locationInfo);
        // searchAddress is rebuilt from the location so the favourite lookup below and nearby
        // search have an address. Go-here still uses locationInfo, because it comes earlier in the
        // chain.
        searchAddress = SearchResultUtil.convert(locationInfo);
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress).subscribe(new SearchSubscribe());
    }

    @Override
    public void setPoiItem(PoiItem poiItem) {
        locationInfo = null;
        destination = null;
        favoriteAddress = null;
        this.poiItem = poiItem;
        L.d("MirrorMapPoiCard", "setPoiItem() " + poiItem);
        searchAddress = SearchResultUtil.convert(poiItem);
        // Any earlier sub-POI choice is dropped, because it belonged to the previous POI.
        subPoiItem = null;

        List<SubPoiItem> pois = poiItem.getSubPois();
        // With a null or empty sub-POI list the previous entries stay in subPoiItems.
        if (pois != null && !pois.isEmpty()) {
            L.d("MirrorMapPoiCard", "subPois.size:" + pois.size());
            subPoiItems.clear();
            subPoiItems.addAll(pois);
        } else {
            L.d("MirrorMapPoiCard", "PoiItem subPois is empty");
        }
        // Runs asynchronously; SearchSubscribe reports back only if this address is found among
        // favourites.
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
        BaseSearchModel.getFavoriteByMirror(getContext(), searchAddress).subscribe(new SearchSubscribe());
    }

    @Override
    public void setSearchType(int type) {
        super.setSearchType(type);
        // Types 0, 1, 9 and 8 relabel the button as set home, set company, set way point and set
        // end point. Every other value keeps the default go-here text.
        if (type == 0) {
            goHereText.setText(R.string.set_home);
        } else if (1 == type) {
            goHereText.setText(R.string.set_company);
        } else if (9 == type) {
            goHereText.setText(R.string.set_way_point);
        } else if (8 == type) {
            goHereText.setText(R.string.set_end_point);
        } else {
            goHereText.setText(R.string.go_here);
        }
    }

    /**
     * Receives the favourite lookup result. A null wrapped value means no favourite was found, so
     * nothing is reported. A found address is always reported as a favourite with the flag true.
     */
    private class SearchSubscribe extends DisposedObserver<RxJavaNonNull<SearchAddress>> {
        @Override
        public void onNext(RxJavaNonNull<SearchAddress> rxJavaNonNull) {
            SearchAddress searchAddress = rxJavaNonNull.get();
            // The listener is checked before the value, so a result that arrives after the
            // listener is gone is ignored.
            if (mActionListener == null) {
                return;
            }
            if (searchAddress == null) {
                return;
            }
            mActionListener.onFavoriteStatusChanged(searchAddress, true);
        }
    }
}
