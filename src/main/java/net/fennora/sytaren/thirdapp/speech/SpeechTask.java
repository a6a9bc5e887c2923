package net.fennora.sytaren.thirdapp.speech;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;

/**
 * Voice search of the phone's apps: matches a spoken app name against the names of the installed
 * apps and gives the matches, best first.
 */
public class SpeechTask {

    /** Lowest similarity (0..1) that still counts as a match. */
    static final double MIN_SIMILAR = 0.6;

    public static List<ThirdAppSpeechItem> executeAppEvent(Context context, String appName) {
        List<ThirdAppSpeechItem> result = new ArrayList<>();
        String spoken = normalize(appName);
        // Blank or whitespace-only input matches nothing.
        if (spoken.isEmpty()) {
            return result;
        }
        for (AppInfo app : AppInfoManager.getInstance().getAllLocalAppInfos()) {
            // Apps without a name or package are skipped, since there is nothing to score or
            // return.
            if (app == null || TextUtils.isEmpty(app.getName()) || TextUtils.isEmpty(app.getPackage_name())) {
                continue;
            }
            double similar = similar(spoken, normalize(app.getName()));
            // For example, spoken "wechat" against "wechatpay" has an LCS of 6 over 9, giving
            // 0.67, which is kept.
            if (similar < MIN_SIMILAR) {
                continue;
            }
            ThirdAppSpeechItem item = new ThirdAppSpeechItem();
            item.setName(app.getName());
            item.setPackageName(app.getPackage_name());
            item.setSimilar(similar);
            // Duplicates are judged by ThirdAppSpeechItem.equals.
            if (!result.contains(item)) {
                result.add(item);
            }
        }
        // Highest similarity comes first. Collections.sort is stable, so ties keep the app order.
        Collections.sort(result, (a, b) -> Double.compare(b.getSimilar(), a.getSimilar()));
        return result;
    }

    static String normalize(String s) {
        // Drops all whitespace and lowercases in the ROOT locale, so "We Chat" and "wechat"
        // compare equal.
        return s == null ? "" : s.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /**
     * 1 for equal names; otherwise the longest common subsequence over the longer length.
     */
    static double similar(String a, String b) {
        if (a.isEmpty() || b.isEmpty()) {
            return 0;
        }
        if (a.equals(b)) {
            return 1;
        }
        // The table is (a+1) by (b+1), and row and column 0 stay 0. Memory grows with the product
        // of the two lengths.
        int[][] lcs = new int[a.length() + 1][b.length() + 1];
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                lcs[i][j] = a.charAt(i - 1) == b.charAt(j - 1) ? lcs[i - 1][j - 1] + 1 : Math.max(lcs[i - 1][j], lcs[i][j - 1]);
            }
        }
        // For example, "abc" against "abd" gives 2 / 3, about 0.67.
        return (double) lcs[a.length()][b.length()] / Math.max(a.length(), b.length());
    }
}
