/*
 * A full-cover web page that loads the bundle's "url" and shows the page title in a dark-themed
 * title bar. It opens mailto and tel links, and some edriveneutral links, outside the web view,
 * and loads any other link in place. onCreate calls initView, which finds the views, sets the web
 * clients, loads the URL, records it as defaultUrl and builds the title bar, then sets the clients
 * again and calls initUrl. A close icon appears once the loaded page URL differs from defaultUrl.
 * Back, from the key or the back icon, steps through web history and pops the top cover when none
 * is left.
 */
package net.fennora.sytaren.system.pay.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.CoverStateView;
import net.fennora.sytaren.common.view.NormalWebView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;

public class H5PersonalNormalWebCover extends CoverStateView {

    protected NormalWebView mWebView;
    private String mTitle;
    private ViewGroup titleView;
    private TextView tvTittle;
    private ImageView ivBack, ivClose;
    /**
     * Set only when the bundle has a non-empty URL and null otherwise; against a null defaultUrl
     * every non-null page URL counts as different, so the close icon shows.
     */
    private String defaultUrl;

    public H5PersonalNormalWebCover(Context context) {
        this(context, null, 0);
    }

    public H5PersonalNormalWebCover(Context context, Bundle bundle) {
        super(context, bundle);
    }

    public H5PersonalNormalWebCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5PersonalNormalWebCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate() {
        initView();
        setmWebViewConfig();
        initUrl();
    }

    private void initUrl() {
        // Reads the same "url" key that initView reads.
        final String url
                = getBundle().getString("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        L.d(tag(), "url:" + url);
    }

    private void setmWebViewConfig() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only http or https pages update the title bar; a URL such as "about:blank" is
                // ignored here.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return;
                }
                showTittle(url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时拒绝加载
                handler.cancel();
                L.d(tag(), "cancel:" + view.getOriginalUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 新网址加载开始
                L.p("NormalWebviewFragment", "url:" + url);
                //电子邮件处理相关
                if (url.startsWith("mailto:")) {
                    // mailto links go to an external activity; a missing handler is only logged,
                    // and returning true keeps the web view from loading the link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        L.d("NormalWebviewFragment", "no activity for " + url);
                    }
                    return true;
                }

                //电话处理相关
                if (url.startsWith("tel:")) {
                    // The number is the text after the scheme; for example, "tel:123" gives "123".
                    final int len = "tel:".length();
                    final String number = url.substring(len);

                    // The call is placed only after the user confirms the number.
                    new AlertDialog.Builder(mActivity).setMessage(number)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PXCForCar pxc = PXCService.getInstance(mActivity).getPXCForCar();
                                    // When the car supports Bluetooth calls and a headset is
                                    // connected, the call goes to the car as a callout command
                                    // that uses the number as both name and number. Otherwise a
                                    // direct call intent runs only if CALL_PHONE is granted, and
                                    // with no permission nothing happens.
                                    if (pxc.isSupportBTCall() && BluetoothUtil.isBlueToothHeadsetConnected()) {
                                        ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH command = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(mActivity);
                                        command.setName(number);
                                        command.setNumber(number);
                                        pxc.addSendCmdIfConnected(command);
                                    } else {
                                        final String tmp = "tel:" + number;
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(tmp));
                                        // NEW_TASK is set on the call intent before it is started.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        final int permission = PermissionChecker.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE);
                                        if (permission == PackageManager.PERMISSION_GRANTED) {
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                }
                            }).show();
                    return true;
                }

                // The app's own scheme; links that match neither keyword fall through and are
                // loaded in the web view.
                if (url.startsWith("edriveneutral:")) {
                    if (url.contains("addWebStatisticsInfo")) {
                        // Parses "a=1&b=2" after the '?'. A pair with no '=' shows an empty value.
                        String sub = url.substring(url.indexOf("?") + 1);
                        String[] subs = sub.split("&");
                        for (String sub1 : subs) {
                            String[] s2 = sub1.split("=");
                            // Each pair becomes its own toast; for example, "a=1&b" shows "a=1"
                            // and then "b=".
                            CToast.show(s2[0] + "=" + (s2.length > 1 ? s2[1] : ""));
                        }
                        return true;
                    }
                    // wlanHelp links are consumed, so the web view does not load them.
                    if (url.contains("wlanHelp")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("AUTO_CLICK", true);
                        return true;
                    }
                }

                //其他链接
                view.loadUrl(url);
                // Loading in the same view and returning true keeps every link inside this cover.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 网页标题
                final String url = view.getUrl();
                L.d(tag(), "title:" + title + ", url = " + url);
                mTitle = title;
                showTittle(url);
            }
        });
    }

    private void showTittle(String url) {
        tvTittle.setText(mTitle);

        boolean isShowClose = null != url && !url.equalsIgnoreCase(defaultUrl);
        showClose(isShowClose);
    }

    private void showClose(boolean isShowClose) {
        // Posted to this view's queue, so the visibility change happens on the UI thread.
        post(() -> ivClose.setVisibility(isShowClose ? VISIBLE : GONE));
    }

    private void initPageTitle(View parent) {
        titleView = parent.findViewById(R.id.normal_tv_title);
        tvTittle = parent.findViewById(R.id.tv_title);
        ivBack = parent.findViewById(R.id.iv_back);
        ivClose = parent.findViewById(R.id.iv_close);
        // Forces the dark theme for the title bar, whatever theme is active.
        Theme applyTheme = ThemeManager.get().forceGetDarkTheme();
        tvTittle.setTextColor(applyTheme.color(R.color.c_t12));
        ivBack.setImageDrawable(applyTheme.drawable(parent.getContext(), R.drawable.theme_ivi_common_title_ic_back));
        ivClose.setImageDrawable(applyTheme.drawable(parent.getContext(), R.drawable.theme_ivi_common_title_ic_close));

        // Shows the bundle's "title" and hides the close icon, because defaultUrl equals itself,
        // or is null.
        showTittle(defaultUrl);

        OnSingleClickListener clickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final int id = v.getId();
                // Close pops the whole cover at once, even if the web view still has history.
                if (id == R.id.iv_close) {
                    BaseCoverLayout coverRoot = mActivity.getCoverRoot();
                    if (null != coverRoot) {
                        coverRoot.popTop();
                    }
                } else if (id == R.id.iv_back) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        BaseCoverLayout coverRoot = mActivity.getCoverRoot();
                        if (null != coverRoot) {
                            coverRoot.popTop();
                        }
                    }
                }
            }
        };
        ivClose.setOnClickListener(clickListener);
        ivBack.setOnClickListener(clickListener);
    }

    private void initView() {
        // Layout ids come from the common module's R class.
        final View parent = findViewById(net.fennora.sytaren.common.R.id.ll_webview_bg);
        parent.setBackgroundColor(ThemeManager.get().forceGetDarkTheme().color(R.color.c_bg));
        mWebView = findViewById(net.fennora.sytaren.common.R.id.normal_web_view);
        // The clients are attached before the first load, so the first page already reaches these
        // callbacks.
        setmWebViewConfig();
        Bundle bundle = getBundle();
        // Without a bundle, no URL is loaded and the title bar views are never found.
        if (bundle != null) {
            mTitle = bundle.getString("title");
            String url = bundle.getString("url");
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
                defaultUrl = url;
            }
            initPageTitle(parent);
        }
    }

    @Override
    public String tag() {
        return "H5PersonalNormalWebCover";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cover_webview_normal;
    }

    @Override
    public void onHide() {
        if (mWebView != null) {
            // Destroys the web view each time the cover is hidden.
            mWebView.onDestroy();
        }
    }

    public void show() {
        // Adding to the cover root is posted and skipped when the activity has no cover root.
        post(() -> {
            BaseCoverLayout coverRoot = mActivity.getCoverRoot();
            if (null != coverRoot) {
                coverRoot.addCoverView(this);
            }
        });
    }

    @Override
    public void onShow() {
        // Only redraws when shown.
        invalidate();
    }

    @Override
    public BaseCoverLayout.CoverPageType getPage() {
        return BaseCoverLayout.CoverPageType.PAGE_NORMAL_LAYOUT;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true after going back in history or popping the cover, the same as the
        // back icon.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            BaseCoverLayout coverRoot = mActivity.getCoverRoot();
            if (null != coverRoot) {
                coverRoot.popTop();
            }
        }
        return true;
    }


}
