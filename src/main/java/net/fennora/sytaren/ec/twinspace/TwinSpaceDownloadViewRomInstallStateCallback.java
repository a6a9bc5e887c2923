/*
 * Records the ROM size on TwinSpaceDownloadView for the install state, using the saved downloaded
 * ROM info when no bean is passed in. If neither is there, totalBytes becomes 0 and nothing else
 * changes.
 */
package net.fennora.sytaren.ec.twinspace;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.mirror.vm.RomDownLoadManager;
import net.fennora.sytaren.utils.L;

class TwinSpaceDownloadViewRomInstallStateCallback implements VMBridge.UpdateRomCallback {
    final TwinSpaceDownloadView downloadView;

    TwinSpaceDownloadViewRomInstallStateCallback(final TwinSpaceDownloadView view) {
        this.downloadView = view;
    }

    @Override
    public void toUpdateRomInfo(VMBridge.VmRomInfoBean romInfoBean) {
        if (romInfoBean == null) {
            romInfoBean = RomDownLoadManager.getInstance().getSavedDownloadedRomInfo();
        }
        // The early return keeps the null bean from being read; only the size field is reset.
        if (romInfoBean == null) {
            this.downloadView.totalBytes = 0;
            L.e("TwinSpaceDownloadView", "getRomInstallState: getToUpdateRomInfo ->romInfoBean is null");
            return;
        }
        this.downloadView.totalBytes = romInfoBean.totalBytes;
        L.d("TwinSpaceDownloadView", "getRomInstallState: 安装中 mRomSize=" + this.downloadView.totalBytes);
    }
}
