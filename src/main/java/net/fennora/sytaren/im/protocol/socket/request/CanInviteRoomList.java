/*
 * Asks the server, under the canInviteRoomList event, which rooms one user can invite another
 * into, sending both user ids as strings. The invited user's id is also copied onto the
 * CanInviteRoomListResp, so the response object carries the id this request was made for.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.CanInviteRoomListResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CanInviteRoomList extends SocketRequest {

    private String inviteUserId;
    private String invitedUserId;

    public CanInviteRoomList(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected void fillResponse(ResponseEmitterListener response) {
        // The base class must pass a CanInviteRoomListResp here; any other response type makes
        // this cast throw ClassCastException.
        CanInviteRoomListResp resp = (CanInviteRoomListResp) response;
        resp.setInvitedUserId(invitedUserId);
    }

    @Override
    protected String getRequestEvent() {
        return "canInviteRoomList";
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // Both ids are required: a null or empty value in either one, for example an invitedUserId
        // that was never set, throws NoEmitException and no JSON is built.
        if(TextUtils.isEmpty(inviteUserId) || TextUtils.isEmpty(invitedUserId)) throw new NoEmitException("inviteUserId:" + inviteUserId + " -> invitedUserId:" + invitedUserId);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("inviteUserId", inviteUserId);
            json.put("invitedUserId", invitedUserId);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public void setInvitedUserId(String invitedUserId) {
        this.invitedUserId = invitedUserId;
    }
}
