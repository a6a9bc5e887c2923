/*
 * Holds a key string and a value string, both fixed at construction.
 */
package com.calrorel.camera.mstar.data;

public final class StringPair {
    public final String key;
    public final String value;

    public StringPair(String s, String s1) {
        key = s;
        value = s1;
    }
}
