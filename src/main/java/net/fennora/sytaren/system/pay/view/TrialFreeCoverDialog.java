/*
 * Shows the trial and membership prompt as a standard cover dialog and turns its two buttons into
 * TrialFreeInterface callbacks. setType stores the prompt type and user id, fills the title,
 * content and button texts, and raises a ConnectProView reminder flag. The click handlers read the
 * stored type and id, so if setType has not been called they see type 0 and an empty uid.
 */
package net.fennora.sytaren.system.pay.view;

import android.content.Context;

import net.fennora.sytaren.common.dialog.CoverStandardDialog;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.system.pay.inter.TrialFreeInterface;

public class TrialFreeCoverDialog extends CoverStandardDialog implements TrialFreeInterface {
    private static final String TAG = "TrialFreeCoverDialog";
    /**
     * Optional; each callback is null-checked, so the dialog works without a listener.
     */
    private TrialFreeInterface.OnTrialFreeActionListener trialFreeActionListener;
    private int type;
    private String mUid = "";

    public TrialFreeCoverDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setTitle(getContext().getString(R.string.trial_time));
        // Cancel calls onApplyTrial for type 0 and onPurchaseLater for any other type; enter
        // always calls onPurchase with 0 as its third argument, where TrialFreeDialog passes 1.
        setActionListener(new OnActionListener() {
            @Override
            public void onCancelClick() {
                if (trialFreeActionListener != null) {
                    if (type == 0) {
                        trialFreeActionListener.onApplyTrial();
                    } else {
                        trialFreeActionListener.onPurchaseLater();
                    }
                }
            }

            @Override
            public void onEnterClick() {
                if (trialFreeActionListener != null) {
                    trialFreeActionListener.onPurchase(getContext(), type, 0, mUid);
                }
            }
        });
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public void onHide() {
        // Tells the listener the dialog is gone, whichever way it was hidden.
        super.onHide();
        if (trialFreeActionListener != null) {
            trialFreeActionListener.onDismiss();
        }
    }


    @Override
    public void setType(int type, String uid) {
        this.type = type;
        this.mUid = uid;
        // Any type other than 0 and 2, such as 1 or -1, takes the expired branch; for type 2
        // without a current ConnectPro the content text is left as it was.
        if (type == 0) {//申请体验
            setContent(String.format(getResources().getString(R.string.connect_pro_trial_success),
                    String.valueOf(ConnectPro.TOTAL_DAYS)));
            setEnterText(getResources().getString(R.string.to_apply));
            setCancelText(getResources().getString(R.string.to_use_connect_pro));
            setTitle(getResources().getString(R.string.open_membership));
        } else if (type == 2) {//到期购买
            ConnectPro pro = CustomChargeManger.getInstance().getConnectPro();
            if (pro != null) {
                setContent(String.format(getResources().getString(R.string.connect_pro_trial_last_days),
                        String.valueOf(pro.getDays())));
            }
            setCancelText(getResources().getString(R.string.to_continue_trial));
            setEnterText(getResources().getString(R.string.to_apply));
            setTitle(getResources().getString(R.string.membership_is_about_to_expire));
            // Static flag shared by every instance and by TrialFreeDialog, set each time this
            // branch runs.
            ConnectProView.isLastRemind = true;
        } else {//过期购买
            setTitle(getResources().getString(R.string.membership_is_expire));
            setContent(getResources().getString(R.string.trial_end_please_purchase));
            setEnterText(getResources().getString(R.string.to_pay));
            setCancelText(getResources().getString(R.string.purchase_later));
            ConnectProView.isOverRemind = true;
        }
    }

    @Override
    public void setTrialFreeActionListener(OnTrialFreeActionListener listener) {
        this.trialFreeActionListener = listener;
    }


    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void setNotCancel() {

    }
}
