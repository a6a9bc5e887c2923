/*
 * Shows the same trial and membership prompt as TrialFreeCoverDialog, but as a virtual dialog
 * inside a VirtualDialogLayer with its own layout, views and theme colors. onCreate inflates the
 * layout and binds views and click handlers. setType then fills the texts, and each click
 * dismisses the dialog before calling the matching TrialFreeInterface callback with the stored
 * type and user id. onThemeChanged restyles the bound views, and onDismiss forwards to the
 * listener's onDismiss.
 */
package net.fennora.sytaren.system.pay.view;

import android.view.View;
import android.widget.TextView;

import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.system.pay.inter.TrialFreeInterface;
import net.fennora.sytaren.theme.Theme;

public class TrialFreeDialog extends VirtualBaseDialog implements TrialFreeInterface {
    /**
     * Root and divider views are kept only so onThemeChanged can recolor them.
     */
    protected View mRoot;
    protected View vLineTitle;
    protected View vLineContent;
    protected View vLineBtn;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvSure;
    private int type;
    private OnTrialFreeActionListener trialFreeActionListener;

    private String mUid = "";

    public TrialFreeDialog(VirtualDialogLayer dialogLayer) {
        super(dialogLayer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout must be set before initView, because each findViewById there searches this
        // content view.
        setContentView(R.layout.dialog_trial_free_port);
        initView();
    }

    @Override
    public void setTrialFreeActionListener(OnTrialFreeActionListener listener) {
        this.trialFreeActionListener = listener;
    }

    public void initView() {
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.tvContent = (TextView) findViewById(R.id.tv_content);
        this.tvCancel = (TextView) findViewById(R.id.tv_cancel);
        this.tvSure = (TextView) findViewById(R.id.tv_ok);
        mRoot = findViewById(R.id.ll_root);
        vLineTitle = findViewById(R.id.line_title);
        vLineContent = findViewById(R.id.line_content);
        vLineBtn = findViewById(R.id.line_button);
        // Initial title; every branch of setType replaces it.
        tvTitle.setText("限时体验");
        initListener();
    }

    @Override
    public void onDismiss(int code) {
        super.onDismiss(code);
        if (trialFreeActionListener != null) {
            trialFreeActionListener.onDismiss();
        }
    }

    private void initListener() {
        // One handler serves both buttons and branches on the view id; in both branches dismiss is
        // called before the listener is told.
        OnSingleClickListener clickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final int id = v.getId();
                if (R.id.tv_ok == id) {
                    dismiss();
                    if (trialFreeActionListener != null) {
                        // Passes 1 as the third argument, where TrialFreeCoverDialog passes 0.
                        trialFreeActionListener.onPurchase(getContext(), type, 1, mUid);
                    }
                } else if (R.id.tv_cancel == id) {
                    dismiss();
                    if (trialFreeActionListener != null) {
                        // Cancel applies for the trial only for type 0; every other type is
                        // treated as purchase later.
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
    public void setType(int type,String mUid) {
        this.type = type;
        this.mUid=mUid;
        // Before onCreate the views are null, so type and uid are still stored for the click
        // handlers but no text changes.
        if (tvSure == null || tvContent == null || tvTitle == null) {
            return;
        }
        // Type 0 offers the trial with ConnectPro.TOTAL_DAYS in the text, type 2 shows the days
        // left from the current ConnectPro and keeps the old content if there is none, and any
        // other type shows the expired prompt.
        if (type == 0) {//申请体验
            tvContent.setText(String.format(getResources().getString(R.string.connect_pro_trial_success),
                    String.valueOf(ConnectPro.TOTAL_DAYS)));
            tvSure.setText(getResources().getString(R.string.to_apply));
            tvCancel.setText(getResources().getString(R.string.to_use_connect_pro));
            tvTitle.setText(getResources().getString(R.string.open_membership));
        } else if (type == 2) {//到期购买
            ConnectPro pro = CustomChargeManger.getInstance().getConnectPro();
            if (pro != null) {
                tvContent.setText(String.format(getResources().getString(R.string.connect_pro_trial_last_days),
                        String.valueOf(pro.getDays())));
            }
            tvCancel.setText(getResources().getString(R.string.to_continue_trial));
            tvSure.setText(getResources().getString(R.string.to_apply));
            tvTitle.setText(getResources().getString(R.string.membership_is_about_to_expire));

            ConnectProView.isLastRemind = true;
        } else {//过期购买
            tvTitle.setText(getResources().getString(R.string.membership_is_expire));
            tvContent.setText(getResources().getString(R.string.trial_end_please_purchase));
            tvSure.setText(getResources().getString(R.string.to_pay));
            tvCancel.setText(getResources().getString(R.string.purchase_later));

            ConnectProView.isOverRemind = true;
        }
    }

    @Override
    public void setNotCancel() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        mRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        tvCancel.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_cancel_bg));
        tvCancel.setTextColor(theme.color(R.color.C_Pop_Text_Scend));
        tvSure.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_ensure_bg));
        tvSure.setTextColor(theme.color(R.color.C_Pop_Text_Focus));
        tvTitle.setTextColor(theme.color(R.color.C_Pop_Text_Title));
        tvContent.setTextColor(theme.color(R.color.C_Pop_Text_Main));
        vLineTitle.setBackgroundColor(theme.color(R.color.C_Pop_Line));
        vLineContent.setBackgroundColor(theme.color(R.color.C_Pop_Line));
        vLineBtn.setBackgroundColor(theme.color(R.color.C_Pop_Line));
    }
}
