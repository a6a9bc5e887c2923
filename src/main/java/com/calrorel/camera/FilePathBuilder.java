/*
 * Appends key then value to the builder, returning its whole text.
 */
package com.calrorel.camera;

public abstract class FilePathBuilder {

    public static String appendPair(StringBuilder sb, String key, String value) {
        return sb.append(key).append(value).toString();
    }
}
