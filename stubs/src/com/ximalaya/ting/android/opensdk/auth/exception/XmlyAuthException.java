// Stand-in for the Ximalaya open SDK (auth): the login server refused, with its error code and text.
package com.ximalaya.ting.android.opensdk.auth.exception;

public class XmlyAuthException extends XmlyException {
    private final String errorCode;
    private final String errorDesc;

    public XmlyAuthException(String errorCode, String errorDesc) {
        super(errorCode + ": " + errorDesc);
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
