/*
 * Helpers that prepare text for speech. They read an asset file, apply replacement pairs from the
 * JSON asset pinyin.json, and spell digits as the entries of a fixed ten-element table. The number
 * methods run a regex over the input and rebuild the string with appendReplacement/appendTail, so
 * only the matched digit runs change.
 */
package net.fennora.sytaren.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechTextUtils
{
    /**
     * Reads the asset line by line with the platform default charset. Line breaks are dropped, so
     * "a\nb" comes back as "ab".
     */
    public static String geFileFromAssets(Context context, String fileName) {
        // Returns null for a null context, for an empty name, and also when opening or reading
        // throws IOException.
        if(context == null || "".equals(fileName)) return null;
        StringBuilder s = new StringBuilder("");
        try {
            InputStreamReader in = new InputStreamReader(context.getResources().getAssets().open(fileName) );
            try {
                BufferedReader br = new BufferedReader(in);
                String line;
                while((line = br.readLine()) != null) {
                    s.append(line);
                }
                return s.toString();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            L.e("SpeechTextUtils", e);
        }
        return null;
    }

    /**
     * Re-reads and parses pinyin.json on every call. If the asset is missing, empty or unparsable,
     * result comes back unchanged.
     */
    public static String replaceMultiPinyin(Context context, String result) {
        if(context != null) {
            String json = geFileFromAssets(context, "pinyin.json");
            if(!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator<String> it = jsonObject.keys();
                    // Keys are applied one after another in the JSONObject's iteration order, and
                    // every occurrence is replaced. A later key can therefore match text made by
                    // an earlier one. Example: if the file maps "ab" to "cd", then "xaby" becomes
                    // "xcdy".
                    while (it.hasNext()) {
                        String text = it.next();
                        if(result.contains(text)) {
                            result = result.replace(text, jsonObject.optString(text));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error drops all replacements, because the exception comes from the
                    // JSONObject constructor before the loop starts.
                    L.e("SpeechTextUtils", e);
                }

            }
        }
        return result;
    }

    /**
     * Indexed by digit value, so element d is used for the character 'd'.
     */
    private final static String[] chineseDigits = new String[] {
            "零", "幺", "二", "三", "四", "五", "六", "七", "八", "九"
    };

    /**
     * Each ASCII digit becomes chineseDigits[digit]; any other character, including a space or
     * letter, is dropped. For example "3a0" gives element 3 followed by element 0.
     */
    public static String replaceNumber(String string) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            switch (string.charAt(i)) {
                case '0':
                    builder.append(chineseDigits[0]);
                    break;
                case '1':
                    builder.append(chineseDigits[1]);
                    break;
                case '2':
                    builder.append(chineseDigits[2]);
                    break;
                case '3':
                    builder.append(chineseDigits[3]);
                    break;
                case '4':
                    builder.append(chineseDigits[4]);
                    break;
                case '5':
                    builder.append(chineseDigits[5]);
                    break;
                case '6':
                    builder.append(chineseDigits[6]);
                    break;
                case '7':
                    builder.append(chineseDigits[7]);
                    break;
                case '8':
                    builder.append(chineseDigits[8]);
                    break;
                case '9':
                    builder.append(chineseDigits[9]);
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * Matches one character from the bracketed set followed by 1 to 4 digits. Inside the brackets,
     * the parentheses, '?', 'i' and '|' are literal set members.
     */
    private static Pattern specialNumberPattern = Pattern.compile("[(?i)G|S|X][0-9]{1,4}");
    public static String replaceSpecialNumber(String result) {
        // null and empty input both give "" rather than null.
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        String number;
        String replaceNumber;
        // 替换类似 S302 的编号
        Matcher matcher = specialNumberPattern.matcher(result);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            number = matcher.group();
            // The leading character is kept as is and only the digits are spelled. With at most
            // four digits per match, "S12345" converts "S1234" and leaves the trailing "5" as a
            // digit.
            replaceNumber = replaceNumber(number.substring(1));
            // Each match is replaced only at its own position in the original string.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(number.substring(0, 1) + replaceNumber));
        }
        matcher.appendTail(sb);
        result = sb.toString();
        return result;
    }

    /**
     * Digit runs of 1 to 9. A longer run is matched as consecutive chunks of 9, so every digit is
     * still converted; for example, 10 digits are handled as 9 + 1.
     */
    private static Pattern numberPattern = Pattern.compile("[0-9]{1,9}");
    public static String replaceSpecialOtherNumber(String result) {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        try {
            String number;
            String replaceNumber;
            Matcher otherMatcher = numberPattern.matcher(result);
            StringBuffer sb = new StringBuffer();
            while (otherMatcher.find()) {
                number = otherMatcher.group();
                replaceNumber = replaceNumber(number);
                // Each match is replaced only at its own position, so other numbers are untouched.
                otherMatcher.appendReplacement(sb, Matcher.quoteReplacement(replaceNumber));
            }
            otherMatcher.appendTail(sb);
            result = sb.toString();
        } catch (Exception e) {
            L.e("SpeechTextUtils", e);
        }
        return result;
    }
}
