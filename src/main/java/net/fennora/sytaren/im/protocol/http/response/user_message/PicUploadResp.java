package net.fennora.sytaren.im.protocol.http.response.user_message;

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
 * Reply of the picture upload; the message sent gets the picture's address ("url").
 */
public class PicUploadResp extends HttpResponse {
    /**
     * The message the picture belongs to. On error it goes back unchanged; on a reply with "url",
     * its data is replaced by that address.
     */
    private ITalkieMessage iTalkieMessage;

    public PicUploadResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setiTalkieMessage(ITalkieMessage iTalkieMessage) {
        this.iTalkieMessage = iTalkieMessage;
    }

    @Override
    protected void onError(IResult result) {
        mCallback.onHttpPicResp(result, iTalkieMessage);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // If the context, the message or "url" is missing, data stays as it was, yet the callback
        // below still fires.
        if (context != null && iTalkieMessage != null && context.has("url")) {
            // This changes the caller's object in place, so whoever set it sees the new data as
            // well.
            iTalkieMessage.setData(context.optString("url"));
        }
        mCallback.onHttpPicResp(result, iTalkieMessage);
    }
}
