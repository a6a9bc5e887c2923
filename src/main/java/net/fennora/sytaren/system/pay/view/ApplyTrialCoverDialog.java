/*
 * A cover-style dialog that offers a trial and passes the user's choice to a TrialFreeInterface
 * listener. setType stores the type and uid, and only for type 0 fills the title, content and
 * button texts. The click handler built in onCreate reads the stored type and listener when a
 * button is clicked, not when it is built, so setType and setTrialFreeActionListener can be called
 * after creation.
 */
package net.fennora.sytaren.system.pay.view;

import android.content.Context;

import net.fennora.sytaren.common.dialog.CoverStandardDialog;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.inter.TrialFreeInterface;

public class ApplyTrialCoverDialog extends CoverStandardDialog implements TrialFreeInterface {
    private static final String TAG = "TrialFreeCoverDialog";
    private TrialFreeInterface.OnTrialFreeActionListener trialFreeActionListener;
    private int type;
    /**
     * Starts as "", so onPurchase receives an empty uid if setType was never called.
     */
    private String mUid = "";

    public ApplyTrialCoverDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setActionListener(new OnActionListener() {
            @Override
            public void onEnterClick() {
                // With no listener set, both buttons do nothing.
                if (null == trialFreeActionListener) {
                    return;
                }
                // Type 0 means the trial offer; any other type sends the enter click to onPurchase
                // with this dialog's context, the stored type, a fixed 0 and the stored uid.
                if (type == 0) {
                    trialFreeActionListener.onApplyTrial();
                } else {
                    trialFreeActionListener.onPurchase(getContext(), type, 0, mUid);
                }
            }

            @Override
            public void onCancelClick() {
                if (null != trialFreeActionListener) {
                    trialFreeActionListener.onPurchaseLater();
                }
            }
        });
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for each back press and does nothing else.
        return true;
    }

    @Override
    public void setType(int type, String uid) {
        this.type = type;
        this.mUid = uid;
        // For any type other than 0 the texts are left as the base dialog has them.
        if (type == 0) {
            //申请试用的页面
            setContent(String.format(getResources().getString(R.string.apply_connect_pro_content),
                    String.valueOf(ConnectPro.TOTAL_DAYS)));
            setEnterText(getResources().getString(R.string.to_use_connect_pro));
            setCancelText(getResources().getString(R.string.cancel_text));
            setTitle(getResources().getString(R.string.free_trial));
        }
    }

    @Override
    public void setNotCancel() {
    }

    @Override
    public void setTrialFreeActionListener(OnTrialFreeActionListener trialFreeActionListener) {
        this.trialFreeActionListener = trialFreeActionListener;
    }
}
