/*
 * Carries one TXZ recognition or dialogue result: several plain string fields plus a Gson
 * JsonObject with extra flags. The domain string decides the result's kind and is tested against
 * the TASK_ constants, while the exit, interrupt and operator flags are read from the JSON object.
 * As a Parcelable, writeToParcel and the Parcel constructor must keep the same field order, with
 * the object sent as JSON text and parsed back by Gson.
 */
package net.fennora.sytaren.speech.txz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class TxzShowingObject implements Parcelable {

    /**
     * Matched against intent by isAppIntent, not against domain like the other constants.
     */
    public static final String TASK_APP = "app";
    public static final String TASK_START = "com.txznet.start";
    public static final String TASK_EXIT = "com.txznet.exit";
    public static final String TASK_CHAT = "com.txznet.chat";
    public static final String TASK_CANCEL = "com.txznet.cancel";
    public static final String TASK_CANCEL_BACK = "com.txznet.back";
    public static final String TASK_ERROR = "com.txznet.error";
    public static final String TASK_MVW = "com.txznet.wakeup";
    public static final String TASK_ONESHOT = "com.txznet.oneshot";

    private String text;
    private String domain;
    private String answer;
    private JsonObject object;
    private String intent;
    private String style;
    private String type;

    public TxzShowingObject() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null object string stays null
     * instead of being parsed.
     */
    protected TxzShowingObject(Parcel in) {
        text = in.readString();
        domain = in.readString();
        answer = in.readString();
        intent = in.readString();
        style = in.readString();
        type = in.readString();
        String objectJson = in.readString();
        object = objectJson == null ? null : new Gson().fromJson(objectJson, JsonObject.class);
    }

    public String getAnswer() {
        return answer;
    }

    public String getDomain() {
        return domain;
    }

    public String getIntent() {
        return intent;
    }

    public JsonObject getObject() {
        return object;
    }

    /**
     * Returns the operator value as a string, or null when there is no object or no operator key.
     */
    public String getOperator() {
        if (object != null) {
            if (object.get("operator") != null) {
                return object.get("operator").getAsString();
            }
        }

        return null;
    }

    public String getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    /**
     * Re-parses the Gson object with org.json so that optBoolean gives false when exit is missing
     * or not readable as a boolean; a parse failure also gives false. Unlike isErrorAndExit, this
     * does not depend on the domain.
     */
    public boolean hasExit() {
        boolean returnBoolean = false;
        if (object != null) {
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(object.toString());
                returnBoolean = jsonObject.optBoolean("exit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return returnBoolean;
    }

    /**
     * True only when interrupt_poi_select is present and reads as true; a value that cannot be
     * read as a boolean is logged and gives false.
     */
    public boolean interruptChat() {
        L.d("TxzShowingObject", "interruptChat   object === "+object);
        if(null != object && object.has("interrupt_poi_select")) {
            try {
                return object.get("interrupt_poi_select").getAsBoolean();
            } catch (Exception e) {
                L.e("TxzShowingObject", "exception = " + e);
            }
        }

        return false;
    }

    public boolean isAppIntent() {
        return TASK_APP.equals(this.intent);
    }

    /**
     * Both the cancel domain and the back domain count as a cancel.
     */
    public boolean isCancel() {
        boolean returnValue = false;
        if(TASK_CANCEL_BACK.equals(domain)) {
            returnValue = true;
        } else if(TASK_CANCEL.equals(domain)) {
            returnValue = true;
        }
        return returnValue;
    }

    public boolean isChat() {
        return TASK_CHAT.equals(domain);
    }

    public boolean isError() {
        return (TASK_ERROR.equals(domain));
    }

    /**
     * Requires the error domain and an exit flag that reads as true; a missing flag or an
     * unreadable value gives false.
     */
    public boolean isErrorAndExit() {
        boolean returnValue = false;
        if (TASK_ERROR.equals(domain)) {
            L.d("TxzShowingObject", " isErrorAndExit   object === "+object);
            try {
                if(null != object && object.has("exit")) {
                    returnValue = object.get("exit").getAsBoolean();
                }
            } catch (Exception e) {
                L.e("TxzShowingObject", "e = " + e);
            }
        }

        return returnValue;
    }

    public boolean isExit() {
        return TASK_EXIT.equals(domain);
    }

    public boolean isMVW() {
        return TASK_MVW.equals(domain);
    }

    public boolean isOneShot(){
        return TASK_ONESHOT.equals(domain);
    }

    public boolean isStart() {
        return TASK_START.equals(domain);
    }

    /**
     * Tests for a substring, not equality: domain com.txznet.cancel matches "cancel" and also
     * "txznet". A null domain or a null array matches nothing.
     */
    public boolean matchType(String... types) {
        if (types != null) {
            for (String type : types) {
                if (this.domain != null && this.domain.contains(type)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setObject(JsonObject object) {
        this.object = object;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // org.json's put removes the key when the value is null, so null fields are left out of
        // the output; a JSONException yields an empty string.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("text", text);
            jsonObject.put("domain", domain);
            jsonObject.put("answer", answer);
            jsonObject.put("object", object);
            jsonObject.put("intent", intent);
            jsonObject.put("style", style);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(domain);
        dest.writeString(answer);
        dest.writeString(intent);
        dest.writeString(style);
        dest.writeString(type);
        // The object travels as its JSON text and is written last, to match the constructor.
        dest.writeString(object == null ? null : object.toString());
    }

    /**
     * Factory used by the platform to rebuild instances from the parcel written above.
     */
    public static final Creator<TxzShowingObject> CREATOR = new Creator<TxzShowingObject>() {
        @Override
        public TxzShowingObject createFromParcel(Parcel in) {
            return new TxzShowingObject(in);
        }

        @Override
        public TxzShowingObject[] newArray(int size) {
            return new TxzShowingObject[size];
        }
    };
}
