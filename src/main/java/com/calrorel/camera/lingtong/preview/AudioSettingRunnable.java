/*
 * Scans the presenter's parsed XML categories for the setting whose ID equals
 * GPXMLParse.Audio_Setting_ID, and tells the attached view to show audio as on when that setting's
 * default value is exactly "0x01". Nothing happens when the category list is null or empty.
 */
package com.calrorel.camera.lingtong.preview;

import generalplus.com.GPCamLib.GPXMLParse;

import java.util.ArrayList;

public final class AudioSettingRunnable implements Runnable {

    public final GpPreviewPresenterNew presenter;

    public AudioSettingRunnable(GpPreviewPresenterNew gpPreviewPresenter) {
        this.presenter = gpPreviewPresenter;
    }

    @Override
    public final void run() {
        ArrayList categories = presenter._arylistGPXMLCategory;
        if (categories == null) {
            return;
        }
        if (categories.size() > 0) {
            for (int i = 0; i < presenter._arylistGPXMLCategory.size(); i++) {
                for (int j = 0; j < presenter._arylistGPXMLCategory.get(i).aryListGPXMLSettings.size(); j++) {
                    // Long.decode accepts the "0x" prefix, so an ID string like "0x10" compares as
                    // 16. Each match calls showAudio, because the loops do not stop early.
                    if (Long.decode(presenter._arylistGPXMLCategory.get(i).aryListGPXMLSettings.get(j).strXMLSettingID).longValue() == GPXMLParse.Audio_Setting_ID) {
                        ((GPPreviewContract.View) GpPreviewPresenterNew.getAttachedView(presenter)).showAudio(presenter._arylistGPXMLCategory.get(i).aryListGPXMLSettings.get(j).strXMLSettingDefaultValue.equals("0x01"));
                    }
                }
            }
        }
    }
}
