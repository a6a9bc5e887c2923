package net.fennora.sytaren.common.control;

import java.util.Map;

/**
 * The car's controllable devices, by did, once it answered get-devices.
 */
public interface RequestDeviceCallback {
    /**
     * One entry per did, since a map key appears only once.
     */
    void onRequestDeviceList(Map<String, CarDevice> devices);
}
