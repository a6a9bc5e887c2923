/*
 * Static string keys, likely shared as bundle or argument names.
 */
package com.calrorel.camera.contacts;

public class CameraContacts {
    public static String KEY_ALBUM_VM="key_album_vm";

    public static String IS_PAUSE="is_pause";
    public static String DATA="data";
}
