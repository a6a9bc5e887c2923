package net.fennora.sytaren.navi.layer;

import net.fennora.sytaren.navi.layer.helper.IMirrorTalkieAction;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;

/**
 * Group talk (IM) events shown on a mirrored map.
 */
public interface INaviLayer extends IMirrorTalkieAction {

    void onNoInRoom();

    void onNoLogin();

    void onAddUserMarker(IUser user);

    void onUpdateUserMarker(IUser user);

    void onRemoveUserMarker(IUser user);

    void onSelfLocationSharingChanged(String roomId);

    void onRoomAroundResp(IRoomAroundInfo info);

    /**
     * The failure counterpart of onRoomAroundResp; no info is passed.
     */
    void onRoomAroundRespError();
}
