package net.fennora.sytaren.sdk;

import android.graphics.Point;
import android.view.Surface;

/**
 * The head unit's screen as the third-party SDK apps draw for it: the virtual display size and
 * density, and (for the ROM system display) the size and surface it renders into.
 */
public class CarInfo {
    private Point mVirtualDisplaySize = new Point();
    private int mWidth;
    private int mHeight;
    private int mDpi;
    private Surface mSurface;

    public void setVirtualDisplaySize(Point size) {
        // A null size is replaced by an empty Point, so the getters give 0 instead of throwing. A
        // non-null size is kept by reference, so later changes to the caller's Point show up here.
        mVirtualDisplaySize = size == null ? new Point() : size;
    }

    public int getVirtualDisplayWidth() {
        return mVirtualDisplaySize.x;
    }

    public int getVirtualDisplayHeight() {
        return mVirtualDisplaySize.y;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setDpi(int dpi) {
        mDpi = dpi;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public String toString() {
        return "CarInfo{virtualDisplay=" + mVirtualDisplaySize.x + "x" + mVirtualDisplaySize.y
                + ", size=" + mWidth + "x" + mHeight + ", dpi=" + mDpi + ", surface=" + mSurface + "}";
    }
}
