/*
 * Declares one public string constant, KEY_APP_CHECK_LICENSE.
 */
package net.fennora.sytaren.utils;

public class CommonConstant {
    public static final String KEY_APP_CHECK_LICENSE = "app_check_license";
}
