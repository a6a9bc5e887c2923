/*
 * Sends a theme action to the car. The action code and index are always sent, while the theme name
 * and image strings are added only when set. No reply data is read; onResponse only tells the
 * registered callback that the command completed.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

import org.json.JSONObject;

public class ECP_P2C_THEME_ACTION extends SendCmdProcessor {

    /**
     * Action codes for setAction; the value is sent without any check.
     */
    public static final int THEME_ACTION_UPLOAD = 1;
    public static final int THEME_ACTION_DELETE = 2;
    public static final int THEME_ACTION_SELECT = 4;

    private int mAction;
    private int mIndex;
    private String mTheme;
    private String mThemeImage;
    private ICallback mCallback;

    public ECP_P2C_THEME_ACTION(Context context) {
        super(context);
    }

    public void setAction(int action) {
        mAction = action;
    }

    public void setIndex(int index) {
        mIndex = index;
    }


    public void setTheme(String theme) {
        mTheme = theme;
    }

    public void setThemeImage(String themeImage) {
        mThemeImage = themeImage;
    }



    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    protected int preRequest() throws Exception {
        JSONObject object = new JSONObject();
        object.put("action", mAction);
        object.put("index", mIndex);
        // TextUtils.isEmpty treats null and "" alike, so an unset theme is left out of the body,
        // e.g. {"action":4,"index":2}.
        if(!TextUtils.isEmpty(mTheme)){
            object.put("theme", mTheme);
        }
        if(!TextUtils.isEmpty(mThemeImage)){
            object.put("themeImage", mThemeImage);
        }
        mCmdBaseReq.setByteData(object.toString().getBytes());
        return 0;
    }

    @Override
    public int onResponse() {
        // With no callback registered, the response is accepted silently.
        if(mCallback != null){
            mCallback.onResult();
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 132416;
    }

    public interface ICallback{
        void onResult();
    }
}
