package net.fennora.sytaren.ec.twinspace;

import android.view.View;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.mirror.vm.RomDownLoadManager;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.utils.L;

/**
 * Takes ROM info for the download screen and writes the size label, the progress and the
 * downloading state straight into the fields and methods of TwinSpaceDownloadView. When the
 * callback gets no bean, it uses the ROM that RomDownLoadManager is downloading at that moment.
 */
class TwinSpaceDownloadViewRomDownloadStateCallback implements VMBridge.UpdateRomCallback {
    final TwinSpaceDownloadView downloadView;

    TwinSpaceDownloadViewRomDownloadStateCallback(final TwinSpaceDownloadView view) {
        this.downloadView = view;
    }

    @Override
    public void toUpdateRomInfo(VMBridge.VmRomInfoBean romInfoBean) {
        if (romInfoBean == null) {
            romInfoBean = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
            L.e("TwinSpaceDownloadView", "getRomDownloadState: getDownloadingRomInfoBean ->romInfoBean=" + romInfoBean);
        }
        // With no ROM at all, totalBytes is reset to 0 and the size label is left as it was;
        // status and progress are still queried with the null bean.
        if (romInfoBean == null) {
            this.downloadView.totalBytes = 0;
            L.e("TwinSpaceDownloadView", "getRomDownloadState: getToUpdateRomInfo ->romInfoBean is null");
        }
        else {
            this.downloadView.totalBytes = romInfoBean.totalBytes;
            // Shows the size in brackets, in the short form from getShortStringFromFileSize, and
            // makes the label visible.
            this.downloadView.romInfoText.setText(String.format("(%s)", TwinSpaceMoreAppUtils.getShortStringFromFileSize(this.downloadView.totalBytes)));
            this.downloadView.romInfoText.setVisibility(View.VISIBLE);
        }
        final byte status = VmFlowManager.getInstance().getDownloadStatus(romInfoBean);
        final int progress = VmFlowManager.getInstance().getSoFarBytes(romInfoBean);
        this.downloadView.setDownloadProgress(progress, this.downloadView.totalBytes, status);
        // Only a positive byte count switches the view into the downloading state; a count of zero
        // leaves the current state as it is.
        if (progress > 0) {
            this.downloadView.setDownloadState(true);
        }
    }
}
