/*
 * Base class that shows a chat room's members as markers on an AMap view and keeps them refreshed.
 * initOnlineUser chooses the mode: public rooms go to a PublicRoomMarkerHelper held in mHelper,
 * and other rooms go to the subclass hooks onInitOnlineUser, onClear, refresh and
 * getMemberBoundsBuilder. The camera listener is attached later through message 3 of
 * UserMarkerHelperHandler. Each finished camera move that actually changed the camera triggers
 * refresh, unless the subclass's onCameraChangeFinish claims it. mLock guards setup and teardown,
 * and the paused flag suppresses refreshes and camera callbacks.
 */
package net.fennora.sytaren.navi.helper;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.fragment.AMapFragment;
import net.fennora.sytaren.navi.fragment.NavigationMapFragment;
import net.fennora.sytaren.navi.helper.bean.CameraRecord;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public abstract class UserMarkerHelper {
    protected static final String TAG = "UserMarkerHelper";

    /**
     * Messages reach the helper through mWeakReferenceInstance and do nothing once it returns
     * null; clear removes every pending message.
     */
    protected Handler UI_HANDLE = new UserMarkerHelperHandler(this);

    /**Marker刷新间隔时间(毫秒)*/
    protected long UPDATE_MARKER_INTERVAL_TIME;

    /**Marker上次刷新时间(毫秒)*/
    protected long mPreUpdateMarkerTime = 0;

    protected static void LOG(String m){
        L.p(TAG, m);
    }

    /**
     * Zero latitude or longitude counts as invalid, so a point exactly on the equator or the prime
     * meridian is rejected along with out-of-range values.
     */
    protected static boolean isCoordinateValid(IUser u) {
        if(u != null) {
            double lat = u.getLatitude();
            double lon = u.getLongitude();
            return lon != 0 && lat != 0 && lon <= 180 && lon >= -180 && lat <= 90 && lat >= -90;
        }
        return false;
    }

    protected View mMapView;

    protected AMap mAMap;

    protected BaseActivity mActivity;

    protected IMarkerAction mAction;

    protected Projection mProjection;

    /**
     * Taken by clear and initOnlineUser around teardown and setup; onDestroy swaps in a new lock.
     */
    protected Lock mLock;

    /**
     * paused blocks onRefresh, message 1 and camera callbacks. cameraListenerAttached records that
     * message 3 has set the listener, so setOnCameraChangeListener does not request it again.
     */
    private boolean paused = false, cameraListenerAttached;
    private AMapOnCameraChangeListener cameraChangeListener;

    /**
     * Non-null only for public rooms; while set, marker clicks, see-all, pause/resume and
     * room-around responses are routed to it instead of the subclass.
     */
    protected PublicRoomMarkerHelper mHelper;


    UserMarkerHelper(View parent, AMap aMap, IMarkerAction action) {
        this.mMapView = parent;
        this.mAMap = aMap;
        // The parent view's context must be a BaseActivity, otherwise this cast throws.
        mActivity = (BaseActivity) parent.getContext();
        mAction = action;
        mProjection = aMap.getProjection();
        mLock = new ReentrantLock();
        cameraChangeListener = new AMapOnCameraChangeListener();
    }

    /** 向地图添加房间成员 */
    protected final synchronized void add2Map(boolean resizeZoom) {
        if (resizeZoom) {
            zoomMapFromMembers();
        }
        setOnCameraChangeListener();
    }

    /** 清除地图信息 */
    public void clear() {

        try {
            mLock.lock();

            // Detaching the listener and resetting the flag lets a later setOnCameraChangeListener
            // attach it again. Clearing the record makes the next finished camera move count as
            // new.
            if(cameraListenerAttached && mAMap != null) {
                mAMap.setOnCameraChangeListener(null);
            }
            cameraListenerAttached = false;

            // clear camera record
            if(cameraChangeListener != null) {
                cameraChangeListener.clearRecord();
            }

            // clear marker & members...
            onClear();

            if(mHelper != null) {
                mHelper.onDestroy();
                mHelper = null;
            }

            // Removing all pending messages stops the self-rescheduling refresh of message 1 and
            // cancels a listener attach still queued as message 3.
            if(UI_HANDLE != null) {
                UI_HANDLE.removeCallbacksAndMessages(null);
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 获取成员的屏幕坐标
     */
    protected IUser getScreenPointUser(IUser user) {
        if(user == null) {
            return null;
        }

        double lat = user.getLatitude();
        double lon = user.getLongitude();
        // Same validity rule as isCoordinateValid. Without a projection the user is returned with
        // its screen point left as it was.
        if(lat == 0 || lon == 0 || lon > 180 || lon < -180 || lat > 90 || lat < -90) {
            return null;
        }

        if(mProjection != null) {
            user.setPoint(mProjection.toScreenLocation(new LatLng(lat, lon)));
        }

        return user;
    }

    /** 初始化在线成员 */
    public final void initOnlineUser(IRoom room, boolean resizeZoom) {
        // Clearing first removes the previous room's markers, helper and pending messages, even
        // when the new room turns out not to share location.
        clear();
        if(room == null || !room.isLocationSharing() || mMapView == null) {
            return;
        }
        // The report frequency is treated as seconds, so 5 gives 5000 ms. An interval of 0
        // disables onRefresh and stops message 1 from rescheduling.
        UPDATE_MARKER_INTERVAL_TIME = room.getLocationReportFreq() * 1000;
        try {
            mLock.lock();
            if(room.isPublicType()) {
                mHelper = new PublicRoomMarkerHelper(mMapView, mAMap, mAction);
                mHelper.updateRoom(room, resizeZoom);
            } else {
                onInitOnlineUser(room, resizeZoom);
            }
        } finally {
            mLock.unlock();
        }
    }

    protected abstract void onInitOnlineUser(IRoom room, boolean resizeZoom);

    public abstract void onAddUser(IUser user);

    public abstract void onRemoveUser(IUser user);

    public abstract void onUserUpdateLocation(IUser user);

    /**房间成员离开*/
    public final void onDriverRemove() {
        clear();
        GeneralUtil.onClearGlideMemory(mActivity);
    }

    public void onDestroy() {
        onDriverRemove();
        mMapView = null;
        mAMap = null;
        mActivity = null;
        mAction = null;
        mProjection = null;
        // A fresh lock replaces the old one so that a later clear still has a lock to take; the
        // null listener makes later clears skip the record reset.
        mLock = new ReentrantLock();
        cameraChangeListener = null;
    }

    public final void onHomeActivityPause() {
        paused = true;
        if (mHelper != null) {
            mHelper.pause();
        }
    }

    public final void onHomeActivityResume() {
        paused = false;
        if (mHelper != null) {
            mHelper.resume();
        }
    }

    public final List<IUser> onMarkerClick(Marker marker) {
        if(mHelper != null) {
            return mHelper.findUsersByMarker(marker);
        }
        return onClick(marker);
    }
    protected abstract List<IUser> onClick(Marker marker);

    public final void onRoomAroundRespError() {
        if(mHelper != null) {
            mHelper.startRefresh();
        }
    }

    public final void onRoomAroundResp(IRoomAroundInfo info) {
        if(mHelper != null) {
            mHelper.showRoomAround(info);
        }
    }

    public void onRoomLocationSharingChange(IRoom room) {
        if(cameraListenerAttached && mAMap != null) {
            mAMap.setOnCameraChangeListener(null);
        }
        cameraListenerAttached = false;

        // clear camera record
        if(cameraChangeListener != null) {
            cameraChangeListener.clearRecord();
        }

        // Detaching here and again inside initOnlineUser's clear leaves the listener off until
        // add2Map or setOnCameraChangeListener requests it.
        initOnlineUser(room, false);
    }

    /** 查看房间的所有成员 */
    public final void onSeeAllClick() {
        // For private rooms the map is fitted to the members; for a public room the helper's
        // refresh is stopped instead of zooming.
        if(mHelper == null) {
            zoomMapFromMembers();
        } else {
            mHelper.stopRefresh();
        }
    }

    protected void zoomMapFromMembers() {

        final LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
        LatLng my = null;
        if(locationInfo != null) {
            my = locationInfo.point;
        }

        LatLngBounds bounds;

        LatLngBounds.Builder builder = getMemberBoundsBuilder();
        if (my != null) {
            builder.include(my);
        }

        // onPreSeeAll fires before the bounds are built and before the activity check, so it runs
        // even when no camera move follows.
        if(mAction != null) {
            mAction.onPreSeeAll();
        }

        bounds = builder.build();

        if(mActivity == null) {
            return;
        }

        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();

        // Padding is 50 dp on the left, right and top and 90 dp at the bottom, converted with the
        // display density; at density 2 that gives 100 px and 180 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
        int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, dm);
        if (mAMap != null) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding, padding, padding, bottomPadding));
        }
    }

    protected abstract LatLngBounds.Builder getMemberBoundsBuilder();

    protected abstract void onClear();


    /**刷新*/
    protected final void onRefresh() {

        synchronized (this) {

            if (UPDATE_MARKER_INTERVAL_TIME == 0) {
                return;
            }

            synchronized (this) {
                long refreshTime = System.currentTimeMillis();
                // The timestamp is taken before the pause and activity checks, so a call made
                // while paused still uses up the window. With a 5000 ms interval, calls at 0, 3000
                // and 6000 ms pass only at 0 and 6000.
                if((refreshTime - mPreUpdateMarkerTime) >= UPDATE_MARKER_INTERVAL_TIME) {
                    mPreUpdateMarkerTime = refreshTime;
                    if(paused || mActivity == null) {
                        return;
                    }

                    BaseFragment top = ActivityBridge.getImpl().getTopFragment();
                    // Refreshes only when the top fragment is one of the two map fragments.
                    if((top instanceof AMapFragment) || top instanceof NavigationMapFragment) {
                        refresh();
                    }
                }
            }
        }
    }

    public abstract void refresh();

    /**
     * Subclass hook: returning true means the zoom change was handled and skips the refresh that
     * would otherwise follow.
     */
    protected boolean onCameraChangeFinish(float zoom) {
        return false;
    }

    private class AMapOnCameraChangeListener implements AMap.OnCameraChangeListener {
        /**
         * Last camera state that triggered work; a new record for which compare returns true
         * against it is ignored.
         */
        private CameraRecord lastRecord;


        void clearRecord() {
            lastRecord = null;
        }

        @Override
        public void onCameraChange(CameraPosition position) {}

        @Override
        public void onCameraChangeFinish(CameraPosition position) {
            if(paused || position == null) {
                return;
            }
            CameraRecord record = new CameraRecord(position);
            if(lastRecord != null && lastRecord.compare(record)) {
                return;
            }
            lastRecord = record;

            LOG("IM-    onCameraChangeFinish()->>>camera:" + record);
            if(!UserMarkerHelper.this.onCameraChangeFinish(record.zoom())) {
                UserMarkerHelper.this.refresh();
            }
        }
    }

    /**
     * Only posts message 3, and the flag is set when the handler runs it. Calls made before then
     * post extra messages, and their repeated finish callbacks are filtered by the camera record.
     */
    public final void setOnCameraChangeListener() {
        if (!cameraListenerAttached) {
            if(UI_HANDLE != null) {
                UI_HANDLE.sendEmptyMessage(3);
            }
        }
    }

    /** 辅助地图刷新的消息Handler */
    static class UserMarkerHelperHandler extends WeakReferenceHandler<UserMarkerHelper> {

        public UserMarkerHelperHandler(UserMarkerHelper reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final UserMarkerHelper helper = mWeakReferenceInstance.get();

            if(helper == null) {
                return;
            }

            switch (msg.what) {

                case 1: {// refresh

                    // Refreshes and reschedules only while the activity is alive and there is a top
                    // fragment; otherwise the loop stops until message 1 is sent again.
                    if (!helper.paused && helper.mActivity != null && ActivityBridge.getImpl().getTopFragment() != null) {
                        helper.refresh();
                        if(helper.UPDATE_MARKER_INTERVAL_TIME != 0) {
                            sendEmptyMessageDelayed(1, helper.UPDATE_MARKER_INTERVAL_TIME);
                        }
                    }

                } break;

                case 3:{// setOnCameraChangeListener

                    LOG("IM-    setOnCameraChangeListener()->>>mCameraChangeListener:" + helper.cameraChangeListener);
                    if(helper.mAMap != null) {
                        helper.mAMap.setOnCameraChangeListener(helper.cameraChangeListener);
                    }
                    helper.cameraListenerAttached = true;
                    if(helper.cameraChangeListener != null && helper.mAMap != null) {
                        // Feeding the current camera position in once lets the markers refresh
                        // without waiting for the user to move the map.
                        helper.cameraChangeListener.onCameraChangeFinish(helper.mAMap.getCameraPosition());
                    }

                } break;
            }
        }
    }
}
