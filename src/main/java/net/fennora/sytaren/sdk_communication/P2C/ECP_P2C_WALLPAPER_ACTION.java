/*
 * Sends a wallpaper action to the car. The action and index are always sent, while the wallpaper
 * and preview strings are added only when non-empty. No reply data is read; onResponse only
 * notifies the registered callback.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

import org.json.JSONObject;

public class ECP_P2C_WALLPAPER_ACTION extends SendCmdProcessor {

    public static final int WALLPAPER_ACTION_UPLOAD = 1;
    public static final int WALLPAPER_ACTION_DELETE = 2;
    public static final int WALLPAPER_ACTION_SELECT = 4;

    private int mAction;
    private int mIndex;
    private String mWallpaper;
    private String mPreview;
    private ICallback mCallback;

    public ECP_P2C_WALLPAPER_ACTION(Context context) {
        super(context);
    }

    public void setAction(int action) {
        mAction = action;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Sets both strings together. A null or "" value leaves that key out, e.g. setWallpaper("w",
     * null) sends only wallpaper.
     */
    public void setWallpaper(String wallpaper, String preview) {
        mWallpaper = wallpaper;
        mPreview = preview;
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    protected int preRequest() throws Exception {
        JSONObject object = new JSONObject();
        object.put("action", mAction);
        object.put("index", mIndex);
        if(!TextUtils.isEmpty(mWallpaper)){
            object.put("wallpaper", mWallpaper);
        }
        if(!TextUtils.isEmpty(mPreview)){
            object.put("preview", mPreview);
        }
        mCmdBaseReq.setByteData(object.toString().getBytes());
        return 0;
    }

    @Override
    public int onResponse() {
        // Without a callback, the response is accepted silently.
        if(mCallback != null){
            mCallback.onResult();
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 132384;
    }

    public interface ICallback{
        void onResult();
    }
}
