// Stand-in for the Ximalaya open SDK (auth): a failure of the login.
package com.ximalaya.ting.android.opensdk.auth.exception;

public class XmlyException extends Exception {
    public XmlyException(String message) {
        super(message);
    }
}
