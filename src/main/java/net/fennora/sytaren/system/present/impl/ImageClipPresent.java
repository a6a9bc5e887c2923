package net.fennora.sytaren.system.present.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import net.fennora.sytaren.system.model.imodel.impl.EditUserInfoModel;
import net.fennora.sytaren.system.view.sub_inter.IImageClipView;
import net.fennora.sytaren.utils.ImageUtils;
import net.fennora.sytaren.utils.L;

/**
 * Uploads the clipped picture as the user's avatar.
 */
public class ImageClipPresent {
    private final IImageClipView view;
    private final EditUserInfoModel model;

    public ImageClipPresent(Context context, IImageClipView view) {
        this.view = view;
        this.model = new EditUserInfoModel(context);
    }

    public void requestApi(Bitmap bitmap) {
        // A missing picture is reported as a failure without a request.
        if (bitmap == null) {
            view.updateAvatar(false);
            return;
        }
        // NO_WRAP keeps the Base64 text on one line inside the request field.
        String avatar = Base64.encodeToString(ImageUtils.bitmapToJPEGByte(bitmap), Base64.NO_WRAP);
        model.getEditUserInfoResponse("avatar", avatar).subscribe(
                response -> view.updateAvatar(true),
                throwable -> {
                    L.e("ImageClipPresent", "requestApi: " + throwable);
                    view.updateAvatar(false);
                });
    }
}
