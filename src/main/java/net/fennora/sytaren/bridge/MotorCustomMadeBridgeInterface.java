/*
 * Declares three boolean queries a build answers about its Baidu vehicle, moto and car support.
 */
package net.fennora.sytaren.bridge;

public interface MotorCustomMadeBridgeInterface {

    boolean isSupportBaiduVehicle();

    boolean isSupportBaiduMoto();

    boolean isSupportBaiduCar();

}
