/*
 * Runs the camera settings screen. Command sends, SD-card format and reset call the camera API on
 * a background executor, and each SetResult goes back on the main thread to the registered command
 * callback. State, menu and support queries read the shared repository, whose data source is
 * initialised on the first getStatus. The callback given to setOnCmdCallback has to be a
 * CommandResultCallback, because handleSetResult casts it to that type.
 */
package com.calrorel.camera.yizhi.setting;

import android.util.SparseArray;

import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.data.YizhiRepository;
import com.calrorel.camera.yizhi.result.SetResult;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.garsavex.resource.R;

public class YizhiSettingPresenter extends YizhiSettingContract.Presenter {

    public final YizhiRepository repository = YizhiRepository.getInstance();
    /**
     * This stays null until setOnCmdCallback is called, and while it is null, results only hide
     * the loading indicator.
     */
    public SettingCallbacks.CmdCallback cmdCallback;

    // Lets callbacks outside the presenter reach the attached view.
    public static YizhiSettingContract.View getAttachedView(YizhiSettingPresenter presenter) {
        return presenter.mView;
    }

    @Override
    public void setOnCmdCallback(SettingCallbacks.CmdCallback cmdCallback) {
        this.cmdCallback = cmdCallback;
    }

    @Override
    public void sendCmd(String cmd, final int param) {
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            SetResult result = ApiMethods.getInstance().baseSetParam(cmd, param);
            handleSetResult(result, cmd, param);
        });
    }

    @Override
    public void getStatus() {
        mView.showLoading(R.string.access_camera_state);
        // The first call starts an initialisation that finishes through StatusCallback, and later
        // calls answer at once from the repository.
        if (!repository.isInit()) {
            repository.initDataSource(new StatusCallback(this));
        } else {
            mView.hideLoading();
            mView.getStatusSuccess();
        }
    }

    @Override
    public String getState(String cmd) {
        return repository.getCurState(cmd);
    }


    @Override
    public int getStateId(String cmd) {
        return repository.getCurStateId(cmd);
    }

    @Override
    public void formatSdcard() {
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            SetResult result = ApiMethods.getInstance().formatSdcard();
            // The success path stores this 0 as the state id of "format", and the format branch
            // itself does not use it.
            handleSetResult(result, "format", 0);
        });
    }

    @Override
    public SparseArray<String> getMenuItem(String cmd) {
        return repository.getMenuItem(cmd);
    }

    @Override
    public boolean cmdIsSupported(String cmd) {
        // A negative state id counts as unsupported, so an id of 0 is reported as supported.
        return repository.getCurStateId(cmd) >= 0;
    }

    @Override
    public void init() {
        mView.showLoading(R.string.access_camera_state);
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            // The return value is not checked, so the view is told settings are ready whatever
            // this call returns.
            ApiMethods.getInstance().enterSettingMode();

            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                mView.settingsInited();
            });
        });
    }

    @Override
    public void resetCamera() {
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            SetResult result = ApiMethods.getInstance().resetCamera();
            handleSetResult(result, "reset", 0);
        });
    }

    /**
     * Loading is hidden on the main thread before the callback is checked, so it goes away even
     * when no callback is set.
     */
    public final void handleSetResult(SetResult result, String cmd, int param) {
        ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
            mView.hideLoading();
            SettingCallbacks.CmdCallback callback = cmdCallback;
            if (callback == null) {
                return;
            }
            // A null result or any result code other than 0 is treated as a failure.
            if (result != null && result.result == 0) {
                ((CommandResultCallback) callback).onSetSuccess(param, cmd);
            } else {
                ((CommandResultCallback) callback).onSetFailure(cmd);
            }
        });
    }
}
