/*
 * Manages the home, company and favorite-address markers on one map. refresh() clears and reloads
 * both groups: database queries run on an io thread, and results arrive on the main thread. There
 * each record becomes a marker whose icon is scaled to 16dp and centred on a 36dp canvas. Each
 * marker carries its source record through setObject, and favorite markers are later matched by
 * get_id through it for duplicate checks and removal. The click checks, setVisible and the remove
 * methods act only on the markers this instance tracks.
 */
package net.fennora.sytaren.navi.layer.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.dao.UserFavoriteDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DisposedObserver;
import net.fennora.sytaren.utils.L;

public class FavoriteMarkerHelper {
    private final Context context;
    private final AMap map;
    /**
     * Shared anchor for every marker; 0.5, 0.5 centres the icon on its coordinate.
     */
    private final PointF anchor;

    // 首页, 公司
    private Marker homeMarker;
    private Marker companyMarker;
    // 常用地址
    private final List<Marker> favoriteMarkers;

    public FavoriteMarkerHelper(TextureMapView mapView) {
        this.favoriteMarkers = new ArrayList<>();
        this.anchor = new PointF(0.5f, 0.5f);
        this.context = mapView.getContext();
        this.map = mapView.getMap();
    }

    /**
     * A favorite whose get_id matches one already shown is ignored, so repeated adds keep one
     * marker per id. A null LatLng is logged and skipped.
     */
    public void addFavoriteMarker(SearchAddress favorite) {
        if (!favoriteMarkers.isEmpty()) {
            for (Marker marker : favoriteMarkers) {
                Object object = marker.getObject();
                if (object instanceof SearchAddress &&
                        favorite.get_id() == ((SearchAddress) object).get_id()) {
                    L.d("FavoriteMarkerHelper", "the marker already added");
                    return;
                }
            }
        }

        LatLng latLng = favorite.getLatLng();
        if (latLng == null) {
            L.e("FavoriteMarkerHelper", "addFavoriteMarker() point null " + favorite);
            return;
        }
        // The favorite icon comes from the current theme, while the home and company icons are
        // read straight from resources.
        Drawable iconDrawable = ThemeManager.get().getTheme(context)
                .drawable(context, R.drawable.theme_ivi_map_tab_ic_favorite_selected);
        Marker marker = map.addMarker(new MarkerOptions().
                anchor(anchor.x, anchor.y)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(context, iconDrawable))));
        marker.setObject(favorite);
        favoriteMarkers.add(marker);
    }

    /**
     * Compares with equals against both destination markers; a missing marker or a non-matching
     * argument gives false.
     */
    public boolean isDestinationMarkerClick(Marker marker) {
        boolean result = false;
        if (homeMarker != null && homeMarker.equals(marker)) {
            result = true;
        }
        if (companyMarker != null && companyMarker.equals(marker)) {
            result = true;
        }
        return result;
    }

    public boolean isFavoriteMarkerClick(Marker marker) {
        for (Marker fMarker : favoriteMarkers) {
            if (fMarker.equals(marker)) {
                return true;
            }
        }
        return false;
    }

    public void refresh() {
        loadDestinationMarkers();
        loadFavoriteMarkers();
    }

    /**
     * Same steps as removeMarkers: every tracked marker leaves the map and its reference is
     * dropped.
     */
    public void release() {
        removeHomeMarker();
        removeCompanyMarker();
        removeFavoriteMarkers();
    }

    /**
     * Stops after the first marker whose attached SearchAddress has the same get_id; the
     * iterator's remove keeps the list valid inside the loop.
     */
    public void removeFavoriteMarker(SearchAddress address) {
        L.d("FavoriteMarkerHelper", "size: " + favoriteMarkers.size() + ", " + map.getMapScreenMarkers().size());
        if (favoriteMarkers.size() > 0) {
            Iterator<Marker> iterator = favoriteMarkers.iterator();
            while (iterator.hasNext()) {
                Marker marker = iterator.next();
                Object object = marker.getObject();
                if (object instanceof SearchAddress &&
                        address.get_id() == ((SearchAddress) object).get_id()) {
                    // The map marker is removed before the list entry, so it leaves the map and
                    // the list together.
                    marker.remove();
                    iterator.remove();
                    L.d("FavoriteMarkerHelper", "remove marker: " + marker.getId());
                    return;
                }
            }
        }
    }

    public void removeMarkers() {
        removeHomeMarker();
        removeCompanyMarker();
        removeFavoriteMarkers();
    }

    public void setVisible(boolean visible) {
        if (homeMarker != null) {
            homeMarker.setVisible(visible);
        }
        if (companyMarker != null) {
            companyMarker.setVisible(visible);
        }
        for (Marker favoriteMarker : favoriteMarkers) {
            favoriteMarker.setVisible(visible);
        }
    }

    /**
     * Old markers go synchronously before the query starts, so home and company are absent until
     * the result reaches the main thread.
     */
    private void loadDestinationMarkers() {
        removeHomeMarker();
        removeCompanyMarker();
        // defer makes queryAll run at subscription time on the io scheduler instead of on the
        // calling thread.
        Observable.defer(() -> Observable.just(UserDestinationsDao.get().queryAll(context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposedObserver<List<Destination>>() {
                    @Override
                    public void onNext(List<Destination> destinations) {
                        if (destinations.size() > 0) {
                            for (Destination destination : destinations) {
                                // Destinations without a point are skipped, since a marker needs a
                                // position.
                                if (destination.getPoint() == null) continue;
                                // order_id 0 is home and 1 is company; others are ignored. If
                                // several rows share an order_id the last wins, because each add
                                // removes the previous marker first.
                                switch (destination.getOrder_id()) {
                                    case 0:
                                        addHomeMarker(destination);
                                        break;
                                    case 1:
                                        addCompanyMarker(destination);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    private void loadFavoriteMarkers() {
        removeFavoriteMarkers();
        // Results go through addFavoriteMarker, so duplicate ids in the query result still give
        // one marker per id.
        Observable.defer(() -> Observable.just(UserFavoriteDao.get().queryAll(context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposedObserver<List<SearchAddress>>() {
                    @Override
                    public void onNext(List<SearchAddress> favorites) {
                        if (favorites.size() > 0) {
                            for (SearchAddress favorite : favorites) {
                                addFavoriteMarker(favorite);
                            }
                        }
                    }
                });
    }

    /**
     * Replaces any existing company marker, so at most one is tracked; the Destination is attached
     * as the marker's object.
     */
    private void addCompanyMarker(Destination destination) {
        removeCompanyMarker();
        Marker marker = map.addMarker(new MarkerOptions()
                .anchor(anchor.x, anchor.y)
                .position(destination.getPoint())
                .icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(context,
                        AppCompatResources.getDrawable(context, R.drawable.theme_ivi_map_ic_company)))));
        marker.setObject(destination);
        companyMarker = marker;
    }

    /**
     * Replaces any existing home marker, so at most one is tracked; the Destination is attached as
     * the marker's object.
     */
    private void addHomeMarker(Destination destination) {
        removeHomeMarker();
        Marker marker = map.addMarker(new MarkerOptions()
                .anchor(anchor.x, anchor.y)
                .position(destination.getPoint())
                .icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(context,
                        AppCompatResources.getDrawable(context, R.drawable.theme_ivi_map_ic_home)))));
        marker.setObject(destination);
        homeMarker = marker;
    }

    private void removeCompanyMarker() {
        if (companyMarker != null) {
            companyMarker.remove();
            companyMarker = null;
        }
    }

    /**
     * The list is cleared only after every marker has left the map.
     */
    private void removeFavoriteMarkers() {
        for (Marker marker : favoriteMarkers) {
            marker.remove();
        }
        favoriteMarkers.clear();
    }

    private void removeHomeMarker() {
        if (homeMarker != null) {
            homeMarker.remove();
            homeMarker = null;
        }
    }

    /**
     * Requires a BitmapDrawable, since the drawable is cast before use; a null drawable gives
     * null. The icon is scaled to 16dp square without filtering and drawn centred on a transparent
     * 36dp square. At density 2.0, size is 32 px and width 72 px, so left = top = (72 - 32) / 2 =
     * 20 and the icon spans 20 to 52 on both axes.
     */
    private static Bitmap createMarkerBitmap(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        Bitmap markerBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
        int bitmapWidth = markerBitmap.getWidth();
        int bitmapHeight = markerBitmap.getHeight();

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());

        Bitmap finalBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);

        int left = (width - bitmapWidth) / 2;
        int top = (width - bitmapHeight) / 2;
        // src covers the whole scaled bitmap and dst has the same size, so the draw is an unscaled
        // copy shifted by left and top.
        Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
        Rect dst = new Rect(left, top, left + bitmapWidth, top + bitmapHeight);
        canvas.drawBitmap(markerBitmap, src, dst, null);
        return finalBitmap;
    }
}
