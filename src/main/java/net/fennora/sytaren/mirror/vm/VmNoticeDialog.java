/*
 * Shows a consent dialog for the virtual machine feature with two panels, one visible at a time.
 * One is a consent panel with a disclaimers page, an agree checkbox, and close and OK buttons; the
 * other is a web panel showing the instructions for use. onCreate inflates the layout and wires
 * every view in initView. onThemeChanged then restyles both panels and reloads whichever page is
 * visible with the new theme. The OK button runs the listener set through setOnOkClickListener
 * only when the box is checked, and then dismisses the dialog.
 */
package net.fennora.sytaren.mirror.vm;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.NormalWebView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;

public class VmNoticeDialog extends EcMirrorDialog {

    private ConstraintLayout dialogLayout;
    private ConstraintLayout webLayout;
    private TextView titleView;
    private TextView agreeText;
    private TextView noticeButton;
    private TextView closeView;
    private TextView okButton;
    private TextView webTitleView;
    private TextView backButton;
    /**
     * Web view inside the consent panel that shows the disclaimers; webView below belongs to the
     * instructions panel.
     */
    private NormalWebView contentWebView;
    private CheckBox agreeCheckBox;
    private LinearLayout lineLayout;
    /**
     * Runs when OK is pressed with the box checked; while it is null, a checked OK press neither
     * runs anything nor dismisses.
     */
    private View.OnClickListener okClickListener;


    private NormalWebView webView;


    /**
     * Builds the address as base?theme=0 or 1&dpi=densityDpi, for example theme=1&dpi=320 under a
     * dark theme on a 320 dpi screen. SDK builds use a fixed sandbox page or the SDK config
     * default; other builds take the base from CustomMadeManager's config. Within this class it is
     * called only from onThemeChanged.
     */
    private void loadDisclaimers(Theme theme) {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        String disclaimersUrl;
        if (Config.isSdk()) {
            String defaultUrl = Config.get().isSandbox() ? "https://store-sandbox.example/file/twinspace/disclaimers.html" : KeyConfig.sdkConfig().getDefaultDisclaimers();
            disclaimersUrl = String.format("%s?theme=%s&dpi=%s", defaultUrl, theme.isDark() ? 1 : 0, dpi);
        } else {
            disclaimersUrl = String.format("%s?theme=%s&dpi=%s", CustomMadeManager.config().getKeyDisclaimerurl(), theme.isDark() ? 1 : 0, dpi);
        }
        L.d("VmNoticeDialog", "disclaimersUrl: " + disclaimersUrl);
        contentWebView.loadUrl(disclaimersUrl);
    }

    public VmNoticeDialog(DialogContainer container) {
        super(container);
    }

    /**
     * Uses the same query format as the disclaimers, but the base is always the sandbox page or
     * the SDK config default, with no separate branch for non-SDK builds.
     */
    private String buildInstructionsUrl(Theme theme) {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        String instructionsForUseUrl = String.format("%s?theme=%s&dpi=%s",
                Config.get().isSandbox() ? "https://store-sandbox.example/file/twinspace/instruction.html" : KeyConfig.sdkConfig().getDefaultInstructionsForUse(),
                theme.isDark() ? 1 : 0, dpi);
        return instructionsForUseUrl;
    }

    /**
     * Must run after setContentView, since every field is looked up in the inflated layout. The
     * click handlers, onThemeChanged and setPerformText all rely on these fields being set.
     */
    public void initView() {
        dialogLayout = findViewById(R.id.vg_dialog);
        webLayout = findViewById(R.id.vg_dialog_web);
        titleView = findViewById(R.id.tv_title);
        webTitleView = findViewById(R.id.tv_title_web);
        backButton = findViewById(R.id.iv_back);
        contentWebView = findViewById(R.id.tv_content);
        agreeCheckBox = findViewById(R.id.cb_agree);
        agreeText = findViewById(R.id.tv_agree);
        lineLayout = findViewById(R.id.lineout_line);
        closeView = findViewById(R.id.tv_close);
        okButton = findViewById(R.id.tv_ok);
        noticeButton = findViewById(R.id.tv_notice);
        webView = findViewById(R.id.normal_web_view);

        webTitleView.setText(R.string.vm_notice);
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Back first steps through the instructions page history, and returns to the
                // consent panel only when there is no earlier page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    webLayout.setVisibility(View.GONE);
                    dialogLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        noticeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Opening the instructions hides the consent panel and reloads the page for the
                // current theme every time.
                webLayout.setVisibility(View.VISIBLE);
                dialogLayout.setVisibility(View.GONE);
                String instructionsForUseUrl = buildInstructionsUrl(ThemeManager.get().getTheme(getContext()));
                L.d("VmNoticeDialog", "onClick instructionsForUseUrl: " + instructionsForUseUrl);
                webView.loadUrl(instructionsForUseUrl);
            }
        });
        // Tapping anywhere in the agree row toggles the checkbox, which then updates OK's opacity
        // through the listener below.
        lineLayout.setOnClickListener(view -> {
            L.d("VmNoticeDialog", "lineCheckBox is click");
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        });
        closeView.setOnClickListener(view -> dismiss());
        // OK is drawn fully opaque when checked and at 0.2 opacity when not. It stays clickable
        // either way, and an unchecked tap shows an attention toast.
        agreeCheckBox.setOnCheckedChangeListener((compoundButton, b) -> okButton.setAlpha(b ? 1.0f : 0.2f));
        okButton.setOnClickListener(view -> {
            if (agreeCheckBox.isChecked()) {
                if(okClickListener != null){
                    okClickListener.onClick(view);
                    dismiss();
                }
            } else {
                MToast.show(R.string.vm_notice_attention);
            }
        });
        webView.setOnWebViewActionListener(new NormalWebView.OnWebViewActionListener() {
            @Override
            public void onReceiveTitle(String title) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(NormalWebView webView, String url) {
                return true;
            }

            @Override
            public void onPageFinished(String url, String baseUrl) {

            }

            @Override
            public void refreshViewOnBadNetWork() {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The dialog content fills its container and is centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(R.layout.layer_vm_notice, layoutParams);
        initView();

    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        dialogLayout.setBackgroundColor(theme.color(R.color.c_popup_bg));
        webLayout.setBackgroundColor(theme.color(R.color.c_popup_bg));

        // Only the visible panel's page is reloaded, 60 ms later, with the new theme in its query;
        // the hidden panel keeps its current page.
        if (webLayout.getVisibility() == View.VISIBLE) {
            webLayout.postDelayed(() -> {
                String instructionsForUseUrl = buildInstructionsUrl(theme);
                L.d("VmNoticeDialog", "instructionsForUseUrl: " + instructionsForUseUrl);
                webView.loadUrl(instructionsForUseUrl);
            }, 60);
        }
        if (dialogLayout.getVisibility() == View.VISIBLE) {
            dialogLayout.postDelayed(() -> loadDisclaimers(theme), 60);
        }
        webView.setBackgroundColor(theme.color(R.color.c_popup_bg));
        OutlineProvider.clipRoundRect(dialogLayout, net.fennora.sytaren.system.R.dimen.r_2);
        OutlineProvider.clipRoundRect(webLayout, net.fennora.sytaren.system.R.dimen.r_2);
        titleView.setTextColor(theme.color(R.color.c_t1));
        webTitleView.setTextColor(theme.color(R.color.c_t1));
        agreeText.setTextColor(theme.color(R.color.c_t1));
        noticeButton.setTextColor(theme.color(R.color.c_navy));
        closeView.setTextColor(theme.color(R.color.c_t1));
        closeView.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        okButton.setTextColor(theme.color(R.color.c_t_popup));
        okButton.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        backButton.setTextColor(theme.color(R.color.c_t1));
        backButton.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        agreeCheckBox.setBackground(theme.drawable(getContext(), R.drawable.theme_checkbox));
    }

    public void setOnOkClickListener(View.OnClickListener clickListener){
        this.okClickListener = clickListener;
    }
    /**
     * okButton is set in initView, so this must be called after onCreate.
     */
    public void setPerformText(CharSequence sequence){
        okButton.setText(sequence);
    }
}
