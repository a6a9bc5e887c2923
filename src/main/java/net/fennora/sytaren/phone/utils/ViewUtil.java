/*
 * Keyword highlighting for a TextView, visibility helpers that skip redundant setVisibility calls,
 * and digit filtering. Highlighting takes one of two paths, chosen by PinyinUtil.isEngName.
 * English names go through highlightEnglishWords, which colours word initials in keyword order,
 * and fall back to highlightRegexMatch, which colours the first literal match. Other text is
 * coloured either by a span over a given range or by a font tag around the keyword. Both private
 * helpers write HTML into a caller-supplied StringBuffer, which the caller renders with
 * Html.fromHtml. executeSpecialStr uses specialStr to escape keywords before they are spliced into
 * regexes.
 */
package net.fennora.sytaren.phone.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtil {

    /**
     * Characters that executeSpecialStr backslash-escapes before text is used as a regex.
     */
    public static String[] specialStr = {"+", ",", ";", "#", "*"};

    /**
     * 按顺序将各单词首字母与 labelName 逐个匹配并高亮，全部匹配成功时返回 true
     */
    private static boolean highlightEnglishWords(String sourceName, String labelName, StringBuffer result, int color) {

        boolean isHighLight = false;
        if(sourceName.isEmpty()){
            return false;
        }
        // Splitting on a single space leaves empty entries where spaces repeat. These are appended
        // unchanged and never consume a keyword letter.
        String[] arr = sourceName.trim().split(" ");
        int count = 0;
        for (int j = 0; j < arr.length; j++) {
            if (count < labelName.length() && !arr[j].isEmpty()) {
                // Matching is greedy: the first word whose initial equals the next keyword letter
                // takes it, so "Anna Adams" with keyword "a" colours only "Anna". "John Smith"
                // with "js" becomes "<font color=#1da2fe >J</font>ohn <font color=#1da2fe
                // >S</font>mith " when color is -1.
                if (arr[j].toLowerCase().charAt(0) == labelName.toLowerCase()
                        .charAt(count)) {
                    String span = "<font color=%s >" + arr[j].charAt(0) + "</font>";
                    if (color == -1) {
                        span = String.format(span, "#1da2fe");
                    }else {
                        // -1 selects the default blue. Any other colour keeps only its low 24
                        // bits, so alpha is dropped and 0xFF00FF00 becomes "#00FF00".
                        span = String.format(span, String.format("#%06X", (0xFFFFFF & color)));
                    }
                    String source = arr[j];
                    // Both callers pass only names that isEngName accepted, so the first character
                    // is a letter, and replaceFirst treats it as a plain character.
                    String target = source.replaceFirst(String.valueOf(source.charAt(0)), span);
                    result.append(target).append(" ");
                    count++;
                } else {
                    result.append(arr[j]).append(" ");
                }
            } else {
                result.append(arr[j]).append(" ");
            }
        }
        // 未能按顺序匹配全部首字母时清空结果
        if (count != labelName.length()) {
            isHighLight = false;
            result.delete(0, result.toString().length());
        } else {
            isHighLight = true;
        }


        return isHighLight;
    }

    /**
     * Finds the first case-insensitive literal occurrence of patternStr and wraps that substring,
     * in its original casing, in a font tag. The exact-case replaceFirst lands on the same
     * position, because no exact occurrence can come before the first case-insensitive one.
     * quoteReplacement keeps '$' or '\' in the span literal. Example: "Mary Ann" with "ann"
     * becomes "Mary <font color=#1da2fe >Ann</font>".
     */
    private static boolean highlightRegexMatch(String text, String patternStr,
                                               StringBuffer matchStr, int color) {

        boolean isHighLight = false;
        // The query is quoted before compiling, so special characters in it are matched literally.
        Pattern pattern = Pattern.compile(Pattern.quote(patternStr),
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            try {
                String strMatch = text.substring(matcher.start(),
                        matcher.end());
                String span = "<font color=%s >" + strMatch + "</font>";
                if (color == -1) {
                    span = String.format(span, "#1da2fe");
                }else {
                    span = String.format(span, String.format("#%06X", (0xFFFFFF & color)));
                }
                String target = text.replaceFirst(Pattern.quote(strMatch), Matcher.quoteReplacement(span));
                matchStr.append(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isHighLight = true;
        }
        return isHighLight;
    }

    /**
     * Wraps every literal occurrence of keyword in default-blue font tags. The escaped keyword
     * serves as the pattern, and in the replacement the same backslashes escape again, so the
     * inserted text shows the keyword without them: "+86" becomes pattern "\+86" and output "<font
     * color=#1da2fe >+86</font>". The text always goes through Html.fromHtml, even with no match.
     */
    public static void showTextHighlightNumber(TextView textView,
                                               String source, String keyword) {
        if (textView == null || source == null || keyword == null) {
            return;
        }

        if (source.contains(keyword)) {
            String executeStr = executeSpecialStr(keyword);
            source = source
                    .replaceAll(
                            executeStr,
                            "<font color=#1da2fe >"
                                    + executeStr + "</font>");
        }
        textView.setText(Html.fromHtml(source));
    }

    /**
     * A null view reports GONE, so callers can treat a missing view as hidden.
     */
    public static int getViewVisibility(View view){
        int visibility;
        if(view == null){
            visibility = View.GONE;
        }else{
            visibility = view.getVisibility();
        }
        return visibility;
    }

    /**
     * Null views are ignored, and setVisibility is skipped when the view already has the target
     * state; hideView and showView below follow the same rule.
     */
    public static void invisibleView(View view){
        if(view == null || View.INVISIBLE == view.getVisibility()){
            return ;
        }
        view.setVisibility(View.INVISIBLE);
    }

    public static void hideView(View view){
        if(view == null || View.GONE == view.getVisibility()){
            return ;
        }
        view.setVisibility(View.GONE);
    }

    public static void showView(View view){
        if(view == null || View.VISIBLE == view.getVisibility()){
            return ;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * For English names, highlights word initials, or else a regex match of keyword, as HTML. For
     * other names, colours the range from position to position+matchLength. Returns false when
     * matchLength is 0.
     */
    public static boolean showTextHighLight(TextView textView , String keyword , int position , int matchLength , int matchColor){
        boolean isHighLight = false;
        // textView is read before any check, so it must not be null.
        String source = textView.getText().toString();
        if(0 == matchLength){
            return isHighLight;
        }
        if(PinyinUtil.isEngName(source)){

            StringBuffer tempString = new StringBuffer();

            if (highlightEnglishWords(source, keyword, tempString, matchColor)) {
                source = tempString.toString();
                isHighLight = true;
            }else {
                isHighLight = false;
            }

            // 英文首字母匹配成功的不能再进行匹配
            if (highlightRegexMatch(source, keyword, tempString,
                    matchColor) && !isHighLight) {
                source = tempString.toString();
                isHighLight = true;
            }
            // The English path always re-sets the text as HTML, even when neither helper matched.
            textView.setText(Html.fromHtml(source));
        }else {
            // A source that does not contain keyword leaves the text unchanged, even when position and
            // length are valid.
            if (!source.contains(keyword)) {
                return isHighLight;
            }
            String originalStr = textView.getText().toString();
            // The span covers [position, position + matchLength), so position 1 and length 2 in
            // "张三丰" colour "三丰". An end past the text restores the plain text and returns false.
            int endIndex = position + matchLength;
            if (endIndex > originalStr.length()) {
                textView.setText(originalStr);
                return isHighLight;
            }
            try {
                SpannableStringBuilder style = new SpannableStringBuilder(originalStr);
                // Here matchColor is used as a full ARGB value, unlike the HTML paths, which drop
                // alpha.
                style.setSpan(new ForegroundColorSpan(matchColor), position, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(style);
                isHighLight = true;
            } catch (Exception e) {
                // A negative position or any other span error is caught, and the view keeps the
                // plain text.
                isHighLight = false;
                textView.setText(originalStr);
            }
        }
        return isHighLight;
    }

    /**
     * Follows the same two paths as showTextHighLight, using the default colour and no range.
     * English names get initial or first-match highlighting. Other text gets only its first
     * literal keyword occurrence wrapped, using the escaped keyword as the pattern. The view
     * always receives the HTML-rendered source.
     */
    public static void showTextHighlight(TextView textView, String source,
                                          String keyword) {
        if (textView == null || source == null || keyword == null) {
            return;
        }
        if (PinyinUtil.isEngName(source)) {
            boolean isHighLight = false;
            StringBuffer tempString = new StringBuffer();

            if (highlightEnglishWords(source, keyword, tempString, -1)) {
                source = tempString.toString();
                isHighLight = true;
            }

            // 英文首字母匹配成功的不能再进行匹配
            if (highlightRegexMatch(source, keyword, tempString,
                    -1) && !isHighLight) {
                source = tempString.toString();
            }
        } else {
            if (source.contains(keyword)) {
                String executeStr = executeSpecialStr(keyword);
                source = source
                        .replaceFirst(
                                executeStr,
                                "<font color=#1da2fe >" + executeStr + "</font>");
            }
        }
        textView.setText(Html.fromHtml(source));
    }

    public static void showTextNormal(TextView textView,String content){
        if (null == textView || null == content)
            return;
        textView.setText(content);
    }

    /**
     * Removes every character that is not an ASCII digit, so "+86 138-0000" becomes "861380000".
     */
    public static  String filterUnNumber(String text){
        String regEx="[^0-9]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(text);
        return matcher.replaceAll("").trim();

    }

    /**
     * Puts a backslash before each occurrence of each character in specialStr, so "a+b,c" becomes
     * "a\+b\,c". All other characters pass through unchanged.
     */
    public static String executeSpecialStr(String text){
        String temp = text;
        int j = 0;
        while(j < specialStr.length){
            if(temp.contains(specialStr[j])){
                temp = temp.replace(specialStr[j], "\\" + specialStr[j]);
            }
            j++;
        }
        return temp;
    }
}
