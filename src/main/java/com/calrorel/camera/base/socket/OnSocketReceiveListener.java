/*
 * Callback that receives each incoming socket command as a SocketCmd.
 */
package com.calrorel.camera.base.socket;

import com.calrorel.camera.bean.SocketCmd;

public interface OnSocketReceiveListener {

    void onCmdReceive(SocketCmd cmd);

}
