/*
 * Handles message code 3 for the remote file presenter by hiding the loading view. Then, if files
 * are queued in pendingDeleteFiles, it sends one delete request with all of their paths through
 * the shared client. SendResultLogger receives the result of that request.
 */
package com.jieli.running2.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.ipcamera.domain.FileDomain;
import com.jieli.running2.util.ClientManager;

import java.util.ArrayList;

public final class DeleteResultHandler extends Handler {

    public final JieliRemoteFilePresenter presenter;

    public DeleteResultHandler(JieliRemoteFilePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other message code passes through to the base Handler only and causes no UI change.
        if (msg.what == 3) {
            ((JieliRemoteFileContract.View) JieliRemoteFilePresenter.getPresenterView(presenter)).hideLoading();
            // With nothing queued for deletion, the else branch below hides the loading view
            // through the attached-view accessor, and no request is sent.
            if (presenter.pendingDeleteFiles != null && presenter.pendingDeleteFiles.size() > 0) {
                if (presenter.pendingDeleteFiles != null && presenter.pendingDeleteFiles.size() > 0) {
                    // One path is collected per queued FileDomain, in list order. For example, two
                    // queued files produce a two-element path list sent in a single
                    // tryToDeleteFile call.
                    ArrayList<String> req = new ArrayList<>();
                    for (FileDomain fileDomain : (ArrayList<FileDomain>) presenter.pendingDeleteFiles) {
                        req.add(fileDomain.getFpath());
                        Log.e("9527", "p fileDomain.getFpath()= " + fileDomain.getFpath());
                    }
                    ClientManager.getClient().tryToDeleteFile(req, new SendResultLogger());
                } else {
                    Log.e("9998", "1243SEND_SUCCESS");
                }
            } else {
                ((JieliRemoteFileContract.View) JieliRemoteFilePresenter.getAttachedView(presenter)).hideLoading();
            }
        }
    }
}
