/*
 * Forwards the SDK status bar's back and scan clicks to the given PhoneContentView. It reads that
 * view's listener and presenter fields at click time and skips either one when it is null.
 */
package net.fennora.sytaren.mirror.staggered;

import net.fennora.sytaren.ec.R;

class PhoneContentViewStatusBarClickListener implements PhoneStatusBarSdk.OnStatusBarClickListener {
    final PhoneContentView contentView;

    PhoneContentViewStatusBarClickListener(PhoneContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onBackClick() {
        if (contentView.cardClickListener != null) {
            contentView.cardClickListener.onBackClickListener();
        }
    }

    @Override
    public void onScanClick() {
        if (contentView.connectCardPresenter != null) {
            // The scan click reaches the presenter as a click carrying the qr_connect string.
            contentView.connectCardPresenter.onClick(contentView.getContext().getString(R.string.qr_connect));
        }
    }
}
