package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.MirrorNearbyBean;
import net.fennora.sytaren.theme.Theme;

/**
 * The "search nearby" card of a place: the land/port subclasses show the place as title and the
 * nearby categories; a category asks the listener to search it around the place.
 */
public abstract class NearbySearchPoiCard extends FrameLayout implements MirrorNearbyView.OnActionListener {

    public interface OnActionListener {
        void onBack();

        void onSearchNearby(int way, MirrorNearbyBean bean, LatLonPoint center);
    }

    /**
     * onItemClick from MirrorNearbyView is left to the subclasses.
     */
    protected OnActionListener listener;
    /** The place searched around: one of these is set. */
    protected PoiItem poiItem;
    protected SearchAddress searchAddress;
    protected LatLng latLng;

    public NearbySearchPoiCard(Context context) {
        super(context);
    }

    public NearbySearchPoiCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbySearchPoiCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NearbySearchPoiCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setPoiItem(PoiItem poiItem) {
        // Each setter clears the other two, so the last one called decides the center.
        this.poiItem = poiItem;
        this.searchAddress = null;
        this.latLng = null;
        // poiItem must not be null; getTitle would throw.
        setTitle(poiItem.getTitle());
    }

    public void setSearchAddress(SearchAddress searchAddress) {
        this.poiItem = null;
        this.searchAddress = searchAddress;
        this.latLng = null;
        // searchAddress must not be null; getName would throw.
        setTitle(searchAddress.getName());
    }

    public void setLatLng(LatLng latLng) {
        this.poiItem = null;
        this.searchAddress = null;
        this.latLng = latLng;
        // A bare map point has no name, so a fixed title is shown.
        setTitle(getContext().getString(R.string.navi_nearby_point_on_map));
    }

    public abstract void setTitle(String title);

    public abstract void onThemeChanged(Theme theme);
}
