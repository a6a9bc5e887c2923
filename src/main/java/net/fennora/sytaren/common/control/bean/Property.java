/*
 * Describes one controllable property of a car device: its siid, name, control type, optional
 * ability list, optional numeric range and the last reported data. parseJson builds it from a
 * device-list entry and toJSONObject writes the same keys back, leaving out data. Setters keep it
 * mutable, and CarDevice replaces data when a notification arrives. Equality and hashing use siid
 * alone.
 */
package net.fennora.sytaren.common.control.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Property {

    /**
     * -1 means not set; parseJson always overwrites it because siid is required there.
     */
    private int siid = -1;
    private String name;
    private int controlType;
    private List<ControlAbility> controlAbility;
    private ControlRange controlRange;
    /**
     * Never filled by parseJson and never written by toJSONObject; null until a notification
     * stores values.
     */
    private List<Object> data;

    public int getSiid() {
        return siid;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public List<ControlAbility> getControlAbility() {
        return controlAbility;
    }

    public void setControlAbility(List<ControlAbility> controlAbility) {
        this.controlAbility = controlAbility;
    }

    public ControlRange getControlRange() {
        return controlRange;
    }

    public void setControlRange(ControlRange controlRange) {
        this.controlRange = controlRange;
    }

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Property property = (Property) o;
        // Properties with the same siid are equal even when name or data differ.
        return siid == property.siid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(siid);
    }

    public JSONObject toJSONObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("siid", siid);
            jsonObject.put("name", name);
            jsonObject.put("controlType", controlType);
            List<ControlAbility> controlAbility = this.controlAbility;
            // An empty ability list is left out, so parsing the output back yields a null list,
            // not an empty one.
            if (controlAbility != null &&
                    controlAbility.size() > 0) {
                JSONArray controlAbilityArray = new JSONArray();
                for (ControlAbility controlAbility1 : this.controlAbility) {
                    JSONObject controlAbilityJson = controlAbility1.toJSONObject();
                    // Abilities whose JSON conversion returns null are skipped.
                    if (controlAbilityJson != null) {
                        controlAbilityArray.put(controlAbilityJson);
                    }
                }
                jsonObject.put("controlAbility", controlAbilityArray);
            }
            if (controlRange != null) {
                JSONObject jController = new JSONObject();
                // For max 30, min 16 and step 0.5 this writes {"max":30,"min":16,"step":0.5}; a
                // NaN value makes put throw JSONException, and the method then returns null.
                jController.put("max", controlRange.getMax());
                jController.put("min", controlRange.getMin());
                jController.put("step", controlRange.getStep());
                jsonObject.put("controlRange", jController);
            }
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null means some value could not be written.
        return null;
    }

    public static Property parseJson(JSONObject jsonObject) {
        try {
            // siid and name are required: getInt and getString throw when they are missing, and
            // parseJson returns null; controlType defaults to 0.
            int siid = jsonObject.getInt("siid");
            String name = jsonObject.getString("name");
            int controlType = jsonObject.optInt("controlType");
            JSONArray jControlAbilityArray = jsonObject.optJSONArray("controlAbility");
            JSONObject jControlRange = jsonObject.optJSONObject("controlRange");

            Property property = new Property();
            property.setSiid(siid);
            property.setName(name);
            property.setControlType(controlType);

            if (jControlAbilityArray != null
                    && jControlAbilityArray.length() > 0) {
                List<ControlAbility> controlAbility = new ArrayList<>(jControlAbilityArray.length());
                for (int i = 0; i < jControlAbilityArray.length(); i++) {
                    JSONObject jAbility = jControlAbilityArray.optJSONObject(i);
                    if (jAbility != null) {
                        ControlAbility ability = ControlAbility.parseJson(jAbility);
                        controlAbility.add(ability);
                    }
                }
                property.setControlAbility(controlAbility);
            }

            if (jControlRange != null) {
                ControlRange range = new ControlRange();
                // optDouble gives NaN for a missing or non-numeric key.
                range.setMax(jControlRange.optDouble("max"));
                range.setMin(jControlRange.optDouble("min"));
                range.setStep(jControlRange.optDouble("step"));
                property.setControlRange(range);
            }
            return property;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
