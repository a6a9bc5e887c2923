/*
 * Shows a mirror update prompt with the app name in the title, a scrollable change log, and an
 * update or install button next to a cancel button. onCreate inflates the layout and initView
 * caches the views; callers then use setChangeLog and setLocal. The buttons get their text and
 * click handlers only in setLocal, so they do nothing before it runs. Both clicks dismiss first
 * and then report to the OnActionListener, if one is set.
 */
package net.fennora.sytaren.common.base.mirror;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;

/**
 * Description :投屏版本版本更新弹框<br>
 */

public class MirrorNewVersionUpdateDialog extends EcMirrorDialog {
    TextView titleView;
    ImageView wifiCheckbox;
    TextView wifiText;
    ImageView cancelButton;
    TextView enterButton;
    TextView contentView;
    private OnActionListener actionListener;
    private View rootView;
    private View separatorView;
    private View sureSeparatorView;

    public MirrorNewVersionUpdateDialog(DialogContainer container) {
        super(container);
    }

    public void initView() {
        titleView = findViewById(R.id.update_title);
        String title = getResources().getString(R.string.update_title);
        // Replaces the literal [:appname] placeholder with app_name; a title without the
        // placeholder is used unchanged.
        title = title.replace("[:appname]", getResources().getString(R.string.app_name));
        titleView.setText(title);
        wifiCheckbox = findViewById(R.id.update_wifi_checkbox);
        wifiText = findViewById(R.id.update_wifi_text);
        cancelButton = findViewById(R.id.update_cancel);
        enterButton = findViewById(R.id.update_enter);
        rootView = findViewById(R.id.v_root);
        separatorView = findViewById(R.id.update_seperator);
        sureSeparatorView = findViewById(R.id.sure_sperator);
        RelativeLayout wifiButton = findViewById(R.id.update_wifi_btn);
        contentView = findViewById(R.id.update_content);
        // Lets a long change log scroll inside the TextView instead of being cut off.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.dialog_standard_update_layout);
        initView();
    }


    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_mirror_update_pop));
        separatorView.setBackgroundColor(theme.color(R.color.c_l5));
        sureSeparatorView.setBackgroundColor(theme.color(R.color.c_l5));
        titleView.setTextColor(theme.color(R.color.c_t1));
        wifiText.setTextColor(theme.color(R.color.c_t1));
        enterButton.setTextColor(theme.color(R.color.c_t_popup));
        wifiText.setTextColor(theme.color(R.color.c_t_popup));
        contentView.setTextColor(theme.color(R.color.c_t1));
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * For version "3.2" and content "Fixes", the text becomes the update_content_1 string followed
     * by " : v3.2", a blank line, the update_content_2 string, then "Fixes" on the next line. It
     * needs contentView, so it must be called after onCreate.
     */
    public void setChangeLog(String version, String content) {
        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append(getContext().getString(R.string.update_content_1) + " : v").append(version + "\n\n")
                .append(getContext().getString(R.string.update_content_2) + "\n").append(content);
        contentView.setText(stringBuilder);
    }

    /**
     * isForceUpdate hides cancel and turns off back-key and outside-touch cancelling, leaving the
     * enter button as the user's only way out. isInstall chooses install wording over update
     * wording.
     */
    public void setLocal(boolean isInstall, boolean isForceUpdate) {
        wifiCheckbox.setVisibility(View.GONE);
        if (isForceUpdate) {
            setCancelable(false);
            cancelButton.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
        }
        enterButton.setText(isInstall ? getContext().getString(R.string.version_install) : getContext().getString(R.string.version_update));
        wifiText.setText(getContext().getString(R.string.already_downoad_wifi));
        enterButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onUpdateClick();
                }
            }
        });

        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancelClick();
                }
            }
        });
    }

    public interface OnActionListener {
        void onUpdateClick();

        void onCancelClick();
    }
}
