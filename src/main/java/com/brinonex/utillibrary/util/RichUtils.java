package com.brinonex.utillibrary.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the HTML of the article editor: its pictures (img) and videos (video), and its text.
 */
public final class RichUtils {

    /**
     * Case-insensitive, with the value in single or double quotes. The lazy [^>]*? takes the first
     * src of a tag, and an empty src="" is not matched.
     */
    private static final Pattern IMG_SRC =
            Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern VIDEO_SRC =
            Pattern.compile("<video\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private RichUtils() {
    }

    /**
     * The src of every img, in document order.
     */
    public static List<String> getImageUrlsFromHtml(String html) {
        return find(IMG_SRC, html);
    }

    /**
     * The src of every video, in document order.
     */
    public static List<String> getVideoUrlsFromHtml(String html) {
        return find(VIDEO_SRC, html);
    }

    private static List<String> find(Pattern pattern, String html) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(html)) return list;
        Matcher m = pattern.matcher(html);
        while (m.find()) list.add(m.group(1));
        return list;
    }

    /**
     * The text of the HTML without tags, entities decoded and line breaks dropped.
     */
    public static String returnOnlyText(String html) {
        if (TextUtils.isEmpty(html)) return "";
        // Script and style go with their content first, since the tag strip would leave their code
        // as text; (?is) makes it case-insensitive and lets '.' cross line breaks. &amp; is
        // decoded last, so "&amp;lt;" gives "&lt;" and not "<".
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        // <br> and <p> are already stripped, so their lines run together.
        return text.replaceAll("[\\r\\n]", "");
    }

    /**
     * True when the HTML has no text (only blanks) and no picture or video.
     */
    public static boolean isEmpty(String html) {
        if (TextUtils.isEmpty(html)) return true;
        // Media is checked first, so a picture-only article with no text is not empty.
        if (!getImageUrlsFromHtml(html).isEmpty() || !getVideoUrlsFromHtml(html).isEmpty()) return false;
        // trim also drops the spaces that came from &nbsp;.
        return returnOnlyText(html).trim().isEmpty();
    }

    /**
     * The HTML with each media address that is a key of urls replaced by its value (local paths by
     * their uploaded addresses).
     */
    public static String replaceMediaUrls(String html, Map<String, String> urls) {
        // A null html or map gives html back unchanged.
        if (html == null || urls == null) return html;
        String result = html;
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            // Empty keys are skipped, since replacing "\"\"" would touch every empty attribute.
            if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) continue;
            // Only quoted matches are replaced, so key "a.jpg" leaves "\"a.jpg2\"" alone.
            result = result.replace("\"" + entry.getKey() + "\"", "\"" + entry.getValue() + "\"")
                    .replace("'" + entry.getKey() + "'", "'" + entry.getValue() + "'");
        }
        return result;
    }
}
