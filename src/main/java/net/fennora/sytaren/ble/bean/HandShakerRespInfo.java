/*
 * A phone type code and phone identifier, fixed at construction, with no getters.
 */
package net.fennora.sytaren.ble.bean;

public class HandShakerRespInfo {

    private int phoneType;
    /**     * 手机标识     */
    private String  phoneID;

    public HandShakerRespInfo(int phoneType, String phoneID) {
        this.phoneType = phoneType;
        this.phoneID = phoneID;
    }
}
