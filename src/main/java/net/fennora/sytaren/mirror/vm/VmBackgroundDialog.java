/*
 * Shows a themed mirror dialog with a background notice, a "do not remind" checkbox and a button
 * that closes the dialog. onCreate inflates the layout and binds the views, and onThemeChanged
 * then restyles those same fields, so it needs onCreate to have run first. Each toggle of the
 * checkbox is written straight to shared preferences, so closing the dialog has nothing left to
 * save.
 */
package net.fennora.sytaren.mirror.vm;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.SpUtil;

public class VmBackgroundDialog extends EcMirrorDialog {
    private TextView contentView;
    private TextView enterView;
    private View rootView;
    private CheckBox doNotRemindBox;
    private TextView titleView;

    public VmBackgroundDialog(DialogContainer dialogContainer) {
        super(dialogContainer);
    }

    public void initView() {
        rootView = findViewById(R.id.csl_root);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        enterView = (TextView) findViewById(R.id.tv_enter);
        doNotRemindBox = (CheckBox) findViewById(R.id.cb_do_not_remind);

        CharSequence applicationName = AppInfoUtil.getSelfAppName(getContext());
        // The channel-specific text puts the app name into both of its placeholders. Other
        // channels use the plain text without formatting.
        if (ChannelUtil.isAHJH01Channel()) {
            contentView.setText(String.format(getContext().getString(R.string.vm_background_show_text_ahjh01), applicationName, applicationName));
        } else {
            contentView.setText(getContext().getString(R.string.vm_background_show_text));
        }

        // The stored flag defaults to false and is used here only to pre-check the box. Each
        // toggle writes the new value immediately.
        boolean doNotRemind = SpUtil.getBoolean(getContext(), "sp_show_vm_background", false);
        doNotRemindBox.setChecked(doNotRemind);
        doNotRemindBox.setOnCheckedChangeListener((buttonView, isChecked) -> SpUtil.put(getContext(), "sp_show_vm_background", isChecked));

        enterView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only closes the dialog, since the checkbox state is already saved.
                dismiss();
            }
        });

        // Clips the root view to a rounded rectangle whose radius comes from a shared dimension
        // resource.
        OutlineProvider.clipRoundRect(rootView, net.fennora.sytaren.common.R.dimen.r_2);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.layer_vm_background);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootView.setBackgroundColor(theme.color(R.color.c_popup_bg));
        titleView.setTextColor(theme.color(R.color.c_t1));
        contentView.setTextColor(theme.color(R.color.c_t1));
        enterView.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        enterView.setTextColor(theme.color(R.color.c_t_popup));
        doNotRemindBox.setTextColor(theme.color(R.color.c_t2));
        Drawable checkbox = theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox);
        // setCompoundDrawables draws using the bounds already set on the drawable, so the checkbox
        // icon is sized here to an 18dp square in pixels first.
        int width = ScreenUtils.dp2px(getContext(), 18);
        checkbox.setBounds(0, 0, width, width);
        doNotRemindBox.setCompoundDrawables(checkbox, null, null, null);
    }
}
