package net.fennora.sytaren.navi.layer.driver;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;

/**
 * Group talk (IM) events a mirrored map driver reacts to.
 */
public interface ITalkieAction {

    void onChangeRoomDestinationResp(boolean isSuccess);

    void onError(IResult result);

    void onLeaveRoom();

    void onNoJoinRoom();

    void onUpdateRoomDestination(IRoom iRoom);

    void onUpdateRoomName(String name, String content);

    void onUpdateLocationShareState(boolean isOpen);

    /**
     * A query rather than an event: the answer decides whether user markers are drawn.
     */
    boolean needDrawUserMarker();

    void onUpdateGMute(boolean isMuted);
}
