/*
 * Holds one HTTP reply: the status code, or HTTP_EXCEPTION, plus the body text.
 */
package com.calrorel.camera.hisi.data;

public class HttpResult {
    public int statusCode;

    public String content;

    public static final int HTTP_EXCEPTION = -1;

    public static final int HTTP_OK = 200;
}
