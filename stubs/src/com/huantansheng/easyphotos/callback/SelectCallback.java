// Stand-in for EasyPhotos (com.huantansheng.easyphotos): the result of a pick.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {
    /** The picked items, in pick order; isOriginal is always false here (no original-size option). */
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    public abstract void onCancel();
}
