package net.fennora.sytaren.system.model.imodel;

import io.reactivex.rxjava3.core.Observable;
import java.util.Map;
import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.common.httpapi.request.LoginRequest;
import net.fennora.sytaren.common.httpapi.request.LoginTalkRequest;
import net.fennora.sytaren.common.httpapi.request.SmsRequest;
import net.fennora.sytaren.common.httpapi.response.LoginResponse;
import net.fennora.sytaren.common.httpapi.response.LoginResponseOnSdk;
import net.fennora.sytaren.common.httpapi.response.SmsResponse;

public interface ILoginFragmentModel {
    Observable<LoginRequest> onComplete(SharePlatform sharePlatform, int i, Map<String, String> map);

    /**
     * The send result only; the user's code is checked when it is used later.
     */
    Observable<SmsResponse> getSmsResponse(SmsRequest request);

    Observable<LoginResponseOnSdk> getLoginResponseOnSdk(LoginTalkRequest request);

    Observable<LoginResponse> getLoginResponse(LoginRequest request);

    boolean isRequesting();

    /**
     * Emits ticks that BindPhonePersent turns into seconds left: the value shown is 59 minus the
     * tick.
     */
    Observable<Long> getCountDown();

    Observable<Boolean> saveLoginResponse(LoginResponse response);

    Observable<Boolean> saveLoginResponseOnSdk(LoginResponseOnSdk response);
}

