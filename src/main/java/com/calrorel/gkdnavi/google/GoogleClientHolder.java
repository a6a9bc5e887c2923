/*
 * Creates the single GoogleClient instance when this class is first initialized.
 */
package com.calrorel.gkdnavi.google;

public abstract class GoogleClientHolder {
    public static final GoogleClient client = new GoogleClient();
}
