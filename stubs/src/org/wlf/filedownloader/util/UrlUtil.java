// Stand-in for wlf FileDownloader (org.wlf.filedownloader): URL helpers.
package org.wlf.filedownloader.util;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtil {
    private UrlUtil() {
    }

    /** True for an http or https URL with a host. */
    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            URL parsed = new URL(url.trim());
            String protocol = parsed.getProtocol();
            return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) && !parsed.getHost().isEmpty();
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
