package net.fennora.sytaren.sdk_communication;

/**
 * The car's activation requests (SAE licence of the head unit), passed on by the C2P
 * CHECK_CAR_UUID, REGISTER_CAR_UUID, DOWNLOAD_CAR_UUID_LICENSE and CHECK_SN commands and by the
 * MCU client info. CarActivateCallBack asks the licence server and replies to the car;
 * MCUActivateCallBack does the same for MCU-lite units.
 *
 * @param channel    the head unit's channel (first part of the hardware id)
 * @param deviceCode the head unit's UUID (second part of the hardware id)
 * @param password   the licence password the car sent
 * @param clientSet  the car's client set
 */
public interface ICarActivateCallBack {

    /**
     * Asks whether this head unit is registered; the answer goes back as P2C
     * CHECK_CAR_UUID_RESULT.
     */
    void onReceiveCheckCarUuid(String channel, String deviceCode, String password, String clientSet);

    /**
     * Registers the head unit; P2C REGISTER_CAR_UUID_RESULT carries the licence on success.
     */
    void onReceiveRegisterCarUuid(String channel, String deviceCode, String password, String clientSet, String versionName);

    void onReceiveDownloadCarUuidLicense(String channel, String deviceCode, String password, String clientSet, String versionName, String sn);

    /**
     * Only the client set and serial number are passed; P2C CHECK_SN_RESULT answers.
     */
    void onReceiveCheckSn(String clientSet, String sn);
}
