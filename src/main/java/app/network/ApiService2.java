package app.network;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user endpoints of the vendor server (JSON bodies, JSON answers with a statusCode).
 */
public interface ApiService2 {
    /** Sends an SMS code to the (encrypted) phone number: {"phoneNum"}. */
    @POST("erya/user/captcha")
    Observable<ResponseBody> sendCaptcha(@Body RequestBody body);

    /** Logs in with phone number and SMS code: {"phoneNum", "captcha"}. */
    @POST("erya/user/login/phone")
    Observable<ResponseBody> loginByPhone(@Body RequestBody body);

    /** Binds a phone number to a WeChat login: {"phoneNum", "captcha", "tempCode"}. */
    @POST("erya/user/wx/bindPhone")
    Observable<ResponseBody> bindWxPhone(@Body RequestBody body);
}
