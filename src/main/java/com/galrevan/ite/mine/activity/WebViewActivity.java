package com.galrevan.ite.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.listener.BaseActivity2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrevan.ite.R;

import app.login.WebViewTitleClient;
import app.login.AgreementWebViewClient;

/**
 * Shows one of several agreement pages in a WebView; the page and the visible bar depend on the
 * "webStyle" extra.
 */
public class WebViewActivity extends BaseActivity2 {
    /**
     * Static, so the WebView cache is cleared only for the first instance in the process.
     */
    public static boolean cacheNeedsClear = true;
    @BindView(R.id.btn_agree)
    public Button btnAgree;
    @BindView(R.id.btn_think)
    public Button btnThink;
    @BindView(R.id.errorLayout)
    public ConstraintLayout errorLayout;
    @BindView(R.id.rl_agree)
    public ConstraintLayout rlAgree;
    @BindView(R.id.rl_back)
    public ConstraintLayout rlBack;
    @BindView(R.id.tv_top)
    public TextView tvTop;
    @BindView(R.id.webview_ecard)
    public WebView webviewEcard;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        // Clear the flag before clearing the cache so later openings keep their cache.
        if (cacheNeedsClear) {
            cacheNeedsClear = false;
            this.webviewEcard.clearCache(true);
        }
        this.webviewEcard.setWebViewClient(new AgreementWebViewClient(this));
        this.webviewEcard.setWebChromeClient(new WebViewTitleClient(this));
        // A missing extra gives -1, which matches no branch: both bars keep their layout
        // visibility and nothing is loaded.
        int intExtra = getIntent().getIntExtra("webStyle", -1);
        if (intExtra == 0) {
            // Style 0 hides the back bar and shows the agree/think bar.
            this.rlBack.setVisibility(View.GONE);
            this.rlAgree.setVisibility(View.VISIBLE);
        } else if (intExtra == 1) {
            this.rlBack.setVisibility(View.VISIBLE);
            this.rlAgree.setVisibility(View.GONE);
        } else if (intExtra == 2) {
            this.rlBack.setVisibility(View.VISIBLE);
            this.rlAgree.setVisibility(View.GONE);
        } else if (intExtra == 3) {
            this.rlBack.setVisibility(View.VISIBLE);
            this.rlAgree.setVisibility(View.GONE);
        }
        if (intExtra == 0) {
            this.webviewEcard.loadUrl("https://web.provider.example/agreement/user-v2-moto/service.html");
        } else if (intExtra == 1) {
            this.webviewEcard.loadUrl("https://web.provider.example/agreement/user-v2-moto/service.html");
        } else if (intExtra == 2) {
            this.webviewEcard.loadUrl("https://web.provider.example/agreement/user-v2-moto/privacy.html");
        } else if (intExtra == 3) {
            this.webviewEcard.loadUrl("http://m.kugou.com/html/service.html");
        }
    }

    /**
     * All three views route here, but only rl_back has an action; the other two clicks do nothing.
     */
    @OnClick({R.id.rl_back, R.id.btn_think, R.id.btn_agree})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.rl_back) {
            finish();
        }
    }
}
