package app.account;

/**
 * The data of a successful phone login.
 */
public class LoginResult {
    public String token;
    public String userId;
    public String nickName;
    public String avatar;
}
