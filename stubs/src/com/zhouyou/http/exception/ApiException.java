// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): a failed request, with the server's
// respCode (or the HTTP status) as code.
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    /** The envelope said success but carried no data. */
    public static final int NO_DATA = -10;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() { return code; }

    /** Wraps any error of a request: an ApiException stays as it is, anything else gets code -1. */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) return (ApiException) e;
        return new ApiException(e, -1);
    }

    @Override
    public String toString() { return "ApiException{code=" + code + ", message=" + getMessage() + '}'; }
}
