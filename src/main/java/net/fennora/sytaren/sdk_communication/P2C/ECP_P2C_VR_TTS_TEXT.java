/*
 * Sends recognized or spoken text to the car along with its source, html and sequence number.
 * setText strips bracket tags and checks the text against a class-wide cache of the last text,
 * returning whether the caller should treat it as new.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.util.regex.Pattern;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_VR_TTS_TEXT extends SendCmdProcessor {
	
	public static final String TAG = ECP_P2C_VR_TTS_TEXT.class.getSimpleName();

	/**
	 * Matches tags such as "[=x1]": "[=", one or more ASCII letters, one digit, then "]".
	 */
	public static final Pattern PATTERN = Pattern.compile("\\[=[a-zA-Z]+\\d\\]");
	
	
	public static final int CMD = 131808;
	
	public static final int ECP_TEXT_FROM_VR = 0X01;
	public static final int ECP_TEXT_FROM_SPEAK = 0X02;
	
	private int mTextFrom;
	private String mText;
    /**
     * Static and guarded by the class lock in setText, so the repeat check covers every instance.
     */
    private static String mCacheText = "";
	private String mHtml;
	private int mSequence;

    public ECP_P2C_VR_TTS_TEXT(Context context) {
        super(context);
    }

    public void setTextFrom(int from){
		mTextFrom = from;
	}
	
	public boolean setText(String text){
	    return setText(text, true);
    }
	
	public boolean setText(String text, boolean isCommandText){
        synchronized (ECP_P2C_VR_TTS_TEXT.class) {
            text = text == null ? "" : text;
            mText = text.replaceAll(PATTERN.pattern(), "");
            boolean needAdd;
            if (isCommandText) {
                L.v(TAG, "setText() -> mText: " + mText + " mCacheText: " + mCacheText);
                // Empty text always counts as new and resets the cache to "".
                if (mText.isEmpty()) {
                    needAdd = true;
                } else {
                    // Example: setText("hi") returns true, a second setText("hi") returns false,
                    // and setText("[=x1]hi") also returns false because it strips to "hi".
                    needAdd = !mCacheText.equals(mText);
                }
                if (needAdd) {
                    mCacheText = mText;
                }
            } else {
                // Non-command text always counts as new but still updates the cache, so a later
                // command text equal to it returns false.
                mCacheText = mText;
                needAdd = true;
            }
            return needAdd;
        }
    }

    public static void clearCacheText() {
	    mCacheText = "";
    }

	public void setSequence(int sequence){
		mSequence = sequence;
	}
	
	@Override
	protected int preRequest() {
		JSONObject object = new JSONObject();

		try {	
			object.put("source",mTextFrom);
			object.put("text", mText);
			// While mHtml is null, org.json leaves the html key out.
			object.put("html", mHtml);
			object.put("sequence", mSequence);
		} catch (JSONException e) {
            L.e(TAG , e);
		}
		
		mCmdBaseReq.setByteData(object.toString().getBytes());
		return 0;
	}
	
	@Override
	public String toString() {
		return super.toString() + " source:" + mTextFrom + "," + mText + "," + mHtml + "," + mSequence;
	}

	@Override
	public int getCMD() {
		return CMD;
	}
}
