/*
 * Handles connection control messages on the thread whose looper it was created with, since it
 * uses the no-argument Handler constructor. Code 16 (heartbeat timeout) disconnects the shared
 * client and shows a short timeout toast, 17 opens a connection to port 3333, 18 disconnects, and
 * any other code is only logged.
 */
package com.jieli.running2.ui.service;

import com.calrorel.gkdnavi.utils.WifiUtil;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calrorel.gkdnavi.utils.ToastUtil;
import com.example.ipcamera.application.BsdzApplication;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class ClientMessageHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Dbug.w("CommunicationService", "-handleMessage- what : " + msg.what);
        switch (msg.what) {
            case 16: { //心跳超时
                ClientManager.getClient().disconnect();
                String message = BsdzApplication.getAppContext().getString(R.string.connection_timeout);
                ToastUtil.showShortToast(BsdzApplication.getAppContext(), message);
                break;
            }
            case 17: {
                String ip = (String)msg.obj;
                // An empty or missing address falls back to the camera address, so a bare
                // message 17 still connects.
                if (TextUtils.isEmpty(ip)){
                    ip = WifiUtil.getInstance().getCameraHostName();
                }
                // The connected check makes a repeated message 17 do nothing while a connection is
                // up, rather than creating another one.
                if (!ClientManager.getClient().isConnected()) {
                    ClientManager.getClient().create(ip, 3333);
                }
                break;
            }
            case 18: { //主动断开连接
                ClientManager.getClient().disconnect();
                break;
            }
            default:
                break;
        }
    }

}
