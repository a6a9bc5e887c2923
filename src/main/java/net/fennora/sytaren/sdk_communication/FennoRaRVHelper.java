/*
 * Forwards overlay start and stop requests and cover images to MediaProjectService under a level
 * rule: a request whose level is below the level currently held is dropped, and stopOverLay resets
 * the held level to 0. Overlay starts and images reach the service only while MediaProjectService
 * reports that data is being received. The nested SendCmdProcessor subclasses each pair a request
 * with a command code, and only the mirror status one parses its reply.
 */
package net.fennora.sytaren.sdk_communication;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.sytaren.common.base.MediaProjectService;

/**
 * Rear View Mirror send
 */
public class FennoRaRVHelper {

    public static String TAG = FennoRaRVHelper.class.getSimpleName();
    public static final int OVER_LAY_TYPE_TEXT = 0x00000002;
    public static final int OVER_LAY_TYPE_WEIXIN = 0x00000003;
    /**
     * Integer.MAX_VALUE, so once requested, no other level can displace it until stopOverLay
     * resets the level.
     */
    public static final int OVER_LAY_TYPE_LOCKED = 0x7FFFFFFF;
    /**
     * Highest overlay level requested since the last stop; lower levels are ignored until the
     * overlay is stopped.
     */
    private int mCurrentLevel;

    private static FennoRaRVHelper sInstance;

    /**
     * Creates the instance lazily, without any locking.
     */
    public static FennoRaRVHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FennoRaRVHelper();
        }
        return sInstance;
    }

    private FennoRaRVHelper() {
    }

    /**
     * Equal levels pass the check; for example, while holding 3, a request at 2 is ignored, but
     * one at 3 or at OVER_LAY_TYPE_LOCKED is forwarded.
     */
    public void startOverLay(int level) {
        if (mCurrentLevel > level) {
            return;
        }
        // The level is kept even when the service is not receiving, so later lower requests stay
        // blocked.
        mCurrentLevel = level;
        startOverLayInner();
    }

    private boolean startOverLayInner() {
        if (MediaProjectService.isDataReceiving()) {
            MediaProjectService.getInstance().startOverLay(mCurrentLevel);
            return true;
        }
        return false;
    }

    /**
     * The level argument is not checked and mCurrentLevel is reset.
     */
    public void stopOverLay(int level) {
        MediaProjectService.getInstance().stopOverLay();
        mCurrentLevel = 0;
    }

    public boolean isMirroring() {
        return MediaProjectService.isDataReceiving();
    }

    /**
     * send By innerProject
     */
    private boolean sendImg2InnerProject(Bitmap bitmap) {
        if (MediaProjectService.isDataReceiving()) {
            MediaProjectService.getInstance().setImageCoverData(bitmap);
            return true;
        }
        return false;
    }

    /**
     * Applies the same level check as startOverLay and records the level before the bitmap check,
     * so a null bitmap still raises the held level.
     */
    public boolean sendImg(int level, Bitmap bitmap) {
        if (mCurrentLevel > level) {
            return false;
        }
        mCurrentLevel = level;
        if (bitmap == null) {
            return false;
        }
        if (sendImg2InnerProject(bitmap)) {
            return false;
        }
        return false;
    }

    private class RAP_REQ_MIRROR_STATUS extends SendCmdProcessor {
        protected RAP_REQ_MIRROR_STATUS() {
            super(null);
        }

        @Override
        public int getCMD() {
            return 0x100010;
        }

        /**
         * Returns -1 unless the reply payload is exactly 12 bytes; otherwise it reads the three
         * ints from mCmdResp and returns 0.
         */
        @Override
        public int onResponse() {
            int total_size = mCmdResp.getByteDataLength();
            if (total_size != 12) {
                return -1;
            }
            ByteBuffer bbuffer = ByteBuffer.wrap(mCmdResp.getByteData(), 0, total_size);
            bbuffer.order(ByteOrder.LITTLE_ENDIAN);

            // status, os, flavor
            bbuffer.getInt();
            bbuffer.getInt();
            bbuffer.getInt();

            return 0;
        }
    }

    private class RAP_REQ_SET_OVERLAY_IMG extends SendCmdProcessor {
        protected RAP_REQ_SET_OVERLAY_IMG() {
            super(null);
        }

        @Override
        public int getCMD() {
            return 0x100020;
        }
    }

    private class RAP_REQ_START_OVERLAY extends SendCmdProcessor {
        protected RAP_REQ_START_OVERLAY() {
            super(null);
        }

        @Override
        public int getCMD() {
            return 0x100030;
        }
    }

    private class RAP_REQ_STOP_OVERLAY extends SendCmdProcessor {
        protected RAP_REQ_STOP_OVERLAY() {
            super(null);
        }

        @Override
        public int getCMD() {
            return 0x100040;
        }
    }

    private class RAP_REQ_PAUSE_TOUCH extends SendCmdProcessor {
        protected RAP_REQ_PAUSE_TOUCH() {
            super(null);
        }

        @Override
        public int getCMD() {
            return 0x100050;
        }
    }

    private class RAP_REQ_RESUME_TOUCH extends SendCmdProcessor {
        protected RAP_REQ_RESUME_TOUCH() {
            super(null);
        }

        @Override
        public int getCMD() {
            return 0x100060;
        }
    }

}
