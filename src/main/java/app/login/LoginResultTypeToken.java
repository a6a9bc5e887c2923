/*
 * Gson type token that lets PhoneLoginCallback parse the login reply's data object as LoginResult;
 * the constructor argument is ignored.
 */
package app.login;

import com.google.gson.reflect.TypeToken;

import app.account.LoginResult;

public class LoginResultTypeToken extends TypeToken<LoginResult> {

    public LoginResultTypeToken(PhoneLoginCallback phoneLoginCallback) {
        super();
    }
}
