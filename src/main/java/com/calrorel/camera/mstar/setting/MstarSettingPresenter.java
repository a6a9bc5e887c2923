/*
 * Presenter for the settings screen: init shows a wait dialog and starts data-source setup, and
 * getStatus asks for the camera status. Both report back through listeners that hold this
 * presenter.
 */
package com.calrorel.camera.mstar.setting;

import com.calrorel.camera.mstar.data.MstarRepository;
import com.garsavex.resource.R;

public class MstarSettingPresenter extends MstarSettingContract.Presenter {
    @Override
    public void init() {
        mView.showLoading(R.string.please_wait);
        MstarRepository.getInstance().initDataSource(new DataSourceInitListener(this));
    }
    @Override
    public void getStatus() {
        MstarRepository.getInstance().getStatus(new StatusResultListener(this));
    }
}
