package com.galrevan.ite.fragment.link.html;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.account.LoginSession;
import city.LocationHolder;
import web.HtmlChromeClient;
import web.HtmlPageClient;
import web.JsBridge;

/**
 * The vendor's H5 page in a WebView, with a title bar, a loading indicator and an error view.
 * Page scripts reach the app through the "erya" bridge (JsBridge); the user info and location they
 * ask for are handed back by calling the page's onUserInfo / onUserLocation functions.
 */
public class HtmlFragment extends Fragment {
    public static final String KEY_URL = "url";

    public WebView webView;
    public TextView titleView;
    public ProgressBar loadingView;
    public TextView errorView;
    public boolean loadFailed;

    /**
     * Static setter for helper classes; it returns the value it stored.
     */
    public static boolean setLoadFailed(HtmlFragment fragment, boolean failed) {
        fragment.loadFailed = failed;
        return failed;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Clickable so touches do not reach the views under this overlay.
        root.setClickable(true);
        titleView = new TextView(requireContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // 48 dp title bar height, for example 144 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        FrameLayout content = new FrameLayout(requireContext());
        webView = new WebView(requireContext());
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(requireContext());
        content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(requireContext());
        errorView.setText("网络不可用，请检查网络后重试");
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setVisibility(View.GONE);
        // Tapping the error view is the retry: the page loads again from the argument URL.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // Added after the WebView and the loader, so when shown it draws above both of them in the
        // FrameLayout.
        content.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1: the content takes all the space below the title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new HtmlPageClient(this));
        webView.setWebChromeClient(new HtmlChromeClient(this));
        // Page scripts see the JsBridge object under the global name "erya".
        webView.addJavascriptInterface(new JsBridge(), "erya");
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        load();
    }

    public void load() {
        // Without a URL argument nothing loads, and the loader keeps its initial visible state.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (url == null) {
            return;
        }
        // The failure flag and the error view are reset before every attempt, so a failure from
        // the last try does not outlive a retry.
        loadFailed = false;
        showErrorView(false);
        showLoading(true);
        webView.loadUrl(url);
    }

    public void setTitleText(String title) {
        // The null checks let these calls come before onCreateView or after the views are gone.
        if (titleView != null) {
            titleView.setText(title == null ? "" : title);
        }
    }

    public void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showErrorView(boolean show) {
        if (errorView != null) {
            errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** A page script asked for the user info or the location. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequest(JsBridge.RequestEvent event) {
        JsonObject answer = new JsonObject();
        String function;
        // Any type other than "UserLocation" is answered with the user info.
        if ("UserLocation".equals(event.type)) {
            LocationHolder location = LocationHolder.Holder.INSTANCE;
            answer.addProperty("latitude", location.latitude);
            answer.addProperty("longitude", location.longitude);
            answer.addProperty("province", location.province);
            answer.addProperty("city", location.city);
            answer.addProperty("address", location.address);
            function = "onUserLocation";
        } else {
            answer.addProperty("phone", LoginSession.savedPhone);
            // login is true only for a non-null, non-empty saved phone.
            answer.addProperty("login", LoginSession.savedPhone != null && !LoginSession.savedPhone.isEmpty());
            function = "onUserInfo";
        }
        // The JSON object text becomes the call's argument literal, for example
        // onUserLocation({"latitude":…,"longitude":…}). No result callback is needed.
        webView.evaluateJavascript("javascript:" + function + "(" + answer + ")", null);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the WebView is destroyed and set to null, so no later request
        // reaches a destroyed view.
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
