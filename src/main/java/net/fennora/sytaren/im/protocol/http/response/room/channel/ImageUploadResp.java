package net.fennora.sytaren.im.protocol.http.response.room.channel;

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
 * Reply of the channel image upload, for the file of the request.
 */
public class ImageUploadResp extends HttpResponse {
    /**
     * The local file of the request. It is echoed on both paths so the caller knows which upload
     * ended.
     */
    private String filePath;

    public ImageUploadResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    protected void onError(IResult result) {
        mCallback.onHttpImageUploadResp(result, filePath);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // The reply body is not read, so nothing from the server's answer reaches the callback.
        mCallback.onHttpImageUploadResp(result, filePath);
    }
}
