// Stand-in for EasyPhotos (com.huantansheng.easyphotos): one picked image or video, copied to a local file.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

public class Photo {
    public String name;
    /** Local file path of the item. */
    public String path;
    public Uri uri;
    /** MIME type, e.g. "image/jpeg" or "video/mp4". */
    public String type;
    public int width;
    public int height;
    /** Bytes. */
    public long size;
    /** Milliseconds; 0 for images. */
    public long duration;

    public Photo(String name, Uri uri, String path, String type, int width, int height, long size, long duration) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.type = type;
        this.width = width;
        this.height = height;
        this.size = size;
        this.duration = duration;
    }
}
