package net.fennora.sytaren.navi.layer.helper;

import android.content.Context;
import android.location.Location;
import android.view.View;
import com.amap.api.maps.AMap;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.navi.helper.bean.ImMessage;

/**
 * A mirrored map screen as the room adapters and user markers see it: its map and the room events they pass on.
 */
public interface IMirrorTalkieAction {

    /**
     * The map getters give room adapters and user markers a map to draw on; the on* methods carry
     * room events back to the screen.
     */
    Context getContext();

    boolean isMapLoaded();

    AMap getAMap();

    View getMapView();

    Location getCurrentLocation();

    void onJoinRoom(IRoom room);

    void onUserListResp();

    void onPreSeeAll();

    void onSelfOffline(boolean auto);

    void onSelfKickedNtf();

    void onSelfOnline(boolean auto);

    void onUpdateRoomMessage(ImMessage imMessage);
}
