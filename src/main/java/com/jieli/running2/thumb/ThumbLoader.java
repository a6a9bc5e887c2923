/*
 * Contract for thumbnail loaders: put a file's thumbnail into an ImageView, and resume or stop
 * loading.
 */
package com.jieli.running2.thumb;

import android.widget.ImageView;

import com.example.ipcamera.domain.FileDomain;

public abstract class ThumbLoader {
    public abstract void loadThumb(FileDomain file, ImageView imageView);
    public abstract void resume();
    public abstract void stop();
}
