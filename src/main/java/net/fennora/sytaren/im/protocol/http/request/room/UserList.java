/*
 * Builds a paged request for a room's user list: the room id goes into the room/userList path, and
 * the paging and layout settings go into the body. hideAbroad and tryAgainRequest are never sent.
 * fillResponse passes them to the UserListResp, together with the room id and struct.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.UserListResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class UserList extends HttpRequest {

    private String roomId;
    /**
     * The defaults ask for the first page (page 0) of 150 users, with struct 1 and adminTop 1.
     */
    private int page = 0;
    private int size = 150;
    private int struct = 1;
    private int adminTop = 1;

    /**
     * These flags are kept only for the response; getRequestJson does not include them.
     */
    private boolean hideAbroad;
    private boolean tryAgainRequest;

    @Override
    protected void fillResponse(HttpResponse response) {
        UserListResp resp = (UserListResp) response;
        resp.setRoomId(roomId);
        resp.setStruct(struct);
        resp.setHideAbroad(hideAbroad);
        resp.setTryAgainRequest(tryAgainRequest);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/userList/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("size", size);
            json.put("page", page);
            json.put("struct", struct);
            json.put("adminTop", adminTop);
            return json;
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return null;
    }

    /**
     * page and size are sent as given, with no range check.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Only 0, 1 and 2 are kept; any other value becomes 2, so setStruct(5) stores 2 and the body
     * then sends struct 2.
     */
    public void setStruct(int struct) {
        if (struct == 0 || struct == 1 || struct == 2) {
            this.struct = struct;
        } else {
            this.struct = 2;
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setHideAbroad(boolean hideAbroad) {
        this.hideAbroad = hideAbroad;
    }

    public void setTryAgainRequest(boolean tryAgainRequest) {
        this.tryAgainRequest = tryAgainRequest;
    }

}
