/*
 * Handles the reply to a menu-state request by reading the menu items and current state id for
 * 3028 from the presenter's menu model. When both are present, the presenter marks that it has a
 * state id and applies it. Otherwise the picture-in-picture view is shown with -1. The success
 * path then sends a camera version request handled by FirmwareVersionListener; the error path does
 * not.
 */
package com.calrorel.camera.novatek.preview;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;

public final class MenuStateListener implements CameraUtils.CmdListener {
   public final MenuStateRequest parent;

    public MenuStateListener(MenuStateRequest preview) {
        this.parent=preview;
    }

    @Override
    public final void onResponse(String response) {
        NovatekPreviewPresenter present = parent.owner.presenter;
        present. menuItems = present.menuModel.getMenuItem(3028);
        present. curStateId = present.menuModel.getCurStateId(3028);
        // Both a non-null item list and a non-empty state id are required; if either is missing,
        // the code falls back to showPip(-1).
        if (present. menuItems != null && !TextUtils.isEmpty(present. curStateId)) {
            present. hasStateId = true;
            present. applyStateId(present. curStateId);
        } else {
           NovatekPreviewPresenter. pipResponseView(present).showPip(-1);
        }
        //获取摄像头硬件版本号
        CameraUtils.sendCmd(Contacts.URL_GET_CAMERA_VERSION, new FirmwareVersionListener(present));
    }

    @Override
    public final void onErrorResponse(Exception error) {
        NovatekPreviewPresenter present = parent.owner.presenter;
        // Here the items go into a local, so presenter.menuItems keeps its old value, unlike on
        // the success path.
        SparseArray<String> mSparseArray = present.menuModel.getMenuItem(3028);
        present.curStateId = present.menuModel.getCurStateId(3028);
        // Even when the request failed, the model may already hold a state, which is then applied
        // as on success.
        if (mSparseArray == null || TextUtils.isEmpty(present.curStateId)) {
            NovatekPreviewPresenter.pipErrorView(present).showPip(-1);
            return;
        }
        present.hasStateId = true;
        present.applyStateId(present.curStateId);
    }
}
