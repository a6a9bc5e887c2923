package com.jieli.running2.ui.service;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.ImageReader;

import com.jieli.running2.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Converts each captured frame to a JPEG of at most 640x480 and writes it to the socket manager as
 * data type 2.
 */
public final class ScreenShotImageListener implements ImageReader.OnImageAvailableListener {

    public final ScreenShotService service;

    public ScreenShotImageListener(ScreenShotService context) {
        this.service = context;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            // The row may be padded, so the bitmap is created with the padded width and cropped afterwards
            Bitmap bitmap = Bitmap.createBitmap((planes[0].getRowStride() - pixelStride * width) / pixelStride + width,
                    height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            // The image is closed once its pixels are copied, so the reader can hand out the next
            // frame.
            image.close();
            if (cropped != null) {
                Bitmap scaled = AppUtils.scaleImage(cropped, 640, 480);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                if (scaled != null) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                    byte[] data = stream.toByteArray();
                    if (data != null && service.socketManager != null) {
                        // Skipped when the socket manager has been cleared, so frames are dropped
                        // rather than failing.
                        service.socketManager.writeData(2, data);
                    }
                    if (!scaled.isRecycled()) {
                        scaled.recycle();
                    }
                }
            }
        }
        // No frame ready: nothing to send, and capture is already running (or was stopped), so
        // the start path is not run again.
    }
}
