package net.fennora.sytaren.system.pay.inter;

import android.content.Context;

/**
 * A trial / purchase dialog of a paid function, in its cover or virtual form.
 */
public interface TrialFreeInterface {

    /**
     * A SimpleOnTrialFreeAction can be passed when only some choices matter.
     */
    void setTrialFreeActionListener(OnTrialFreeActionListener listener);

    /**
     * type 0 offers the trial, 2 warns that it ends soon, any other says it has ended; uid is the
     * head unit the purchase is for.
     */
    void setType(int type, String uid);

    void setNotCancel();

    void show();

    void dismiss();

    boolean isShowing();

    /**
     * What the user chose in the dialog.
     */
    interface OnTrialFreeActionListener {
        void onApplyTrial();

        void onInterruptPro();

        void onPurchase(Context context, int source, int type, String mUid);

        void onPurchaseLater();

        void dismissDialog();

        void onDismiss();
    }
}
