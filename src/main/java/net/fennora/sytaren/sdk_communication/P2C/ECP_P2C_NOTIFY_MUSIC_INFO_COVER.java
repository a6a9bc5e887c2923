/*
 * Packs an album cover into a binary body made of two 4-byte integers followed by the image. The
 * first integer is 1 and the second is the PNG length, followed by the PNG bytes; with no cover
 * the body is only 1 and 0. setBitmap has to run before preRequest, otherwise the body is the
 * initial empty array. Covers larger than 128px are scaled down before encoding, and the bitmap
 * that gets encoded is recycled afterwards.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.ByteUtils;
import net.fennora.sytaren.utils.L;

public class ECP_P2C_NOTIFY_MUSIC_INFO_COVER extends SendCmdProcessor {
    public static final String TAG  = ECP_P2C_NOTIFY_MUSIC_INFO_COVER.class.getSimpleName();
    public static final int CMD = 0x00020450;

    /**
     * Starts empty, so preRequest sends a zero-length body until setBitmap has run.
     */
    protected byte[] data = new byte[0];

    public ECP_P2C_NOTIFY_MUSIC_INFO_COVER(Context ctx) {
        super(ctx);
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    /**
     * 最大宽度不超过 128px
     * @param cover 专辑图片
     */
    public void setBitmap(Bitmap cover){
        // A null cover yields an 8-byte body with the values 1 and 0 and no image bytes.
        if(cover == null){
            final ByteBuffer buffer = ByteBuffer.allocate(intBytes.length + intBytes.length);
            buffer.put(ByteUtils.getIntBytes(intBytes, 1));
            buffer.put(ByteUtils.getIntBytes(intBytes, 0));
            data = buffer.array();
            return;
        }
        int width = cover.getWidth();
        int height = cover.getHeight();
        float maxspec = 128f;
        // The scale factor is taken from the width only. For example, 256x192 gives a height of
        // 192*128/256 = 96 and a width of 128, producing a 128x96 copy; filter=false selects
        // nearest-neighbour sampling.
        if(width > maxspec || height > maxspec){
            height = (int) (height * maxspec / width);
            width = (int) maxspec;
            cover = Bitmap.createScaledBitmap(cover, width, height, false);
        }
        setResultData(cover);
    }

    /**
     * Its length, 4, sizes each integer field in the header, and it is passed to
     * ByteUtils.getIntBytes for every integer written.
     */
    private static final byte[] intBytes = new byte[4];

    /**
     * data bytes
     * @param cover bitmap
     */
    private void setResultData(Bitmap cover){
        L.d(TAG, "cover:" + cover.getByteCount() + " size:" + cover.getWidth() +
                "," + cover.getHeight());
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100 for this format.
        cover.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] d = output.toByteArray();
        try {
            int len = d.length;
            // The initial capacity is the PNG length plus the 8 header bytes; a 5000-byte PNG
            // gives a 5008-byte body.
            ByteArrayOutputStream data = new ByteArrayOutputStream(len + intBytes.length + intBytes.length);
            data.write(ByteUtils.getIntBytes(intBytes, 1));
            data.write(ByteUtils.getIntBytes(intBytes, len));
            data.write(d);
            this.data = data.toByteArray();
        } catch (IOException e) {
            L.e(TAG, e);
        }finally {
            // Recycling runs even if writing fails, and it can hit the caller's own bitmap when no
            // scaling happened, so callers must not draw that bitmap after setBitmap.
            cover.recycle();
        }
    }

    @Override
    protected int preRequest() {
        mCmdBaseReq.setByteData(data);
        return 0;
    }
}
