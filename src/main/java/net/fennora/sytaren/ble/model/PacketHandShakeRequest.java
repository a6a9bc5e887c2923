/*
 * Returns the packet's getJSON(3) string, logging it at debug level first, so getJSON(3) runs
 * twice per call.
 */
package net.fennora.sytaren.ble.model;

import net.fennora.sytaren.utils.L;

public class PacketHandShakeRequest extends Packet {
    private static final String TAG = "PacketHandShakeRequest";

    public String getJSON(){
        L.d(TAG," getJSON(3) = " + getJSON(3));
        return getJSON(3);
    }
}
