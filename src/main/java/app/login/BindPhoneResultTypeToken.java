/*
 * Gson type token that lets WxBindPhoneCallback parse the reply's data object as BindPhoneResult;
 * the constructor argument is ignored.
 */
package app.login;

import com.google.gson.reflect.TypeToken;

import app.account.BindPhoneResult;

public class BindPhoneResultTypeToken extends TypeToken<BindPhoneResult> {

    public BindPhoneResultTypeToken(WxBindPhoneCallback wxBindPhoneCallback) {
        super();
    }
}
