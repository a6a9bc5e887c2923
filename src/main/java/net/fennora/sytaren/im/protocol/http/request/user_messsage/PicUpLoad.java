/*
 * Uploads a message's local file as a multipart form to userMessage/file/<roomId>, taking the
 * room, file path and type from the message. The message must be set before getParams, which reads
 * its room, and before getRequestBody, which reads its path. getRequestJson returns null because
 * the body comes from getRequestBody instead.
 */
package net.fennora.sytaren.im.protocol.http.request.user_messsage;

import java.io.File;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user_message.PicUploadResp;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class PicUpLoad extends HttpRequest {
    private ITalkieMessage iTalkieMessage;

    @Override
    protected void fillResponse(HttpResponse response) {
        ((PicUploadResp) response).setiTalkieMessage(iTalkieMessage);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        // A message with no room throws here, before getRoom().getId() could raise a
        // NullPointerException.
        if(iTalkieMessage.getRoom() == null){
            throw new RequestParamsErrorException(
                    String.format("%s request params error %s:%s",getTag(),"room","room"));
        }
        checkRequestRoomId(iTalkieMessage.getRoom().getId());

        // For room id "r9" the path is userMessage/file/r9.
        return String.format("userMessage/file/%s", iTalkieMessage.getRoom().getId());
    }

    @Override
    protected RequestBody getRequestBody() {
        // The FORM type makes the body multipart/form-data.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(iTalkieMessage.getUrlPath());
        // The message type is sent as its decimal string, for example 2 becomes "2".
        builder.addFormDataPart("type", String.valueOf(iTalkieMessage.getType()));
        // The part is named after the file's own name, and passing null as the media type leaves
        // the part without a content type.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(null, file));
        return builder.build();
    }

    @Override
    protected JSONObject getRequestJson() {
        return null;
    }

    public void setFilePath(String filePath) {
    }

    public void setITalkieMessage(ITalkieMessage iTalkieMessage) {
        this.iTalkieMessage = iTalkieMessage;
    }

}
