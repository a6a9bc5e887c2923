/*
 * Link pair for an RV client: registers five R2A processors and keeps the mirror state, mirror
 * size, version and control type they report. Mirroring counts only while the base reverse
 * connection is live, and on/off changes go to IPxcCallback through setMirrorState, which release
 * also calls. dump adds the mirroring flag and the head of an rv.cfg file to the base dump.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.fennora.sytaren.sdk_communication.R2A.ECP_R2A_AUTH_HUID;
import net.fennora.sytaren.sdk_communication.R2A.ECP_R2A_MIRROR_START;
import net.fennora.sytaren.sdk_communication.R2A.ECP_R2A_MIRROR_STOP;
import net.fennora.sytaren.sdk_communication.R2A.ECP_R2A_RVINFO;
import net.fennora.sytaren.sdk_communication.R2A.ECP_R2A_SCREEN_TOUCH;

/**
 * 该PXCForRV用于表示rv client连接进来的pxc
 * 包含控制信息和rv特有的一些命令
 */
public class PXCForRV extends PXCBasePair {
    /**
     * Hides the base instance TAG; the constructor passes the same string to super.
     */
    public static final String TAG = "PXCForRV";

    private boolean mMirroring = false;

    private int mMirrorWidth;
    private int mMirrorHeight;
    private int mRV_Version;
    /**
     * -1：未定义
     */
    private int mRV_ControlType = -1;

    private boolean mStartImageCover = false;

    public PXCForRV(Context cxt, IPxcCallback callback) {
        super(cxt, "PXCForRV", callback);
        registerReceiveCommand(new ECP_R2A_AUTH_HUID(callback));
        registerReceiveCommand(new ECP_R2A_MIRROR_START(callback));
        registerReceiveCommand(new ECP_R2A_MIRROR_STOP(callback));
        registerReceiveCommand(new ECP_R2A_RVINFO(callback));
        registerReceiveCommand(new ECP_R2A_SCREEN_TOUCH(callback));
    }

    public boolean isMirroring() {
        return mMirroring && isConnecting();
    }

    public boolean isStartImageCover() {
        return mStartImageCover;
    }

    @Override
    public void release() {
        // The base connections are closed first, then mirroring is turned off, which fires
        // onRVSetMirrorStateOff only if it was on.
        super.release();
        setMirrorState(false);
    }

    public int getMirrorWidth() {
        return mMirrorWidth;
    }

    public int getMirrorHeight() {
        return mMirrorHeight;
    }

    /**
     * Read by the next setMirrorState(true); both values stay 0 until this is called.
     */
    void setMirrorSize(int width, int height) {
        this.mMirrorWidth = width;
        this.mMirrorHeight = height;
    }

    public void setMirrorState(boolean state) {
        // The on callback fires for every true call, even if mirroring was already on; the off
        // callback fires only on a change from true to false. For example, true, true, false gives
        // two on calls and one off call.
        boolean close = mMirroring && !state;
        if (state) {
            mMirroring = state;
            mPxcCallback.onRVSetMirrorStateOn(mMirrorWidth, mMirrorHeight);
        } else if (close) {
            mPxcCallback.onRVSetMirrorStateOff();
        }
        mMirroring = state;
    }

    public String dump() {
        File file = new File("/data/local/tmp/rv.cfg");
        StringBuilder builder = new StringBuilder("RV:" + super.dump() + "\nMirroring:" + isMirroring()).append("\n");
        // Falls back to a second path when the first file is absent.
        if (!file.exists()) file = new File("/data/local/tmp/rv_new/rv.cfg");
        if (!file.exists()) {
            builder.append("RV4X not install!\n");
        } else {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                        builder.append('\n');
                        // The line containing RV_VERSION is appended before the loop stops, so the
                        // output ends with it.
                        if (line.contains("RV_VERSION")) break;
                    }
                } finally {
                    // An IOException is ignored, so the dump keeps whatever lines were read before
                    // it.
                    reader.close();
                }
            } catch (IOException ignore) {
            }

        }
        return builder.toString();
    }

    public void onConnect() {
        // The callback is told after the registered hooks run, the opposite order from
        // PXCForMCULite.
        super.onConnect();
        mPxcCallback.onPxcForRvConnectChanged(true);
    }

    public void onDisconnect() {
        super.onDisconnect();
        mPxcCallback.onPxcForRvConnectChanged(false);
    }

    @Override
    public String toString() {
        return TAG;
    }

    public void setVersion(int rv_Version) {
        this.mRV_Version = rv_Version;
    }

    public int getVersion() {
        return mRV_Version;
    }

    public void setControlType(int rv_controlType) {
        this.mRV_ControlType = rv_controlType;
    }

    public int getControlType() {
        return mRV_ControlType;
    }
}
