/*
 * Sends one file plus a JSON context to the OTA host as a multipart POST. The caller must call
 * setUploadFilePath before getRequest runs, because the file part is built from those two fields.
 * The body part is the JSON context encoded in Base64, and the token, language, device and client
 * headers are added beside a signature over "/api/pkg/<apiName>".
 */
package net.fennora.sytaren.common.httpapi;

import java.io.File;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class HttpApiUploadBase<R, T> extends HttpApiBase<R, T> {


    /**
     * Both of these are null until setUploadFilePath runs. With a null path, new File throws
     * NullPointerException when the request is built.
     */
    private String uploadFileName;
    private String uploadFilePath;
    private static final String HEAD_URL = "/api/pkg/";

    @Override
    public boolean isUploadFile() {
        return true;
    }


    /**
     * 上传接口使用 OTA 地址加固定路径
     *
     * @return OTA 地址 + 固定路径 + 接口名
     */
    @Override
    public String getURL() {
        return BuildConfigBridge.getImpl().getEnvironment().getUrlOta() + HEAD_URL + getApiName();
    }

    @Override
    public Request getRequest() {
        L.d(TAG, "url:" + getURL());
        String token = getToken();
        String body;
        // With no context, an empty context object is sent instead, so the body part is never
        // missing.
        if (mContextJSON != null) {
            body = GsonUtils.toJson(mContextJSON);
            L.d(TAG, "body:" + body);
        } else {
            body = "{\"context\": {}}";
        }
        // The form field carries Base64 text, not raw JSON.
        String base64Param = Base64Encoder.encode(body);


        // The file part and the body part go in one form request. The file is read from
        // uploadFilePath and sent under uploadFileName.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", uploadFileName, RequestBody.create(MediaType.parse("multipart/form-data"), new File(uploadFilePath)))
                .addFormDataPart("body", base64Param)
                .build();

        // The sign is computed once here, so the value logged is the same value handed to the
        // builder.
        String sign = getSign();
        Request.Builder builder = getRequestBuilder(sign);
        L.d(TAG, "X-SIGN:" + sign);
        builder.addHeader(HttpApiUtil.XTOKEN, token);
        L.d(TAG, "X-TOKEN:" + token);
        builder.addHeader(HttpApiUtil.XLANGUAGE, AppUtil.getLanguage(MainApplication.getInstance()));
        builder.addHeader(HttpApiUtil.XDEVICE, HttpApiBase.getEncodeXDeviceStr());
        builder.addHeader(HttpApiUtil.XCLIENT, HttpApiBase.getEncodeXClientStr());
        builder.post(requestBody);
        return builder.build();
    }

    @Override
    public String getSign() {
        // Only the path is signed, without the OTA host. It matches the part of getURL after the
        // base address.
        final String url = HEAD_URL + getApiName();
        final long timestamp = System.currentTimeMillis() / 1000;
        final String stringB = getToken() + AppUtil.getImei(MainApplication.getInstance()) + HttpApiUtil.appKey + url + timestamp;
        L.v(TAG, "Sign:" + stringB);
        return MD5Utils.Md5(stringB).toUpperCase() + "," + timestamp;
    }

    public void setUploadFilePath(String uploadFileName, String uploadFilePath) {
        this.uploadFileName = uploadFileName;
        this.uploadFilePath = uploadFilePath;
    }

}
