/*
 * A layer-based dialog that offers a trial, uses the same listener interface as the cover variant,
 * and applies theme colours to its own layout. onCreate inflates the layout, finds the views and
 * wires both buttons. setType always stores the type but changes texts only once those views
 * exist. Each dismissal, whatever its reason, is reported to the listener through onDismiss, and
 * the OK button then adds onApplyTrial for type 0 or onPurchaseLater for any other type.
 */
package net.fennora.sytaren.system.pay.view;

import android.view.View;
import android.widget.TextView;

import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.inter.TrialFreeInterface;
import net.fennora.sytaren.theme.Theme;

public class ApplyTrialDialog extends VirtualBaseDialog implements TrialFreeInterface {
    /**
     * Stay null until initView runs from onCreate; setType and onThemeChanged read them.
     */
    private TextView tvTittle, tvContent, tvCancel, tvSure;
    private int type;
    private TrialFreeInterface.OnTrialFreeActionListener trialFreeActionListener;
    /**
     * Lines and root container whose colours onThemeChanged sets.
     */
    protected View vRoot, vLineTitle, vLineContent, vLineBtn;

    public ApplyTrialDialog(VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.dialog_trial_free_port);
        initView();
    }

    @Override
    public void setTrialFreeActionListener(OnTrialFreeActionListener listener) {
        this.trialFreeActionListener = listener;
    }

    public void initView() {
        tvTittle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSure = findViewById(R.id.tv_ok);

        // A fixed literal title for now; setType with type 0 replaces it with the free_trial
        // string.
        tvTittle.setText("限时体验");

        vRoot = findViewById(R.id.ll_root);
        vLineTitle = findViewById(R.id.line_title);
        vLineContent = findViewById(R.id.line_content);
        vLineBtn = findViewById(R.id.line_button);

        // Clicks are wired only after all four text views are found, since initListener attaches
        // to tvCancel and tvSure.
        initListener();
    }

    @Override
    public void onDismiss(int reason) {
        super.onDismiss(reason);
        // Runs for every dismissal, button-driven or not, so the listener receives onDismiss even
        // when the user clicked neither button.
        if (null != trialFreeActionListener) {
            trialFreeActionListener.onDismiss();
        }
    }

    private void initListener() {
        // OnSingleClickListener is used for both buttons, and the view id picks the branch.
        OnSingleClickListener clickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final int id = v.getId();
                if (R.id.tv_cancel == id) {
                    // Cancel only closes the dialog; any listener callback comes from onDismiss.
                    dismiss();
                } else if (R.id.tv_ok == id) {
                    // dismiss() comes first, so the dialog closes even if no listener is set.
                    dismiss();
                    if (null != trialFreeActionListener) {
                        // type is read when the click happens, so a later setType call changes
                        // which callback fires.
                        if (type == 0) {
                            trialFreeActionListener.onApplyTrial();
                        } else {
                            trialFreeActionListener.onPurchaseLater();
                        }
                    }
                }
            }
        };
        tvCancel.setOnClickListener(clickListener);
        tvSure.setOnClickListener(clickListener);
    }

    @Override
    public void setType(int type, String uid) {
        this.type = type;
        // Before onCreate has found the views, only the type is stored and the texts stay as the
        // layout defines them.
        if (null == tvSure || null == tvContent || null == tvTittle) {
            return;
        }
        if (type == 0) {
            //申请试用的页面
            tvContent.setText(String.format(getResources().getString(R.string.apply_connect_pro_content),
                    String.valueOf(ConnectPro.TOTAL_DAYS)));
            tvSure.setText(getResources().getString(R.string.to_use_connect_pro));
            tvCancel.setText(getResources().getString(R.string.cancel_text));
            tvTittle.setText(getResources().getString(R.string.free_trial));
        }
    }

    @Override
    public void setNotCancel() {
        // Makes the dialog non-cancelable through the base dialog.
        setCancelable(false);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Uses the views found in initView, so it needs onCreate to have run first.
        vRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        tvCancel.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_cancel_bg));
        tvCancel.setTextColor(theme.color(R.color.C_Pop_Text_Scend));
        tvSure.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_ensure_bg));
        tvSure.setTextColor(theme.color(R.color.C_Pop_Text_Focus));
        tvTittle.setTextColor(theme.color(R.color.C_Pop_Text_Title));
        tvContent.setTextColor(theme.color(R.color.C_Pop_Text_Main));

        // All three divider lines get the same C_Pop_Line colour.
        vLineTitle.setBackgroundColor(theme.color(R.color.C_Pop_Line));
        vLineContent.setBackgroundColor(theme.color(R.color.C_Pop_Line));
        vLineBtn.setBackgroundColor(theme.color(R.color.C_Pop_Line));
    }
}
