/*
 * Returns the packet as JSON through getJSON(3), logging that same result first.
 */
package net.fennora.sytaren.ble.model;

import net.fennora.sytaren.utils.L;

public class PacketBuildNetRequest extends Packet {

    public String getJSON(){
        L.e("PacketBuildNetRequest","getJSON(3)  "+getJSON(3));
        return getJSON(3);
    }


}
