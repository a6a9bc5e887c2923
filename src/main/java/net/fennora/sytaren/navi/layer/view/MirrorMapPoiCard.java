package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.SubPoiItem;

import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.Theme;

/**
 * The card of a picked place on the mirrored map (name, address, distance, "go here", nearby
 * search, favorite). The land/port subclasses lay it out; this base keeps the listener, the
 * search type and the nearby-search switch, and tells the listener when the card is hidden.
 */
public abstract class MirrorMapPoiCard extends FrameLayout {

    public interface OnActionListener {
        void onCloseClick();

        void onFavoriteStatusChanged(SearchAddress searchAddress, boolean isMarked);

        void onGoHereClick(PoiItem poiItem);

        void onGoHereClick(PoiItem poiItem, SubPoiItem subPoiItem);

        void onGoHereClick(LatLng destination);

        void onGoHereClick(Destination destination);

        void onGoHereClick(SearchAddress favorite);

        void onGoHereClick(LocationInfo locationInfo);

        void onNearbySearch(PoiItem poiItem);

        void onNearbySearch(LatLng destination);

        void onNearbySearch(SearchAddress searchAddress);

        /**
         * The card grew (sub places shown): position is its rect on screen, the point is the place.
         */
        void onExpandShow(Rect position, double latitude, double longitude);

        void onUserOperating();

        void onPoiCardHidden();

        void onSubPoiItemClick(SearchAddress subPoiAddress, int index);
    }

    protected OnActionListener mActionListener;
    /**
     * -1 means no type is set, which the card treats as "go here".
     */
    private int searchType = -1;
    /**
     * On by default; hosts turn it off where a nearby search is not offered.
     */
    private boolean showNearbySearch = true;

    public MirrorMapPoiCard(Context context) {
        this(context, null);
    }

    public MirrorMapPoiCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorMapPoiCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionListener(OnActionListener listener) {
        this.mActionListener = listener;
    }

    /**
     * What the card's action button does: 0 set home, 1 set company, 8 or 9 pick a way point;
     * any other value means "go here".
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setShowNearbySearch(boolean showNearbySearch) {
        this.showNearbySearch = showNearbySearch;
    }

    public boolean isShowNearbySearch() {
        return showNearbySearch;
    }

    /**
     * The straight-line distance from the current location to the point, formatted ("850m",
     * "12.3km"); empty without a location or a point.
     */
    protected static String formatDistance(Context context, LatLonPoint point) {
        LocationInfo current = LocationProviderProxy.get().getCurrentLocation();
        // An empty string, not null, so callers can set it on a view directly.
        if (current == null || point == null) {
            return "";
        }
        float distance = MapUtil.calculateTowPointDistance(current.latitude, current.longitude,
                point.getLatitude(), point.getLongitude());
        // The cast drops the fraction, so 850.9 is formatted as 850.
        return MapUtil.getFormatDistance(context, (int) distance);
    }

    public abstract void display();

    /**
     * Tells the listener; subclasses then hide their views.
     */
    public void hidden() {
        // The listener is null after onDestroy, and then hiding notifies nobody.
        if (mActionListener != null) {
            mActionListener.onPoiCardHidden();
        }
    }

    public abstract boolean isDisplay();

    public void onResume() {
    }

    public void onDestroy() {
        // Dropping the listener stops any callback from a destroyed card; hidden() then does
        // nothing more.
        mActionListener = null;
    }

    public abstract void onThemeChanged(Theme theme);

    public abstract PoiItem getPoiItem();

    public abstract void setPoiItem(PoiItem poiItem);

    public abstract void setDestination(Destination destination);

    public abstract void setFavorite(SearchAddress favoriteAddress);

    public abstract void setSearchAddress(SearchAddress searchAddress);

    public abstract void setLocationInfo(LocationInfo locationInfo);

    public abstract void setLatLng(LatLng latLng);
}
