/*
 * Relays custom-protocol messages between the app and the car link. Incoming messages go to the
 * registered callback through callbackReceiveCustomProtocol. Outgoing data goes through
 * sendCustomData, which wraps it in an ECP_P2C_CUSTOM_PROTOCOL command and hands it to the link's
 * custom protocol handler. The callback field is the only shared state, and while it is null
 * incoming messages are dropped.
 */
package net.fennora.sytaren.ec.protocol;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CUSTOM_PROTOCOL;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.ByteUtils;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;

public class CustomProtocolManager implements ICustomProtocolManager {

    private CustomProtocolCallback callback;

    public void callbackReceiveCustomProtocol(int subCmd, byte[] data) {
        // Reading the field once into a local means the null check and the call use the same
        // value, even if setCustomProtocolCallback runs in between.
        CustomProtocolCallback callback = this.callback;
        if (callback != null) {
            callback.onReceiveCustomProtocol(subCmd, data);
        }
    }

    @Override
    public boolean sendCustomData(int subCmd, byte[] data) {
        // 必须为偶数
        if (subCmd % 2 != 0) {
            // Odd sub-commands are rejected before any logging or sending. For example, 3 and -3
            // return false (3 % 2 is 1 and -3 % 2 is -1), while -2 passes because -2 % 2 is 0.
            return false;
        }
        // Any exception while formatting the data for the log is caught, so logging can never stop
        // the send.
        try {
            L.d("CustomProtocolManager", "sendCustomData() " + "cmdType:" + subCmd + " " + ByteUtils.join(",", data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        PXCForCar pxcCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // The command is built and sent only while the link reports connecting; otherwise the
        // method falls through to false.
        if (pxcCar.isConnecting()) {
            ECP_P2C_CUSTOM_PROTOCOL sendCmd = new ECP_P2C_CUSTOM_PROTOCOL(MainApplication.getInstance(), data);
            sendCmd.setSubCmd(subCmd);
            try {
                String channel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
                // A channel is attached only when a non-empty string parses as an int; a
                // non-numeric value is caught, and the command still goes out without a channel.
                if (channel != null && channel.length() > 0) {
                    sendCmd.setChannel(Integer.parseInt(channel));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                // The handler's boolean result is returned directly, and an exception from it ends
                // in false.
                return pxcCar.getCustomProtocolHandler().sendCustomData(sendCmd, -1L, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void setCustomProtocolCallback(CustomProtocolCallback callback) {
        this.callback = callback;
    }

}
