/*
 * Callback contract through which a received socket command object is delivered.
 */
package com.calrorel.camera.bean.socket;

import com.calrorel.camera.bean.SocketCmd;

public interface OnSocketReceiveListener {
    /**
     * 收到Socket命令回调
     */
    void onCmdReceive(SocketCmd cmd);

}
