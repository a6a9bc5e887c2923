/*
 * Opens the system Bluetooth settings from the QR fragment's activity when enter is clicked,
 * asking for a result under request code 10008.
 */
package net.fennora.sytaren.qr;

import android.content.Intent;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.utils.L;

class HWQrFragmentBluetoothSettingsAction extends StandardOnActionListener {
    final HWQrFragment fragment;
    HWQrFragmentBluetoothSettingsAction(HWQrFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEnterClick() {
        Intent mIntent = new Intent();
        mIntent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        // Any Throwable, such as no activity handling the settings action, is logged and not
        // rethrown.
        try {
            ((BaseFragment) fragment).mActivity.startActivityForResult(mIntent, 10008);
        } catch (Throwable e) {
            L.e("HWQrFragment", e);
        }
    }
}
