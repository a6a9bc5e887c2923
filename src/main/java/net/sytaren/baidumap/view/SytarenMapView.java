package net.sytaren.baidumap.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.TypedValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.sytaren.baidumap.SytarenBaiduMapSdk;
import net.sytaren.baidumap.base.BaseFloatChildView;
import net.sytaren.baidumap.event.ListenerImp;
import net.sytaren.baidumap.inter.BaiduViewChangeListener;
import net.sytaren.baidumap.inter.BdGetLocationCallBack;
import net.sytaren.baidumap.model.GroupUserInfo;
import net.sytaren.baidumap.utils.BdFlowManager;
import net.sytaren.baidumap.utils.BdLocationManager;
import net.sytaren.baidumap.utils.BdSearchManager;
import net.sytaren.baidumap.utils.GroupInfoManager;
import net.sytaren.baidumap.view.mirror.MirrorSearchView;

/**
 * The map view: it draws the rider's position and the group's members around the map centre at
 * the current zoom level (web-mercator scale), with a scale bar, and holds the stack of pages
 * floating over the map (search, ...). While "following", the centre moves with the rider.
 * Its state (centre, zoom, following) can be saved and restored as JSON.
 */
public class SytarenMapView extends android.widget.FrameLayout implements BdGetLocationCallBack,
        GroupInfoManager.GroupInfoListener, BdFlowManager.FlowListener, BdSearchManager.OnBackCarPositionListener {
    /**
     * Zoom stays in MIN_ZOOM..MAX_ZOOM because every change, saved status included, goes through
     * clampZoom.
     */
    public static final float MIN_ZOOM = 4f;
    public static final float MAX_ZOOM = 21f;
    private static final float DEFAULT_ZOOM = 16f;

    private final ListenerImp<BaiduViewChangeListener> viewChangeListeners = new ListenerImp<>();
    private final List<BaseFloatChildView> floatStack = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<GroupUserInfo> members = new ArrayList<>();
    private double centerLat;
    private double centerLng;
    private float zoom = DEFAULT_ZOOM;
    private boolean following = true;
    private boolean traffic;
    private boolean showScale = true;
    private boolean splitMirror;
    private boolean seeAll;
    private boolean destroyOnDetach = true;
    private boolean created;
    private int mapType;
    private String pendingStatus;

    public SytarenMapView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.parseColor("#F5F3F0"));
    }

    /** Registers the map's sources and starts locating; type tells which screen shows it. */
    public void createMap(int type) {
        mapType = type;
        // Sources are registered only once until destroyMap. A repeated createMap only updates the
        // type and the centre, and restarts locating.
        if (!created) {
            created = true;
            BdLocationManager.get().addLocationCallBack(this);
            GroupInfoManager.get().addGroupInfoListener(this);
            BdFlowManager.get().addFlowListener(this);
            BdSearchManager.get().addBackCarPositionListener(this);
            members = new ArrayList<>(GroupInfoManager.get().getGroupInfoList());
        }
        // A saved status wins over the rider's position. Without either, the centre stays where it
        // was.
        if (pendingStatus != null && !pendingStatus.isEmpty()) {
            applyStatus(pendingStatus);
        } else if (!BdLocationManager.get().isEmptyLocationNode()) {
            centerLat = BdLocationManager.get().getLatitude();
            centerLng = BdLocationManager.get().getLongitude();
        }
        BdLocationManager.get().startLocation(getContext());
        invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isCreated() {
        return created;
    }

    public void setMapStatusJson(String json) {
        // The status is kept and applied again on every createMap. Before creation it only waits.
        pendingStatus = json;
        if (created && json != null && !json.isEmpty()) {
            applyStatus(json);
        }
    }

    private void applyStatus(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // Keys missing from the JSON keep the current values.
            centerLat = o.optDouble("lat", centerLat);
            centerLng = o.optDouble("lng", centerLng);
            // A saved zoom outside the range is clamped, e.g. 25 becomes 21.
            zoom = clampZoom((float) o.optDouble("zoom", zoom));
            following = o.optBoolean("following", following);
        } catch (JSONException ignored) {
            // not a saved status: keep the current one
        }
        invalidate();
    }

    public String getMapStatusJson() {
        try {
            return new JSONObject().put("lat", centerLat).put("lng", centerLng)
                    .put("zoom", (double) zoom).put("following", following).toString();
        } catch (JSONException e) {
            // setMapStatusJson ignores this empty string.
            return "";
        }
    }

    public void showScaleControl(boolean show) {
        showScale = show;
        invalidate();
    }

    public void addViewChangeListener(BaiduViewChangeListener listener) {
        viewChangeListeners.addListener(listener);
    }

    public void removeViewChangeListener(BaiduViewChangeListener listener) {
        viewChangeListeners.removeListener(listener);
    }

    public boolean isMapFollowing() {
        return following;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isTrafficOn() {
        return traffic;
    }

    public boolean isMapOnMax() {
        return zoom >= MAX_ZOOM;
    }

    public boolean isMapOnMin() {
        return zoom <= MIN_ZOOM;
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    public void zoomIn() {
        zoom = clampZoom(zoom + 1);
        invalidate();
    }

    public void zoomOut() {
        zoom = clampZoom(zoom - 1);
        invalidate();
    }

    public void onTraffic(boolean isOn) {
        traffic = isOn;
        invalidate();
    }

    /** 1 north up, 2 car head up, 3 car head up in 3D. */
    public void setCarHead(int mode) {
        SytarenBaiduMapSdk.get().setDirectionMode(mode);
        invalidate();
    }

    /** Moves the map by the given pixels; the map then stops following the rider. */
    public void moveBy(float dx, float dy) {
        // Dragging down moves the centre north. At zoom 16 on the equator (about 2.39 m per
        // pixel), 100 px adds about 239 m, or 0.00215 degrees. 111320 is metres per degree of
        // latitude.
        double mpp = metersPerPixel();
        centerLat += dy * mpp / 111320d;
        // A degree of longitude shrinks by cos(latitude). Dragging right moves the centre west.
        centerLng -= dx * mpp / (111320d * Math.cos(Math.toRadians(centerLat)));
        following = false;
        invalidate();
    }

    /** Back to the rider's position, following again. */
    public void resetLocation() {
        following = true;
        // seeAll is cleared too, or onLocationChange would keep the centre still.
        seeAll = false;
        if (!BdLocationManager.get().isEmptyLocationNode()) {
            centerLat = BdLocationManager.get().getLatitude();
            centerLng = BdLocationManager.get().getLongitude();
        }
        invalidate();
    }

    /** Closes every floating page and follows the rider again. */
    public void popReserveFollow() {
        popAll();
        following = true;
        invalidate();
    }

    public void setSplitMirror(boolean splitMirror) {
        this.splitMirror = splitMirror;
        invalidate();
    }

    public void setDestroyOnDetach(boolean destroyOnDetach) {
        this.destroyOnDetach = destroyOnDetach;
    }

    /** The rider refused the navigation protocol: the chosen destination and its pages close. */
    public void onRefuseProtocol() {
        BdFlowManager.get().searchPoiFinish();
        popAll();
    }

    public void onClickSearchButton() {
        // With a search page on top, the button runs its search instead of stacking a second page.
        if (getTopView() instanceof SearchSpeechView) {
            ((SearchSpeechView) getTopView()).search();
            return;
        }
        // An Activity's map opens the phone page; any other context opens the head unit page (tag
        // 2).
        pushView(getContext() instanceof Activity ? new SearchSpeechView(getContext()) : new MirrorSearchView(getContext()));
    }

    public void onClickSearchItem(int position, boolean isFirst) {
        // A tap is ignored unless a search page is on top.
        if (getTopView() instanceof SearchSpeechView) {
            ((SearchSpeechView) getTopView()).selectItem(position);
        }
    }

    public void pushView(BaseFloatChildView view) {
        floatStack.add(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        notifyTopChanged();
    }

    public BaseFloatChildView getTopView() {
        return floatStack.isEmpty() ? null : floatStack.get(floatStack.size() - 1);
    }

    private void popAll() {
        // With nothing open, listeners are not told.
        if (floatStack.isEmpty()) {
            return;
        }
        for (BaseFloatChildView view : floatStack) {
            removeView(view);
            // Every removed page gets onRemoved, and listeners hear the new top once, at the end.
            view.onRemoved();
        }
        floatStack.clear();
        notifyTopChanged();
    }

    private void notifyTopChanged() {
        BaseFloatChildView top = getTopView();
        viewChangeListeners.notifyAll(l -> l.onTopViewChanged(top));
    }

    /** Closes the top floating page unless it handles back itself; false with no page open. */
    public boolean onBackPressed() {
        BaseFloatChildView top = getTopView();
        if (top == null) {
            return false;
        }
        // A page that handles back itself stays open, and back still counts as handled.
        if (!top.onBackPressed()) {
            floatStack.remove(top);
            removeView(top);
            top.onRemoved();
            notifyTopChanged();
        }
        return true;
    }

    public void destroyMap() {
        if (!created) {
            return;
        }
        // Clearing created lets a later createMap register the sources again.
        created = false;
        BdLocationManager.get().removeCallbackListener(this);
        GroupInfoManager.get().removeGroupInfoListener(this);
        BdFlowManager.get().removeFlowListener(this);
        BdSearchManager.get().removeBackCarPositionListener(this);
    }

    public void onMapDestroy() {
        popAll();
        destroyMap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With destroyOnDetach false, the sources stay registered while detached, and destroyMap
        // or onMapDestroy must end them.
        if (destroyOnDetach) {
            destroyMap();
        }
    }

    @Override
    public void onLocationChange(double latitude, double longitude, String adCode) {
        // The centre moves only while following and not showing everyone. The rider's dot is
        // redrawn either way.
        if (following && !seeAll) {
            centerLat = latitude;
            centerLng = longitude;
        }
        invalidate();
    }

    @Override
    public void onGroupInfoChanged(List<GroupUserInfo> list) {
        // Copied, so later changes to the passed list don't change what is drawn.
        members = new ArrayList<>(list);
        // In see-all mode the view refits whenever members move.
        if (seeAll) {
            fitMembers();
        }
        invalidate();
    }

    @Override
    public void onSeeAllChanged(boolean seeAll, boolean forceRefresh) {
        this.seeAll = seeAll;
        if (seeAll) {
            // Seeing all stops following. Turning it off recentres on the rider and follows again.
            following = false;
            fitMembers();
        } else {
            resetLocation();
        }
        invalidate();
    }

    @Override
    public void onExitRoom() {
        members = new ArrayList<>();
        seeAll = false;
        invalidate();
    }

    @Override
    public void onOpenPage(int action) {
        if (action == BdFlowManager.ACTION_SEARCH) {
            onClickSearchButton();
        }
    }

    @Override
    public void onBackCarPosition(int[] reasons) {
        // popReserveFollow closes the pages, then resetLocation also leaves see-all and recentres.
        popReserveFollow();
        resetLocation();
    }

    /** Centres the map on all known positions and picks the zoom that shows them all. */
    private void fitMembers() {
        // Bounds start inverted so the first point sets them.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        int count = 0;
        List<double[]> points = new ArrayList<>();
        for (GroupUserInfo info : members) {
            if (info.location != null) {
                points.add(new double[]{info.location.getLatitude(), info.location.getLongitude()});
            }
        }
        // The rider's own position counts too.
        if (!BdLocationManager.get().isEmptyLocationNode()) {
            points.add(new double[]{BdLocationManager.get().getLatitude(), BdLocationManager.get().getLongitude()});
        }
        for (double[] p : points) {
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLng = Math.min(minLng, p[1]);
            maxLng = Math.max(maxLng, p[1]);
            count++;
        }
        // With no known position, centre and zoom stay.
        if (count == 0) {
            return;
        }
        centerLat = (minLat + maxLat) / 2;
        centerLng = (minLng + maxLng) / 2;
        double spanMeters = Math.max((maxLat - minLat) * 111320d,
                (maxLng - minLng) * 111320d * Math.cos(Math.toRadians(centerLat)));
        // The 48 dp leaves a margin around the outer markers; max(1, …) keeps the divisor above
        // zero.
        int size = Math.max(1, Math.min(getWidth(), getHeight()) - dp(48));
        // A single point, or all points on one spot, gives span 0, so the map centres there but
        // keeps its zoom. A view not yet laid out does the same.
        if (spanMeters <= 0 || getWidth() == 0) {
            return;
        }
        double mpp = spanMeters / size;
        // Solves metersPerPixel for zoom and floors it so the whole span fits. E.g. 2000 m over
        // 952 px at the equator is 2.10 m/px, log2(156543 / 2.10) ≈ 16.2, so zoom 16.
        double z = Math.log(156543.03392 * Math.cos(Math.toRadians(centerLat)) / mpp) / Math.log(2);
        zoom = clampZoom((float) Math.floor(z));
    }

    /** Metres one pixel shows at the current zoom and latitude. */
    public double metersPerPixel() {
        // 156543.03392 is web mercator's metres per pixel at zoom 0 on the equator, halved by each
        // zoom step. Zoom 16 at latitude 60 gives 156543.03392 × 0.5 / 65536 ≈ 1.19 m.
        return 156543.03392 * Math.cos(Math.toRadians(centerLat)) / Math.pow(2, zoom);
    }

    private float[] toScreen(double lat, double lng) {
        double mpp = metersPerPixel();
        // Treats the area around the centre as flat. Screen y grows downward, so the northward
        // offset is subtracted.
        float x = (float) (getWidth() / 2f + (lng - centerLng) * 111320d * Math.cos(Math.toRadians(centerLat)) / mpp);
        float y = (float) (getHeight() / 2f - (lat - centerLat) * 111320d / mpp);
        return new float[]{x, y};
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(dp(12));
        for (GroupUserInfo info : members) {
            Location l = info.location;
            if (l == null) {
                continue;
            }
            float[] p = toScreen(l.getLatitude(), l.getLongitude());
            paint.setColor(Color.parseColor("#FF8A00"));
            canvas.drawCircle(p[0], p[1], dp(6), paint);
            if (info.nickName != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(info.nickName, p[0] + dp(8), p[1] + dp(4), paint);
            }
        }
        // The rider is drawn after the members, so its dot sits on top.
        if (!BdLocationManager.get().isEmptyLocationNode()) {
            float[] me = toScreen(BdLocationManager.get().getLatitude(), BdLocationManager.get().getLongitude());
            paint.setColor(Color.parseColor("#3385FF"));
            canvas.drawCircle(me[0], me[1], dp(8), paint);
        }
        if (showScale && getWidth() > 0) {
            int barPx = dp(60);
            // E.g. 60 dp at density 1 and 2.39 m per pixel gives 143 m.
            long meters = Math.round(barPx * metersPerPixel());
            paint.setColor(Color.DKGRAY);
            float y = getHeight() - dp(16);
            canvas.drawLine(dp(16), y, dp(16) + barPx, y, paint);
            // Kilometres are whole, so 1999 m shows "1 km".
            canvas.drawText(meters >= 1000 ? (meters / 1000) + " km" : meters + " m", dp(16), y - dp(4), paint);
        }
        if (traffic) {
            paint.setColor(Color.parseColor("#2DB84D"));
            canvas.drawText("路况", getWidth() - dp(48), dp(20), paint);
        }
    }
}
