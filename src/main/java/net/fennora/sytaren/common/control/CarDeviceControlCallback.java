package net.fennora.sytaren.common.control;

import net.fennora.sytaren.common.control.bean.Property;
import net.fennora.sytaren.common.control.bean.RespMessage;

import java.util.List;

/**
 * Results and pushes of phone-control-car, on the main thread: the car's answer to a set, and a
 * value the car pushed for a property.
 */
public interface CarDeviceControlCallback {
    /**
     * The car's reply to a set the phone sent.
     */
    void onInvokeActionResp(CarDevice device, Property property, RespMessage message);

    /**
     * A value the car pushed on its own; data holds the pushed values.
     */
    void onInvokeActionNotify(CarDevice device, Property property, List<Object> data);
}
