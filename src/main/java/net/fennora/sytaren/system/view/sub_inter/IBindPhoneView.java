package net.fennora.sytaren.system.view.sub_inter;

/**
 * Screen that binds a phone number using a verification code sent to it.
 */
public interface IBindPhoneView {
    void onClickTopLeftButton();

    void setTopTitle();

    String getPhoneNum();

    String getVertifyCode();

    void setCode(String vertifyCode);

    void setBtnGetNotClick();

    void setBtnGetCanClick();

    void setCountDown(String time);
}

