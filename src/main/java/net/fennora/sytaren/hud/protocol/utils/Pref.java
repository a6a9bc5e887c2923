/*
 * Holds one preference key name and the default values for boolean, int and String lookups, plus a
 * Key marker for parameters that is discarded after compilation.
 */
package net.fennora.sytaren.hud.protocol.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Pref {

    public static final String KEY_IMEI = "imei";

    public static final boolean DEFAULT_BOOLEAN = false;
    public static final int DEFAULT_INT = -1;
    public static final String DEFAULT_STRING = "";


    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface Key {
    }
}
