package net.fennora.sytaren.system.pay.inter;

import android.webkit.WebView;

/**
 * A page showing the H5 pay site, which the site's JavaScript bridge (PhoneObject) drives.
 */
public interface H5PayInterface {
    /**
     * The WebView the pay site is loaded in.
     */
    WebView getWeb();

    /**
     * The kind of pay page shown.
     */
    int getPageType();

    /**
     * Closes the page.
     */
    void popSelf();

    String tag();
}
