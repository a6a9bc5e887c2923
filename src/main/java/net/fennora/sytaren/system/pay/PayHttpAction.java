/*
 * Base class for payment actions. It builds pay and query request bodies and posts them to the pay
 * server as Base64-encoded JSON through one shared OkHttp client. Subclasses provide pay,
 * checkResult and the URL path suffixes. preRequest wraps the blocking post in an Observable that
 * emits the response body, or an error when post returns null.
 */
package net.fennora.sytaren.system.pay;

import android.content.Context;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.CrashReport;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.system.pay.requst.BasePayRequest;
import net.fennora.sytaren.system.pay.requst.PayActionRequest;
import net.fennora.sytaren.system.pay.requst.QueryActionRequest;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class PayHttpAction {
    public static final int HTTP_CODE_OK = 200;
    private static final String TAG = "PayHttpAction";
    /**
     * Used once when the class loads to set all three client timeouts to 10 seconds; changing it
     * later does not affect the already built client.
     */
    private static int mConnectTimeOut = 10;
    /**
     * One client shared by every subclass and every request.
     */
    private static final OkHttpClient OkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(mConnectTimeOut, TimeUnit.SECONDS)
            .writeTimeout(mConnectTimeOut, TimeUnit.SECONDS)
            .readTimeout(mConnectTimeOut,TimeUnit.SECONDS)
            .build();

    public abstract void pay(Context context, String actionBean);
    public abstract void checkResult(Context context, String orderInfo, CheckResultListener listener);
    /**
     * Path suffix appended to the pay base URL in post.
     */
    protected abstract String getPayAction();
    protected abstract String getQueryAction();

    /**
     * The pay request context carries only the current account's user id.
     */
    protected BasePayRequest getPayActionBean(String orderId){
        PayActionRequest queryActionRequest = new PayActionRequest();
        PayActionRequest.ContextBean bean = new PayActionRequest.ContextBean();
        bean.setUser_id(Accounts.getUserId(MainApplication.getInstance()));
        queryActionRequest.setContext(bean);
        return queryActionRequest;
    }
    /**
     * The query request carries the order id as out_trade_no.
     */
    protected BasePayRequest getQueryActionBean(String orderId){
        QueryActionRequest payActionRequest = new QueryActionRequest();
        QueryActionRequest.ContextBean bean = new QueryActionRequest.ContextBean();
        bean.setOut_trade_no(orderId);
        payActionRequest.setContext(bean);
        return payActionRequest;
    }

    public interface CheckResultListener{
        void onResult(boolean paySuccess);
    }

    /**
     * Blocks the calling thread while the call runs. It returns the body text only for a
     * successful HTTP status with a non-null body, or null if reading that body fails. It also
     * returns null for an unsuccessful status, a timeout or an unknown host, with no log in those
     * two network cases, and for any other exception, which is logged and sent to CrashReport.
     */
    private String post(String json) {
        L.d(TAG, json);
        // The JSON is Base64-encoded before sending, although the content type still says JSON.
        String content = Base64Encoder.encode(json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        String string = null;
        L.d(TAG, "url = " + Config.get().getEnvironment().getUrlPay() + getPayAction());
        Request request = new Request.Builder()
                .url(Config.get().getEnvironment().getUrlPay() + getPayAction())
                .post(requestBody)
                .build();
        Call call = OkHttpClient.newCall(request);
        try {
            Response response = call.execute();
            if(response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        string = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    L.d(TAG, string);
                    return string;
                }
            }else {
                L.w(TAG, "请求失败！");
            }
        } catch (SocketTimeoutException | UnknownHostException e) {
        }catch (Exception e){
            L.e(TAG,e);
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    protected Observable<String> preRequest(BasePayRequest payRequest) {
        // Cold Observable: each subscription performs a new blocking post on whatever thread
        // subscribes. After onError the following onComplete is ignored by the emitter, so
        // subscribers see exactly one terminal event.
        return Observable.create(emitter -> {
            L.d(TAG, "preRequest" + payRequest.toString());
            String gsonString = GsonUtils.toJson(payRequest);
            String response = post(gsonString);
            if (response != null) {
                emitter.onNext(response);
            }else {
                emitter.onError(new Throwable(""));
            }
            emitter.onComplete();
        });
    }
}
