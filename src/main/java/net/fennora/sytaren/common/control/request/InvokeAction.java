/*
 * Builds the "invoke-action" control request and serializes it into a JSON string that holds the
 * request id, the intent and, when one is present, the action.
 */
package net.fennora.sytaren.common.control.request;

import net.fennora.sytaren.common.control.bean.Action;

import org.json.JSONException;
import org.json.JSONObject;

public class InvokeAction extends ControlRequest {

	private Action action;

	public InvokeAction(String uuid) {
		super(uuid);
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	@Override
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("requestId", requestId);
			jsonObject.put("intent", getIntent());
			if (null != action) {
				JSONObject actionObj = action.toJSONObject();
				// The action's own conversion may yield null, and then the "action" key is simply
				// left out.
				if (null != actionObj) {
					jsonObject.put("action", actionObj);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the caller gets an empty string rather than partly built JSON.
			return "";
		}
		return jsonObject.toString();
	}

	@Override
	public String getIntent() {
		return "invoke-action";
	}

}
