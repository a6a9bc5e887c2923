package net.fennora.sytaren.sdk_communication;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.V2P.ECP_V2P_CHANGE_SETTING;
import net.fennora.sytaren.sdk_communication.V2P.ECP_V2P_GET_PAGE_ICON;
import net.fennora.sytaren.sdk_communication.V2P.ECP_V2P_INSTALL_APP;
import net.fennora.sytaren.sdk_communication.V2P.ECP_V2P_OPEN_PAGE;
import net.fennora.sytaren.sdk_communication.V2P.ECP_V2P_VM_INFO;

/**
 * The PXC pair of the TwinSpace VM: reverse pipe 0x01040000 and control pipe 0x01050000, over
 * TCP or the VM's unix socket (PXCService.startVMListener). The VM sends the V2P commands.
 */
public class PXCForVM extends PXCBasePair {
    public static final String TAG = "PXCForVM";

    /**
     * One handler instance per command for this pair. Later requests for the same command reuse it
     * under its mLock.
     */
    public PXCForVM(Context context, IPxcCallback callback) {
        super(context, TAG, callback);
        registerReceiveCommand(new ECP_V2P_VM_INFO(callback));
        registerReceiveCommand(new ECP_V2P_CHANGE_SETTING(callback));
        registerReceiveCommand(new ECP_V2P_INSTALL_APP(callback));
        registerReceiveCommand(new ECP_V2P_GET_PAGE_ICON(callback));
        registerReceiveCommand(new ECP_V2P_OPEN_PAGE(callback));
    }

    @Override
    public String toString() {
        return TAG;
    }
}
