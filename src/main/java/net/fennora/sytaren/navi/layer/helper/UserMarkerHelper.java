/*
 * Forwards room and user events to the current room adapter, and every forward does nothing while
 * no adapter exists. resetUserMarker removes the old adapter's markers and then creates a
 * PublicRoomAdapter or PrivateRoomAdapter depending on the room type. It uses the driver from
 * setCurrentDriver, so that must be called first.
 */
package net.fennora.sytaren.navi.layer.helper;

import com.amap.api.maps.model.Marker;

import java.util.List;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.utils.L;

public class UserMarkerHelper {
    private RoomAdapter adapter;
    private IMirrorTalkieAction driver;


    public void onAddUser(IUser user) {
        if (adapter != null) {
            adapter.onAddUser(user);
        }
    }

    public void onDestroy() {
        remove();
    }

    /**
     * Acts only when sharing has turned off. The existing adapter is cleared and then initialised
     * again with the room.
     */
    public void onLocationSharingChanged(IRoom room, boolean isSeeAll) {
        if (!room.isLocationSharing()) {
            remove();
            if (adapter != null) {
                adapter.init(room, isSeeAll);
            }
        }

    }

    /**
     * Redraws only when userOpt is true.
     */
    public void onMapMarkRefush(boolean userOpt) {
        if (adapter != null && userOpt) {
            adapter.refresh();
        }
    }

    public List<IUser> onMarkerClick(Marker marker) {
        return adapter != null ? adapter.onMarkerClick(marker) : null;
    }

    public void onRemoveUser(IUser user) {
        if (adapter != null) {
            adapter.onRemoveUser(user);
        }
    }

    public void onRoomAroundResp(IRoomAroundInfo response) {
        if (adapter != null) {
            adapter.onRoomAroundResp(response);
        }
    }

    public void onRoomAroundRespError() {
        if (adapter != null) {
            adapter.onRoomAroundRespError();
        }
    }

    public final void onSeeAllClick(boolean isFit) {
        L.d("UserMarkerHelper","mAdapter:" + adapter);
        if (adapter != null) {
            adapter.onSeeAllClick2(isFit);
        }
    }

    public void onUpdateUser(IUser user) {
        if (adapter != null) {
            adapter.onUpdateUser(user);
        }
    }

    public void remove() {
        L.ps("UserMarkerHelper", "remove()");
        if (adapter != null) {
            adapter.remove();
        }
    }

    /**
     * When the room is null or not sharing, or no driver is set, the method returns after
     * clearing, and the old adapter stays referenced. Later forwarded calls still reach that
     * adapter.
     */
    public synchronized final void resetUserMarker(IRoom room, boolean isSeeAll) {
        remove();
        if (room == null) {
            return;
        }
        if (!room.isLocationSharing()) {
            return;
        }
        if (driver == null) {
            return;
        }
        // The adapter type follows the room type. Public rooms use server-aggregated around data,
        // and other rooms cluster users locally.
        if (room.isPublicType()) {
            adapter = new PublicRoomAdapter(driver);
        } else {
            adapter =  new PrivateRoomAdapter(driver);
        }
        adapter.init(room, isSeeAll);
    }

    public void setCurrentDriver(IMirrorTalkieAction driver){
        this.driver = driver;
    }
}
