/*
 * Builds an outgoing pet-action command. The caller sets the action, the index and optional pet
 * and image strings, preRequest turns them into a JSON payload, and onResponse notifies the
 * optional ICallback when a reply is handled. The setters must be called before the request is
 * sent, because preRequest reads the fields at that point.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

import org.json.JSONObject;

public class ECP_P2C_AI_PET_ACTION extends SendCmdProcessor {
    //动作类型 1：上传 2：删除 4：选中
    private int mAction;
    private int mIndex;
    private String mPet;
    private String mPetImage;

    /**
     * The action codes are distinct powers of two (1, 2 and 4), so each one occupies its own bit.
     */
    public static final int AI_PET_ACTION_UPLOAD = 1;
    public static final int AI_PET_ACTION_DELETE = 1 << 1;
    public static final int AI_PET_ACTION_SELECT = 1 << 2;
    private ICallback mCallback;

    public ECP_P2C_AI_PET_ACTION(Context context) {
        super(context);
    }

    public void setAction(int action) {
        mAction = action;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setPet(String pet) {
        mPet = pet;
    }

    public void setPetImage(String petImage) {
        mPetImage = petImage;
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    protected int preRequest() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", mAction);
        jsonObject.put("index", mIndex);

        // Null or empty strings are left out rather than sent as empty values. Action and index
        // are always present and default to 0.
        if(!TextUtils.isEmpty(mPet)){
            jsonObject.put("pet", mPet);
        }

        if(!TextUtils.isEmpty(mPetImage)){
            jsonObject.put("petImage", mPetImage);
        }

        mCmdBaseReq.setByteData(jsonObject.toString().getBytes());
        return 0;
    }

    @Override
    public int onResponse() {
        if(mCallback != null){
            mCallback.onResult();
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 132480;
    }

    public interface ICallback {
        void onResult();
    }
}
