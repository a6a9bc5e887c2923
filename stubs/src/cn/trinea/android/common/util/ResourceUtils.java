// Stand-in for trinea-android-common (cn.trinea.android.common.util): reading text from assets.
package cn.trinea.android.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ResourceUtils {
    private ResourceUtils() {
    }

    /** The asset's text with its lines joined (no line breaks); null when it can't be read. */
    public static String geFileFromAssets(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                context.getResources().getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                s.append(line);
            }
            return s.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
