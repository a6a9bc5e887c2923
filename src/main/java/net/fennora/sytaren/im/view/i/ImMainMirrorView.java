package net.fennora.sytaren.im.view.i;

import java.util.List;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;

/**
 * The room list on the head unit's screen as ImMirrorRoomListPresenter drives it.
 */
public interface ImMainMirrorView {
    void onStartLoadRooms();

    /**
     * Unlike ImMainView, this carries no firstLoad flag.
     */
    void onLoadRoomsSuccess(List<IRoomSnapshot> rooms, String currentRoomId);

    void onLoadRoomsNull();

    void onLoadRoomsFailure();

    void onShowProgressDialog();

    void onDismissProgressDialog();

    void onLeaveRoomResp(String roomId);

    /** null: the rider is offline. */
    void onUpdateOnlineState(IRoom room);

    void onRoomMemberChanged(IRoom room);
}
