package net.fennora.sytaren.system.pay;

import android.content.Context;

import net.fennora.sytaren.system.pay.inter.TrialFreeInterface;

/**
 * OnTrialFreeActionListener that ignores every choice; callers override the ones they handle.
 */
public class SimpleOnTrialFreeAction implements TrialFreeInterface.OnTrialFreeActionListener {
    @Override
    public void onApplyTrial() {
    }

    @Override
    public void onInterruptPro() {
    }

    @Override
    public void onPurchase(Context context, int source, int type, String mUid) {
    }

    @Override
    public void onPurchaseLater() {
    }

    /**
     * Does nothing here; a subclass that closes the dialog must override this.
     */
    @Override
    public void dismissDialog() {
    }

    @Override
    public void onDismiss() {
    }
}
