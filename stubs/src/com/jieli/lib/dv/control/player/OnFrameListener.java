// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): frame callback.
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.PictureInfo;

/** Receives one encoded frame of a video (used to make thumbnails). */
public interface OnFrameListener {
    void onFrame(byte[] data, PictureInfo pictureInfo);
}
