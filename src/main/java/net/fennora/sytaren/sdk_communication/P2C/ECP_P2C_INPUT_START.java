/*
 * Asks the head unit to start text input and describes the field: input type, IME options, initial
 * text, line limits and maximum length. The values sit in fields with defaults and are changed
 * through setters. preRequest writes them as one JSON object into the request's byte data under
 * command 0x202C0. The constants are input type and IME option codes, laid out like Android's
 * InputType and EditorInfo values, that callers combine into setInputType and setImeOptions.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.nio.charset.Charset;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_INPUT_START extends SendCmdProcessor {

    public final static int CMD = 0x202C0;

    public final static String TAG = ECP_P2C_INPUT_START.class.getSimpleName();

    /**
     * The default payload is inputType 0, imeOptions 0, empty rawText, 1 to 3 lines and at most
     * 1024 characters.
     */
    private int mInputType;
    private int mImeOptions;
    private String mRawText = "";
    private int mMinLines = 1;
    private int mMaxLines = 3;
    private int mMaxLength = 1024;

    public ECP_P2C_INPUT_START(Context context) {
        super(context);
    }

    public int getInputType() {
        return mInputType;
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
    }

    public int getImeOptions() {
        return mImeOptions;
    }

    public void setImeOptions(int imeOptions) {
        mImeOptions = imeOptions;
    }

    public String getRawText() {
        return mRawText;
    }

    public void setRawText(String rawText) {
        mRawText = rawText;
    }

    public int getMinLines() {
        return mMinLines;
    }

    public void setMinLines(int minLines) {
        mMinLines = minLines;
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setMaxLength(int maxLength) {
        // Zero maps back to the 1024 default; negative and other values are kept as given.
        if (maxLength == 0) {
            mMaxLength = 1024;
        } else {
            mMaxLength = maxLength;
        }
    }

    @Override
    protected int preRequest() {
        JSONObject j = new JSONObject();
        try {
            j.put("inputType", mInputType);
            j.put("imeOptions", mImeOptions);
            j.put("rawText", mRawText);
            j.put("minLines", mMinLines);
            j.put("maxLines", mMaxLines);
            // The JSON keys are the field names without the m prefix, for example
            // {"inputType":1,"imeOptions":6,"rawText":"","minLines":1,"maxLines":3,"maxLength":1024}.
            j.put("maxLength", mMaxLength);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(j.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        // Decodes the request's current byte data with the platform charset, so it shows the JSON
        // built by the most recent preRequest call.
        return super.toString()
                + new String(mCmdBaseReq.getByteData(), 0, mCmdBaseReq.getByteDataLength(), Charset.defaultCharset());
    }

    /**
     * The low four bits hold the class: 1 text, 2 number, 3 phone, 4 date/time. Higher bits add
     * variations and flags on top of that class.
     */
    public final static int ECP_INPUT_TYPE_NONE = 0x0000;

    public final static int ECP_INPUT_TYPE_TEXT = 0x0001;

    public final static int ECP_INPUT_TYPE_NUMBER = 0x0002;

    public final static int ECP_INPUT_TYPE_PHONE = 0x0003;

    public final static int ECP_INPUT_TYPE_DATETIME = 0x0004;

    /**
     * Date and time are variations of the date/time class: 0x14 is class 0x4 plus variation 0x10,
     * and 0x24 uses variation 0x20.
     */
    public final static int ECP_INPUT_TYPE_DATE = 0x0014;

    public final static int ECP_INPUT_TYPE_TIME = 0x0024;

    /**
     * Text flags start at 0x1000 and each one already includes the text class bit, so 0x2001 is
     * flag 0x2000 plus class 0x1. Several flags combine by OR, as in 0x2001 | 0x8001 = 0xA001.
     */
    public final static int ECP_INPUT_TYPE_TEXT_CAP_CHARACTERS = 0x1001;

    public final static int ECP_INPUT_TYPE_TEXT_CAP_WORDS = 0x2001;

    public final static int ECP_INPUT_TYPE_TEXT_CAP_SEQUENCE = 0x4001;

    public final static int ECP_INPUT_TYPE_TEXT_AUTO_CORRECT = 0x8001;

    public final static int ECP_INPUT_TYPE_TEXT_AUTO_COMPLETE = 0x10001;

    public final static int ECP_INPUT_TYPE_TEXT_MULTI_LINES = 0x20001;

    public final static int ECP_INPUT_TYPE_TEXT_IME_MULTI_LINES = 0x40001;

    public final static int ECP_INPUT_TYPE_TEXT_NO_SUGGESTIONS = 0x80001;

    /**
     * Text variations use bits 4 to 7, from 0x10 to 0xe0, each with class bit 0x1. Because they
     * share those bits, only one variation can be set at a time, unlike the flags.
     */
    public final static int ECP_INPUT_TYPE_TEXT_URI = 0x11;

    public final static int ECP_INPUT_TYPE_TEXT_EMAIL_ADDRESS = 0x21;

    public final static int ECP_INPUT_TYPE_TEXT_EMAIL_SUBJECT = 0x31;

    public final static int ECP_INPUT_TYPE_TEXT_SHORT_MESSAGE = 0x41;

    public final static int ECP_INPUT_TYPE_TEXT_LONG_MESSAGE = 0x51;

    public final static int ECP_INPUT_TYPE_TEXT_PERSON_NAME = 0x61;

    public final static int ECP_INPUT_TYPE_TEXT_POSTAL_ADDRESS = 0x71;

    public final static int ECP_INPUT_TYPE_TEXT_PASSWORD = 0x81;

    public final static int ECP_INPUT_TYPE_TEXT_VISIBLE_PASSWORD = 0x91;

    public final static int ECP_INPUT_TYPE_TEXT_WEB_EDIT_TEXT = 0xa1;

    public final static int ECP_INPUT_TYPE_TEXT_FILTER = 0xb1;

    public final static int ECP_INPUT_TYPE_TEXT_PHONETIC = 0xc1;

    public final static int ECP_INPUT_TYPE_TEXT_WEB_EMAIL_ADDRESS = 0xd1;

    public final static int ECP_INPUT_TYPE_TEXT_WEB_PASSWORD = 0xe1;

    /**
     * Number flags reuse 0x1000 and 0x2000 with class 0x2, and the number password variation is
     * 0x10 with class 0x2.
     */
    public final static int ECP_INPUT_TYPE_NUMBER_SIGNED = 0x1002;

    public final static int ECP_INPUT_TYPE_NUMBER_DECIMAL = 0x2002;

    public final static int ECP_INPUT_TYPE_NUMBER_PASSWORD = 0x0012;

    /**
     * IME actions are the values 0 to 7 in the low bits of imeOptions, and the flags below start
     * at 0x1000000. An action and flags can therefore be ORed, so DONE | NO_EXTRACT_UI =
     * 0x10000006.
     */
    public final static int ECP_INPUT_IME_ACTION_UNSPECIFIED = 0x00000000;

    public final static int ECP_INPUT_IME_ACTION_NONE = 0x00000001;

    public final static int ECP_INPUT_IME_ACTION_GO = 0x00000002;

    public final static int ECP_INPUT_IME_ACTION_SEARCH = 0x00000003;

    public final static int ECP_INPUT_IME_ACTION_SEND = 0x00000004;

    public final static int ECP_INPUT_IME_ACTION_NEXT = 0x00000005;

    public final static int ECP_INPUT_IME_ACTION_DONE = 0x00000006;

    public final static int ECP_INPUT_IME_ACTION_PREVIOUS = 0x00000007;

    public final static int ECP_INPUT_IME_FLAG_NO_PERSONALIZED_LEARNING = 0x1000000;

    public final static int ECP_INPUT_IME_FLAG_NO_FULL_SCREEN = 0x2000000;

    public final static int ECP_INPUT_IME_FLAG_NAVIGATE_PREVIOUS = 0x4000000;

    public final static int ECP_INPUT_IME_FLAG_NAVIGATE_NEXT = 0x8000000;

    public final static int ECP_INPUT_IME_FLAG_NO_EXTRACT_UI = 0x10000000;

    public final static int ECP_INPUT_IME_FLAG_NO_ACCESSORY_ACTION = 0x20000000;

    public final static int ECP_INPUT_IME_FLAG_NO_ENTER_ACTION = 0x40000000;

    /**
     * 0x80000000 is Integer.MIN_VALUE as a Java int, so any imeOptions that include it appear as a
     * negative number in the JSON.
     */
    public final static int ECP_INPUT_IME_FLAG_FORCE_ASCII = 0x80000000;

    @Override
    public int getCMD() {
        return CMD;
    }
}
