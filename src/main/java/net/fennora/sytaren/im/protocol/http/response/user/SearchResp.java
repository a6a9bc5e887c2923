package net.fennora.sytaren.im.protocol.http.response.user;

import java.util.List;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.IUserFollow;
import net.fennora.sytaren.im.bean.UserListInfo;
import net.fennora.sytaren.im.bean.UserSearchInfo;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.HttpResponseCallback;
import net.fennora.sytaren.im.protocol.http.response.ProtocolParse;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of user/search: the users found ("users", "pagination").
 */
public class SearchResp extends HttpResponse {
    /**
     * Any nonzero value turns on the third argument of ProtocolParse.users. Zero, the default
     * until setStruct is called, leaves it off.
     */
    private int struct;

    public SearchResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setStruct(int struct) {
        this.struct = struct;
    }

    @Override
    protected void onError(IResult result) {
        // A failure reports no search info at all, so the handler must check result before it
        // touches the second argument.
        mCallback.onHttpUserSearchResp(result, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // Users and pagination are both read from the same context object. The fourth argument to
        // users is always false here.
        mCallback.onHttpUserSearchResp(result, new UserSearchInfo(ProtocolParse.users(context, "users", struct != 0, false), ProtocolParse.pagination(context)));
    }
}
