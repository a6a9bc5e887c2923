package net.fennora.sytaren.im.view.i;

import java.util.List;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;

/**
 * The room list screen as ImMainPresenter drives it.
 */
public interface ImMainView {

    /** What a progress dialog waits for. */
    enum ProgressType {
        LEAVE,
        ONLINE
    }

    void onStartLoadRooms();

    /** currentRoomId: the room to select; firstLoad: the screen's first load. */
    void onLoadRoomsSuccess(List<IRoomSnapshot> rooms, String currentRoomId, boolean firstLoad);

    void onLoadRoomsNull();

    void onLoadRoomsFailure();

    /**
     * progressType tells which wait the dialog shows: leaving a room or going online.
     */
    void onShowProgressDialog(ProgressType progressType);

    void onDismissProgressDialog();

    void onLeaveRoomResp(String roomId);

    /** null: the rider is offline. */
    void onUpdateOnlineState(IRoom room);

    void onRoomMemberChanged(IRoom room);
}
