/*
 * Uploads an image file for a room as a multipart form to the room/uploadAvatar path.
 * getRequestJson returns null, and getRequestBody builds the multipart body from the file path.
 * fillResponse copies nothing into the response.
 */
package net.fennora.sytaren.im.protocol.http.request.room.channel;

import java.io.File;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ImageUpload extends HttpRequest {

    private String filePath;
    private String roomId;

    @Override
    protected void fillResponse(HttpResponse response) {
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/uploadAvatar/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        return null;
    }

    @Override
    protected RequestBody getRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // filePath must be set before the body is built, because new File(null) throws
        // NullPointerException.
        File file = new File(filePath);
        // A null media type gives the file part no Content-Type of its own. The part is named pic
        // and carries the file's own name, so /sdcard/a.jpg is sent as a.jpg.
        RequestBody body = RequestBody.create(null, file);
        builder.addFormDataPart("pic", file.getName(), body);
        return builder.build();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
