/*
 * Base class for room HTTP response handlers. The request layer reports each outcome through one
 * of three entry points: onResp for a received payload, onRespException for a thrown exception, or
 * onRespNetworkError. Each entry point funnels into the subclass's onResponse or onError, and
 * those forward to the shared HttpResponseCallback held in mCallback. onResp logs the whole
 * payload and passes only its "context" object on. Subclasses can change logging by overriding
 * logLevel and the JSONObject LOG overload.
 */
package net.fennora.sytaren.im.protocol.http.response;

import android.text.TextUtils;
import android.util.Log;

import java.net.SocketTimeoutException;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONObject;

/**
 * HTTP请求应答处理器抽象类
 */
public abstract class HttpResponse {

    /** IM模块通用TAG **/
    protected static final String TAG = "IM-HttpResponse";

    /** 回调接口 **/
    protected HttpResponseCallback mCallback;

    public HttpResponse(HttpResponseCallback callback) {
        mCallback = callback;
    }

    /** 日志回调 **/
    protected void LOG(int logLevel, String tag, JSONObject data) {
        // A null payload logs as nothing after the colon. Subclasses override this JSONObject
        // overload to change formatting; the String overload is static and cannot be overridden.
        LogUtil.LOG(logLevel, TAG, tag + ":" + (data == null ? "" : data));
    }

    /** 日志回调 **/
    protected static void LOG(int logLevel, String tag, String data) {
        LogUtil.LOG(logLevel, TAG, tag + ":" + data);
    }

    /** 日志等级 **/
    protected int logLevel() {
        return Log.VERBOSE;
    }

    /** 返回日志TAG，包名+类名 **/
    protected final String getTag() {
        // Keeps only the last package segment, so
        // net.fennora.sytaren.im.protocol.http.response.room.AroundResp gives "room/AroundResp".
        // With no package, lastIndexOf returns -1, the substring starts at 0 of "", and the tag
        // becomes "/AroundResp".
        Class<?> clazz = this.getClass();
        String simpleName = clazz.getSimpleName();
        Package pck = clazz.getPackage();
        String packageName = pck != null ? pck.getName() : "";
        packageName = packageName.substring(packageName.lastIndexOf(".")+1);
        return String.format("%s/%s", packageName, simpleName);
    }

    /**
     * 异常回调
     * @param e 异常
     * @param str 异常信息
     */
    public void onRespException(Exception e, String str){
        // Maps an exception to a result code. A RequestParamsErrorException gives -1003 and is not
        // logged. A SocketTimeoutException with empty str gives -2004. The str value "Cancel"
        // returns without calling onError, so cancelled requests never reach the callback.
        // Everything else gives -1004.
        IResult result = null;
        if(e instanceof HttpRequest.RequestParamsErrorException) {
            // Create param exception
            result = new IResult(-1003);
        } else {
            if(TextUtils.isEmpty(str)) {
                if(e instanceof SocketTimeoutException) {
                    LOG(logLevel(), getTag(), e.getMessage() + "\nException:[ SocketTimeoutException ]");
                    result = new IResult(-2004);
                } else {
                    LOG(logLevel(), getTag(), e.getMessage());
                }
            } else {
                LOG(logLevel(), getTag(), e.getMessage()+"\nException:[ "+str+" ]");
                // The cancel check runs after logging, so a cancelled request is still logged even
                // though no callback fires.
                if("Cancel".equals(str)) {
                    // Cancel
                    return;
                }
            }
            if(result == null) {
                // Other exception
                result = new IResult(-1004);
            }
        }
        onError(result);
    }

    /**
     * 网络异常
     */
    public void onRespNetworkError() {
        LogUtil.LOG(logLevel(), TAG, getTag()+"-> network null");
        // A missing network always reports -1002 through the same onError path as exceptions.
        onError(new IResult(-1002));
    }

    /**
     * 错误回调
     */
    protected abstract void onError(IResult result);

    /**
     * HTTP请求应答数据回调
     */
    public void onResp(IResult result, JSONObject resp) {
        // resp must not be null, because optJSONObject is called on it. A missing or non-object
        // "context" reaches onResponse as null, and every subclass checks for that.
        LOG(logLevel(), getTag(), resp);
        JSONObject context = resp.optJSONObject("context");
        onResponse(result, context);
    }

    /**
     * HTTP请求应答数据回调
     */
    protected abstract void onResponse(IResult result, JSONObject context);

}
