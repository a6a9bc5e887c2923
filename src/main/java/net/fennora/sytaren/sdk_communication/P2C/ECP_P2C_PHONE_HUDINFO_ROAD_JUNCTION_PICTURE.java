/*
 * Sends or clears the road-junction picture as command 0x203E0, using the same framing as the
 * lane-guidance picture. show packs a PNG of the bitmap behind a status byte and two integer
 * fields, hide sets a single zero byte, and preRequest hands the last buffer to the request. show
 * or hide must be called before the request is prepared.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.ByteUtils;
import net.fennora.sytaren.utils.L;

public class ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE extends SendCmdProcessor {
    public ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE(Context context) {
        super(context);
    }

    public static final int ECP_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE_STATUS_HIDE = 0x00;
    public static final int ECP_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE_STATUS_SHOW = 0x01;

    private byte[] data;
    /**
     * Static, so all instances of this class share one scratch buffer for the integer fields.
     */
    private final static byte[] intBytes = new byte[4];

    public void show(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality value is ignored because PNG is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapContent = baos.toByteArray();
        try {
            // 9 is the header size: one status byte plus two integer fields written from the
            // four-byte intBytes. A 500-byte PNG gives a 509-byte buffer.
            ByteArrayOutputStream dao = new ByteArrayOutputStream(9 + bitmapContent.length);
            dao.write(ECP_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE_STATUS_SHOW);
            dao.write(ByteUtils.getIntBytes(intBytes, ECP_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE_STATUS_SHOW));
            dao.write(ByteUtils.getIntBytes(intBytes, bitmapContent.length));
            dao.write(bitmapContent);
            data = dao.toByteArray();
        } catch (IOException e) {
            L.e("ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE", e);
        }
    }

    public void hide(){
        // Only the HIDE status byte is sent, without a length or image.
        data = new byte[]{0};
    }

    @Override
    protected int preRequest() {
        // A null buffer is logged but still passed to setByteData.
        if (data == null) {
            L.e("ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE", "data null");
        }
        mCmdBaseReq.setByteData(data);
        return 0;
    }
    @Override
    public int getCMD() {
        return 0x203E0;
    }
}
