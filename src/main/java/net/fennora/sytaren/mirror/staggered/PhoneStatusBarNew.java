/*
 * Hosts both status bar variants from one layout and keeps only one of them, chosen once in the
 * constructor by Config.isSdk(). The unused variant is hidden with GONE and its field is set to
 * null. As a result, getPhoneConnectStatusView returns null in SDK mode and getPhoneStatusBarSdk
 * returns null otherwise, and every forwarding method null-checks so it reaches only the live bar.
 */
package net.fennora.sytaren.mirror.staggered;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;

public class PhoneStatusBarNew extends ConstraintLayout {


    /**
     * 标准模式
     */
    private PhoneConnectStatusView standardStatusBar;

    /**
     * sdkk模式
     */
    private PhoneStatusBarSdk sdkStatusBar;


    public PhoneStatusBarNew(Context context) {
        this(context, null);
    }

    public PhoneStatusBarNew(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PhoneStatusBarNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.phone_status_bar_new, this);
        sdkStatusBar = findViewById(R.id.connect_bar_sdk);
        standardStatusBar = findViewById(R.id.connect_bar_standard);
        if (Config.isSdk()) {
            sdkStatusBar.setVisibility(View.VISIBLE);
            // A non-empty tag from ConnectHelper.getTagFromPackageName hides the SDK back button;
            // an empty tag leaves the button as inflated.
            String tag = ConnectHelper.getTagFromPackageName();
            if (!tag.isEmpty()) {
                sdkStatusBar.setBackVisibility(View.GONE);
            }
            standardStatusBar.setVisibility(View.GONE);
            standardStatusBar = null;
        } else {
            standardStatusBar.setVisibility(View.VISIBLE);
            sdkStatusBar.setVisibility(View.GONE);
            sdkStatusBar = null;

        }
    }

    /**
     * Returns null in SDK mode, so callers must check the result before using it.
     */
    public PhoneConnectStatusView getPhoneConnectStatusView() {
        return standardStatusBar;
    }

    public PhoneStatusBarSdk getPhoneStatusBarSdk() {
        return sdkStatusBar;
    }


    public void onThemeChanged(Theme theme) {
        if (sdkStatusBar != null) {
            sdkStatusBar.onThemeChange(theme);
        }
        if (standardStatusBar != null) {
            standardStatusBar.onThemeChange(theme);
        }
    }

    /**
     * Only the standard bar has a connect state, so in SDK mode this call just logs the value.
     */
    public void setConnectStatus(boolean isConnect) {
        L.d("PhoneStatusBarNew", "setConnectStatus: " + isConnect);
        if (standardStatusBar != null) {
            standardStatusBar.setConnectStatus(isConnect);
        }
    }

    /**
     * Both variants have a scan icon, so whichever bar is live receives the flag.
     */
    public void setScanVisibility(boolean visibility) {
        if (sdkStatusBar != null) {
            sdkStatusBar.setScanVisibility(visibility);
        }
        if (standardStatusBar != null) {
            standardStatusBar.setScanVisibility(visibility);
        }

    }
}
