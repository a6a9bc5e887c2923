/*
 * Sends or clears the lane-guidance picture as command 0x20440. show compresses a bitmap to PNG
 * and builds a framed byte buffer, hide replaces it with a single zero byte, and preRequest passes
 * whichever was built last to the request. show or hide has to be called before the request is
 * prepared.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.ByteUtils;
import net.fennora.sytaren.utils.L;

public class ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE extends SendCmdProcessor {
    public ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE(Context context) {
        super(context);
    }
    public static final int ECP_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE_STATUS_HIDE = 0x00;
    public static final int ECP_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE_STATUS_SHOW = 0x01;

    private byte[] data;
    /**
     * Static, so every instance of this class shares the same four-byte scratch buffer.
     */
    private final static byte[] intBytes = new byte[4];

    public void show( Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapContent = baos.toByteArray();
        try {
            // Layout: one status byte, a status field and a length field each produced through the
            // four-byte intBytes, then the PNG. The 9 covers those header bytes, so a 2000-byte
            // PNG sizes the buffer at 2009.
            ByteArrayOutputStream dao = new ByteArrayOutputStream(9 + bitmapContent.length);
            dao.write(ECP_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE_STATUS_SHOW);
            dao.write(ByteUtils.getIntBytes(intBytes, ECP_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE_STATUS_SHOW));
            dao.write(ByteUtils.getIntBytes(intBytes, bitmapContent.length));
            dao.write(bitmapContent);
            data = dao.toByteArray();
        } catch (IOException e) {
            L.e("ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE", e);
        }
    }

    public void hide(){
        // A lone 0 is the HIDE status byte, with no length or image after it.
        data = new byte[]{0};
    }

    @Override
    protected int preRequest() {
        // With neither show nor hide called first, data is null; that is logged and null is still
        // passed on.
        if (data == null) {
            L.e("ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE", "data null");
        }
        mCmdBaseReq.setByteData(data);
        return 0;
    }
    @Override
    public int getCMD() {
        return 0x20440;
    }
}
