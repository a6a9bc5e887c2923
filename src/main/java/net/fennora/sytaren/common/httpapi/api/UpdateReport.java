/*
 * Uploads a file plus a Base64-encoded JSON body as a multipart form to "/api/pkg/updateReport" on
 * the OTA host. setUploadFilePath must be called before getRequest, because the file part is built
 * from the stored name and path. The signature uses the same recipe as LoginOnSdk but over this
 * path. getRequest passes the signature to getRequestBuilder and then adds token, language, and
 * encoded device and client headers.
 */
package net.fennora.sytaren.common.httpapi.api;

import java.io.File;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.UpdateReportRequest;
import net.fennora.sytaren.common.httpapi.response.UpdateReportResponse;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UpdateReport extends HttpApiBase<UpdateReportRequest, UpdateReportResponse> {

    /**
     * Has both a leading and a trailing slash, so the name follows directly. An OTA host that ends
     * in a slash would produce a double slash in the URL.
     */
    private static final String HEAD_URL = "/api/pkg/";

    private String uploadFilePath;

    private String uploadFileName;

    @Override
    public String getApiName() {
        return "updateReport";
    }

    @Override
    public Class<UpdateReportResponse> getClazz() {
        return UpdateReportResponse.class;
    }

    @Override
    public boolean isUploadFile() {
        return true;
    }

    @Override
    public String getURL() {
        return BuildConfigBridge.getImpl().getEnvironment().getUrlOta() + HEAD_URL + getApiName();
    }

    @Override
    public String getSign() {
        // Equals the URL without the host, "/api/pkg/updateReport", which keeps the URL and the
        // signature in step.
        String path = HEAD_URL + getApiName();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = getToken() + AppUtil.getImei(MainApplication.getInstance()) + "abc123" + path + timestamp;
        L.v("HttpApiBase", "Sign path:" + path + " timestamp:" + timestamp);
        sign = MD5Utils.Md5(sign).toUpperCase();
        return sign + "," + timestamp;
    }

    @Override
    public Request getRequest() {
        L.d("HttpApiBase", "url:" + getURL());
        String token = getToken();
        // Default text when no context is set; either way the text is Base64-encoded before it
        // goes into the "body" form field.
        String body = "{\"context\": {}}";
        if (mContextJSON != null){
            // The context is serialized through GsonUtils here, whereas LoginOnSdk uses the JSON
            // object's toString.
            body = GsonUtils.toJson(mContextJSON);
            L.d("HttpApiBase", "body:" + body);
        }
        String params = Base64Encoder.encode(body);
        // If setUploadFilePath was never called, uploadFilePath is null and new File throws before
        // any request is built.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", uploadFileName, RequestBody.create(MediaType.parse("multipart/form-data"),new File(uploadFilePath)))
                .addFormDataPart("body", params)
                .build();

        String sign = getSign();
        // The signature is handed to getRequestBuilder rather than added as a header in this
        // method.
        Request.Builder requestBuilder = getRequestBuilder(sign);
        L.d("HttpApiBase", "X-SIGN:" + sign);
        requestBuilder.addHeader("X-TOKEN", token);
        L.d("HttpApiBase", "X-TOKEN:***");
        String language = AppUtil.getLanguage(MainApplication.getInstance());
        requestBuilder.addHeader("X-LANGUAGE", language);
        requestBuilder.addHeader("X-DEVICE", HttpApiBase.getEncodeXDeviceStr());
        requestBuilder.addHeader("X-CLIENT", HttpApiBase.getEncodeXClientStr());
        requestBuilder.post(requestBody);
        return requestBuilder.build();
    }

    /**
     * Takes the name first, then the path. The name becomes the multipart filename, and the path
     * is the file read from disk.
     */
    public void setUploadFilePath(String fileName , String path) {
        this.uploadFileName = fileName;
        this.uploadFilePath = path;
    }
}
