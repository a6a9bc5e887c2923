package net.fennora.sytaren.system.view.sub_inter;

import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.common.httpapi.request.LoginRequest;

/**
 * Login screen that uses a phone number and verification code, or a third-party platform through
 * clickThridLogin.
 */
public interface ILoginView {
    LoginRequest getmLoginRequest();

    void setmLoginRequest(LoginRequest mLoginRequest);

    void setPhoneNum(String phoneNum);

    String getPhoneNum();

    void setBtnGetNotClick();

    void setBtnGetCanClick();

    void setCountDown(String strCount);

    /**
     * The login button and the get-code button are enabled and disabled separately.
     */
    void setLoginBtnNotClick();

    void setLoginBtnCanClick();

    void setVerificationCode(String verCode);

    String getVertifyCode();

    boolean clickBtnGet(boolean auto);

    void clickThridLogin(SharePlatform paltform);

    void showProgress();

    void hideProgress();

    void loginResult(boolean isSuccess);

    void saveLoginResponse(boolean isLogin);

    void onClickTopLeftButton();

    void clickBtnLogin();

    String getArgument();

    void setTopTitle();
}

