package com.calrorel.camera.novatek.settting;

import android.util.SparseArray;

import com.calrorel.camera.novatek.data.NovatekDataSource;
import com.calrorel.camera.novatek.data.NovatekRepository;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;

/**
 * The Novatek settings: the menu and current values come from NovatekRepository; a change is
 * sent as its command and, when the camera agrees (status 0), stored as the new value.
 */
public class NovatekSettingPresenter extends NovatekSettingContract.Presenter {

    public final NovatekRepository repository = NovatekRepository.getInstance();
    public CmdCallbacks.OnCmdCallback cmdCallback;

    @Override
    public void init() {
        repository.initDataSource(new NovatekDataSource.DataSourceSimpleCallBack() {
            @Override
            public void success() {
                // isDetached is checked so a screen that closed before the callback arrived is
                // never touched.
                if (!isDetached) {
                    mView.settingsInited();
                }
            }

            @Override
            public void error(String message) {
                // The menu could not be read; the values known so far are shown.
                if (!isDetached) {
                    // Still reported as inited, so the screen goes on to request status even
                    // without a menu.
                    mView.settingsInited();
                }
            }
        });
    }

    @Override
    public void setOnCmdCallback(CmdCallbacks.OnCmdCallback callback) {
        this.cmdCallback = callback;
    }

    @Override
    public void getStatus() {
        // Both outcomes hide the loading and redraw, so a failed read leaves the last stored
        // values on screen rather than a dialog that never closes.
        repository.getStatus(new NovatekDataSource.DataSourceSimpleCallBack() {
            @Override
            public void success() {
                if (!isDetached) {
                    mView.hideLoading();
                    mView.getStatusSuccess();
                }
            }

            @Override
            public void error(String message) {
                if (!isDetached) {
                    mView.hideLoading();
                    mView.getStatusSuccess();
                }
            }
        });
    }

    @Override
    public String getStateId(int cmd) {
        return repository.getCurStateId(cmd);
    }

    @Override
    public String getState(int cmd) {
        return repository.getCurState(cmd);
    }

    @Override
    public void sendCmd(int cmd, String param) {
        CameraUtils.sendCmd(cmd, param, new CameraUtils.CmdCallback() {
            @Override
            public void success(int id, String par, MovieRecord movieRecord) {
                // Success needs a parsed reply with status 0; any other status goes to onFailed
                // with that status as the error text.
                if (movieRecord != null && "0".equals(movieRecord.getStatus())) {
                    // 3010 (format) and 3011 (reset) are not stored as state values.
                    if (id != 3010 && id != 3011) {
                        repository.setCurStateId(id, par);
                    }
                    // cmdCallback may be unset; the repository is still updated and the result is
                    // dropped.
                    if (cmdCallback != null) {
                        cmdCallback.onSuccess(id, par);
                    }
                } else if (cmdCallback != null) {
                    // An empty error means the reply could not be parsed.
                    cmdCallback.onFailed(id, par, movieRecord == null ? "" : movieRecord.getStatus());
                }
            }

            @Override
            public void failed(int id, String par, String error) {
                if (cmdCallback != null) {
                    cmdCallback.onFailed(id, par, error);
                }
            }
        });
    }

    @Override
    public boolean cmdIsSupported(int cmd) {
        return repository.cmdIsSupported(cmd);
    }

    @Override
    public SparseArray<String> getMenuItem(int cmd) {
        return repository.getMenuItem(cmd);
    }
}
