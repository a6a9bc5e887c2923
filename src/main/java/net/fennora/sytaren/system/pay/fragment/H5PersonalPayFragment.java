/*
 * Hosts the pay web page in a WebView and exposes a PhoneObject to it under the JavaScript name
 * "phone". It supplies the H5PayInterface calls that object makes back: the WebView, the tag, the
 * page type and popSelf. The hardware id is read from the fragment arguments in onAttach and
 * handed to PhoneObject in onViewCreated. URL loading goes through a custom client that handles
 * mailto, tel and edriveneutral links. Login refresh events reach the page as
 * phoneGetDataAsyncCallback results, and onDestroy interrupts the ConnectPro flow and releases any
 * pay status wait held in PhoneObject.
 */
package net.fennora.sytaren.system.pay.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.PermissionChecker;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.NormalWebviewFragment;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.system.pay.PhoneObject;
import net.fennora.sytaren.system.pay.inter.H5PayInterface;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class H5PersonalPayFragment extends NormalWebviewFragment implements PersonalInfoChangeManager.RefreshListener, H5PayInterface {
    /**
     * Argument key for the hardware id; a missing key leaves mUid null, and PhoneObject then
     * returns null to the page for hardwareId.
     */
    public static final String KEY_HARDWARE_ID = "mUid";
    private String mUid;
    private PhoneObject phoneObject;
    /**
     * Set by popSelf so that onBackPressed stops passing the press to the parent handling.
     */
    private boolean popSelf = false;

    @Override
    public String getSelfTag() {
        return "H5PersonalPayFragment";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mUid = arguments.getString(KEY_HARDWARE_ID);
        }
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        initListener();
        hideTitleText();
        // The page is loaded without the HTTP cache and with web database storage turned off.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDatabaseEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // PhoneObject reads the WebView through getWeb in its constructor, so this must come after
        // super.onViewCreated; if the WebView were null there, every page callback would be
        // skipped.
        phoneObject = new PhoneObject(this, mUid);
        mWebView.addJavascriptInterface(phoneObject, "phone");
        setWebViewConfig();
    }

    private void initListener() {
        // Registers for refresh events only while the user has no token, so a later login can be
        // reported to the page through onRefresh; the registration check avoids adding the
        // listener twice.
        if (!PersonalInfoChangeManager.get().isRegistListener(this) && TextUtils.isEmpty(Accounts.getToken(getContext()))) {
            PersonalInfoChangeManager.get().addListener(this);
        }
    }

    private void hideTitleText() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public WebView getWeb() {
        return mWebView;
    }


    protected void setWebViewConfig() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // reject pages whose certificate fails validation
                handler.cancel();
                L.d(getSelfTag(), "cancel:" + view.getOriginalUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.p(getSelfTag(), "shouldOverrideUrlLoading() url:" + url);
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        L.d(getSelfTag(), "no activity for " + url);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    // The dialog shows the bare number after "tel:". Confirming places the call
                    // through the car over Bluetooth when the car supports that and a client is
                    // connected. Otherwise it uses ACTION_CALL, which is skipped silently when
                    // CALL_PHONE is not granted.
                    final String substring = url.substring("tel:".length());
                    new AlertDialog.Builder(mActivity).setMessage(substring)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PXCForCar pxcForCar = PXCService.getInstance(mActivity).getPXCForCar();
                                    if (pxcForCar.isSupportBTCall() && BlueToothPhoneTools.isClientConnected()) {
                                        ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH callout = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(mActivity);
                                        callout.setName(substring);
                                        callout.setNumber(substring);
                                        pxcForCar.addSendCmdIfConnected(callout);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + substring));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        if (PermissionChecker.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) == PermissionChecker.PERMISSION_GRANTED) {
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                }
                            }).show();
                    return true;
                } else if (url.startsWith("edriveneutral:")) {
                    if (url.contains("addWebStatisticsInfo")) {
                        // Each query pair is shown as a toast, so
                        // "edriveneutral:addWebStatisticsInfo?a=1&b" gives "a=1" and "b=". With no
                        // "?" the index is -1, so the whole URL is treated as the query.
                        String params = url.substring(url.indexOf("?") + 1, url.length());
                        String[] paramsArray = params.split("&");
                        for (String param : paramsArray) {
                            String[] paramArray = param.split("=");
                            CToast.show(paramArray[0] + "=" + (paramArray.length > 1 ? paramArray[1] : ""));
                        }
                        return true;
                    } else if (url.contains("wlanHelp")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("AUTO_CLICK", true);
                        // wlanHelp links are consumed without loading anything.
                        return true;
                    }
                }
                // Other edriveneutral URLs fall through and are loaded like ordinary ones.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String s) {
                // Titles are only applied while the title bar is visible; onViewCreated hides it,
                // so titles are ignored unless something shows the bar again.
                if (!TextUtils.isEmpty(s) && titleView.getVisibility() == View.VISIBLE) {
                    titleView.setTitleText(s);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // The press goes to the parent only while the payment is unfinished and popSelf has not
        // been requested; otherwise false is returned without the parent handling.
        if (!popSelf && (phoneObject == null || !phoneObject.isPayFinish())) {
            return super.onBackPressed();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts the ConnectPro flow, then releases any getData call that may still be waiting
        // for the pay status on the JavaScript bridge thread.
        CustomChargeManger.getInstance().getConnectPro().onInterruptPro();
        if (phoneObject != null) {
            phoneObject.onDestroy();
        }
        if (PersonalInfoChangeManager.get().isRegistListener(this)) {
            PersonalInfoChangeManager.get().removeListener(this);
        }
    }

    @Override
    public String tag() {
        return getSelfTag();
    }

    @Override
    public void popSelf() {
        // The flag is set before the back press is posted so that onBackPressed sees it. The press
        // is posted to the UI thread because popSelf is reached from a JavaScript interface call.
        popSelf = true;
        if (mActivity instanceof BaseActivity) {
            mActivity.runOnUiThread(() -> mActivity.onBackPressed());
        }
    }

    @Override
    public boolean onRefresh(int type) {
        // Acts only when the stored "WhichFragmentFrom" value names this fragment. Type 11 sends 1
        // to the page and returns true; type 15 sends 0 and returns false, as every other type
        // does.
        if (type == 11 && SpUtil.getString(MainApplication.getInstance(), "WhichFragmentFrom", "").equalsIgnoreCase(getSelfTag())) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> mWebView.loadUrl("javascript:phoneGetDataAsyncCallback('" + 1 + "')"));
            }
            return true;
        } else if (type == 15 && SpUtil.getString(MainApplication.getInstance(), "WhichFragmentFrom", "").equalsIgnoreCase(getSelfTag())) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> mWebView.loadUrl("javascript:phoneGetDataAsyncCallback('" + 0 + "')"));
            }
        }
        return false;
    }

    @Override
    public int getPageType() {
        return 1;
    }
}
