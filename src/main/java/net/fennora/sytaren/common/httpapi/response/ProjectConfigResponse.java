/*
 * Holds a project configuration reply (a parameter list, an expiry int, two string lists and two
 * strings) and converts between it and a flat JSON array of {"key", "value", "children"} objects.
 * convert2Json writes the parameters first, then channels, flavors, talkieProject and
 * antiDisconnection, and always ends with isExpired and isValid entries taken from its boolean
 * arguments. convert2Object reads any array of that shape back into a map keyed by each entry's
 * "key", so the extra entries come back under their fixed key names beside the parameters. Both
 * methods are static, only read fields, and return null on failure.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fennora.sytaren.common.httpapi.SDKConfigParams;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectConfigResponse extends BaseResponse {

    /**
     * Log tag, used only when convert2Object gets an empty input.
     */
    private static final String TAG = "ProjectConfigResponse";

    /**
     * Each element becomes one object in convert2Json's array, in list order, ahead of every other
     * entry.
     */
    private List<SDKConfigParams> parameters;

    /**
     * Kept as an int; convert2Json does not read this field and writes its boolean isExpired
     * argument instead.
     */
    private int isExpired;

    /**
     * Written by convert2Json as a single "flavors" entry whose children are these strings;
     * skipped when null or empty.
     */
    private List<String> flavors;

    /**
     * Written by convert2Json as a single "channels" entry whose children are these strings;
     * skipped when null or empty.
     */
    private List<String> channels;

    private String talkieProject;

    private String antiDisconnection;

    public List<SDKConfigParams> getParameters() {
        return parameters;
    }

    public void setParameters(List<SDKConfigParams> parameters) {
        this.parameters = parameters;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(int isExpired) {
        this.isExpired = isExpired;
    }

    public List<String> getFlavors() {
        return flavors;
    }

    public void setFlavors(List<String> flavors) {
        this.flavors = flavors;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public String getTalkieProject() {
        return talkieProject;
    }

    public void setTalkieProject(String talkieProject) {
        this.talkieProject = talkieProject;
    }

    public void setAntiDisconnection(String antiDisconnection) {
        this.antiDisconnection = antiDisconnection;
    }

    public String getAntiDisconnection() {
        return this.antiDisconnection;
    }
    /**
     * Builds the array entry by entry and returns its string form. Example: one parameter {key
     * "a", value 1}, channels ["c1"], null flavors and strings, isExpired false, isValid true
     * gives
     * [{"key":"a","value":1},{"key":"channels","children":["c1"]},{"key":"isExpired","value":false},{"key":"isValid","value":true}].
     * A null object still yields the two flag entries.
     */
    public static String convert2Json(ProjectConfigResponse object, boolean isExpired, boolean isValid) {
        try {
            JSONArray jsonArray = new JSONArray();
            if (object != null) {
                List<SDKConfigParams> list = object.getParameters();
                if (list != null) {
                    for (SDKConfigParams one : list) {
                        JSONObject jsonObject = new JSONObject();
                        // With org.json a null value removes the mapping, so a parameter with a
                        // null key or value simply has no such member in its object.
                        jsonObject.put("key", one.getKey());
                        jsonObject.put("value", one.getValue());
                        List<Object> children = one.getChildren();
                        // An empty children list writes no "children" member at all, just like
                        // null, so after convert2Object the two cases look the same.
                        if (children != null && children.size() > 0) {
                            JSONArray childrenJson = new JSONArray();
                            for (Object o : children) {
                                childrenJson.put(o);
                            }
                            jsonObject.put("children", childrenJson);
                        }
                        jsonArray.put(jsonObject);
                    }
                }
                // Fields are read directly rather than through the getters.
                List<String> channels = object.channels;
                if (channels != null && channels.size() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", "channels");
                    JSONArray childrenJson = new JSONArray();
                    for (String channel : object.channels) {
                        childrenJson.put(channel);
                    }
                    jsonObject.put("children", childrenJson);
                    jsonArray.put(jsonObject);
                }
                List<String> flavors = object.flavors;
                if (flavors != null && flavors.size() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", "flavors");
                    JSONArray jsonElements = new JSONArray();
                    for (String flavor : object.flavors) {
                        jsonElements.put(flavor);
                    }
                    jsonObject.put("children", jsonElements);
                    jsonArray.put(jsonObject);
                }

                // Only null is skipped; an empty string still produces an entry with an empty
                // value.
                if (object.talkieProject != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", "talkieProject");
                    jsonObject.put("value", object.talkieProject);
                    jsonArray.put(jsonObject);
                }

                if (object.antiDisconnection != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", "antiDisconnection");
                    jsonObject.put("value", object.antiDisconnection);
                    jsonArray.put(jsonObject);
                }
            }
            // Appended outside the null check, so these two entries are present in every
            // successful result and are always the last two.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", "isExpired");
            jsonObject.put("value", isExpired);
            jsonArray.put(jsonObject);
            JSONObject jsonObjectValid = new JSONObject();
            jsonObjectValid.put("key", "isValid");
            jsonObjectValid.put("value", isValid);
            jsonArray.put(jsonObjectValid);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the string into a map from each element's "key" to a rebuilt SDKConfigParams.
     * Elements that are not objects are skipped, and a repeated key keeps only the last one:
     * [{"key":"a","value":1},{"key":"a","value":2}] maps "a" to value 2. "[]" gives an empty map,
     * while null or empty input logs and returns null, and malformed JSON returns null after
     * printing the stack trace.
     */
    public static HashMap<String, SDKConfigParams> convert2Object(String object) {
        try {
            if (!TextUtils.isEmpty(object)) {
                JSONArray jsonArray = new JSONArray(object);
                HashMap<String, SDKConfigParams> hashMap = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        SDKConfigParams one = new SDKConfigParams();
                        // optString returns an empty string when "key" is absent, so keyless
                        // entries share the "" map key and overwrite one another.
                        String key = jsonObject.optString("key");
                        one.setKey(key);
                        // opt keeps the raw parsed value (Integer, Boolean, String, JSONObject and
                        // so on), or null when absent, without converting its type.
                        one.setValue(jsonObject.opt("value"));
                        JSONArray array = jsonObject.optJSONArray("children");
                        // An absent or empty "children" array leaves children unset on the rebuilt
                        // parameter.
                        if (array != null && array.length() > 0) {
                            List<Object> childrens = new ArrayList<>();
                            for (int j = 0; j < array.length(); j++) {
                                childrens.add(array.opt(j));
                            }
                            one.setChildren(childrens);
                        }
                        hashMap.put(key, one);
                    }
                }
                return hashMap;
            } else {
                L.e(TAG, "convert2Object null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
