package app.account;

/**
 * The data of a successful WeChat phone binding.
 */
public class BindPhoneResult {
    public String token;
    public String userId;
    public String phoneNum;
}
