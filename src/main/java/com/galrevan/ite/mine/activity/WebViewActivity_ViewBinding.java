package com.galrevan.ite.mine.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

/**
 * Binder for WebViewActivity: finds each required view and attaches a debounced click listener to
 * the three clickable ones.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
    public WebViewActivity target;
    public View rlBackView;
    public View btnThinkView;
    public View btnAgreeView;

    public WebViewActivity_ViewBinding(final WebViewActivity webViewActivity, View view) {
        this.target = webViewActivity;
        // The description string names both the field and the method so a missing view reports
        // both uses.
        View findRequiredView = Utils.findRequiredView(view, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
        webViewActivity.rlBack = Utils.castView(findRequiredView, R.id.rl_back, "field 'rlBack'", ConstraintLayout.class);
        this.rlBackView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                webViewActivity.onViewClicked(view2);
            }
        });
        webViewActivity.tvTop = Utils.findRequiredViewAsType(view, R.id.tv_top, "field 'tvTop'", TextView.class);
        // btn_think and btn_agree share the same handler; onViewClicked tells them apart by view
        // id.
        View findRequiredView2 = Utils.findRequiredView(view, R.id.btn_think, "field 'btnThink' and method 'onViewClicked'");
        webViewActivity.btnThink = Utils.castView(findRequiredView2, R.id.btn_think, "field 'btnThink'", Button.class);
        this.btnThinkView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                webViewActivity.onViewClicked(view2);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(view, R.id.btn_agree, "field 'btnAgree' and method 'onViewClicked'");
        webViewActivity.btnAgree = Utils.castView(findRequiredView3, R.id.btn_agree, "field 'btnAgree'", Button.class);
        this.btnAgreeView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                webViewActivity.onViewClicked(view2);
            }
        });
        webViewActivity.rlAgree = Utils.findRequiredViewAsType(view, R.id.rl_agree, "field 'rlAgree'", ConstraintLayout.class);
        webViewActivity.webviewEcard = Utils.findRequiredViewAsType(view, R.id.webview_ecard, "field 'webviewEcard'", WebView.class);
        webViewActivity.errorLayout = Utils.findRequiredViewAsType(view, R.id.errorLayout, "field 'errorLayout'", ConstraintLayout.class);
    }

    /**
     * Second unbind throws because target is already null.
     */
    @Override
    public void unbind() {
        WebViewActivity webViewActivity = this.target;
        if (webViewActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Null target first so a retry reports "already cleared" even if a later step throws.
        this.target = null;
        webViewActivity.rlBack = null;
        webViewActivity.tvTop = null;
        webViewActivity.btnThink = null;
        webViewActivity.btnAgree = null;
        webViewActivity.rlAgree = null;
        webViewActivity.webviewEcard = null;
        webViewActivity.errorLayout = null;
        // Each stored view drops its listener, breaking the reference from the view to the
        // activity.
        this.rlBackView.setOnClickListener(null);
        this.rlBackView = null;
        this.btnThinkView.setOnClickListener(null);
        this.btnThinkView = null;
        this.btnAgreeView.setOnClickListener(null);
        this.btnAgreeView = null;
    }
}
