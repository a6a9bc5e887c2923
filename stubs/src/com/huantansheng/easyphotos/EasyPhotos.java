// Stand-in for EasyPhotos (com.huantansheng.easyphotos): the picker's entry points. The album is the
// system picker (ACTION_GET_CONTENT) and the camera the system camera (ACTION_IMAGE_CAPTURE); see
// builder.AlbumBuilder.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {
    private EasyPhotos() {
    }

    /** Opens the album; isShowCamera is kept for the caller's form (the system picker offers its own sources). */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        // useWidth and imageEngine go unused; EasyPhotos loads its thumbnails through the engine.
        return new AlbumBuilder(activity, false, imageEngine);
    }

    /** Takes one photo with the camera. */
    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return new AlbumBuilder(activity, true, null);
    }

    /** The album is read by the system picker when it opens, so nothing is loaded ahead. */
    public static void preLoad(Context context) {
    }
}
