/*
 * Builds a paged user search posted to the fixed path user/search. The keyword is required, and
 * the body adds type, roomId, page and size, plus struct 0 and showRoomInfo false. The response is
 * set to struct 0 to match the value sent.
 */
package net.fennora.sytaren.im.protocol.http.request.user;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user.SearchResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class Search extends HttpRequest {
    private String keyword;
    /**
     * Fixed at 1, since no setter changes it.
     */
    private int type = 1;
    private String roomId;
    /**
     * Zero-based by default, because the first request sends page 0 unless setPage is called.
     */
    private int page;
    private int size = 10;

    @Override
    protected void fillResponse(HttpResponse response) {
        ((SearchResp) response).setStruct(0);
    }

    @Override
    protected String getParams() {
        return "user/search";
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {

        // A null or empty keyword throws before any JSON is built.
        if(TextUtils.isEmpty(keyword)){
            throw new RequestParamsErrorException(
                    String.format("request error keyword:%s", keyword));
        }

        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
            object.put("type", type);
            // A missing roomId is sent as an empty string instead of being left out.
            object.put("roomId", TextUtils.isEmpty(roomId) ? "" : roomId);
            object.put("struct", 0);
            object.put("showRoomInfo", false);
            object.put("page", page);
            // A size of zero or below falls back to 10: setSize(0) and setSize(-5) both send 10,
            // while setSize(25) sends 25.
            object.put("size", size <= 0 ? 10 : size);
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
            return null;
        }
        return object;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
