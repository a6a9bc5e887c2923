/*
 * Collects tip phrases from word lists and scene arrays and sends them to the car as a tips array
 * with a cnt count.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_VR_TIPS_RESULT extends SendCmdProcessor {

	public static final String TAG = ECP_P2C_VR_TIPS_RESULT.class.getSimpleName();
	
	public static final int CMD = 131920;

    public ECP_P2C_VR_TIPS_RESULT(Context context) {
        super(context);
    }
	
	/**
	 * Both add methods append here in call order and keep duplicates; nothing in this class
	 * removes entries.
	 */
	private List<String> sTips = new ArrayList<>();
	
	public void addMvwWords(List<String> words){
		// A null or empty list is skipped, but the whole list is still logged.
		if(words != null && words.size() > 0){
			sTips.addAll(words);
		}
		L.d(TAG, "words = " + sTips.toString());
	}
	
	public void addSceneArray(String[] sceneArray){
		if(sceneArray != null){
			Collections.addAll(sTips, sceneArray);
		}
	}
	
	@Override
	public int getCMD() {
		return CMD;
	}
	
	@Override
	protected int preRequest() {
		JSONObject object = new JSONObject();
		
		try {	
			int count = sTips.size();
			JSONArray customArray = new JSONArray(sTips);
			object.put("tips", customArray);
			// cnt is the list size. Example: addMvwWords(["a","b"]) then addSceneArray(["c"])
			// sends {"tips":["a","b","c"],"cnt":3}.
			object.put("cnt", count);
            L.d(TAG, "request: " + object.toString());
		} catch (JSONException e) {
			L.e(TAG , e);
		}
		mCmdBaseReq.setByteData(object.toString().getBytes());
		return 0;
	}
}
