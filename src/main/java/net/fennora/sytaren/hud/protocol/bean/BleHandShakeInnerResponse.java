package net.fennora.sytaren.hud.protocol.bean;

/**
 * The inner handshake answer (0x59): channel, functions, whether the HUD runs the BLE SDK (blesdk 1:
 * its licence is checked) and wants the phone's networks (wpn 1), and the car it is fitted to.
 */
public class BleHandShakeInnerResponse extends BleHandShakeResponse {
    /**
     * An int here, while the outer answer keeps its channel as a String.
     */
    private int channel;
    private int supportFunction;
    /**
     * 0 until set, the same as a HUD that reports 0.
     */
    private int blesdk;
    private int wpn;
    /**
     * A String here, while the outer answer's flavor is an int.
     */
    private String flavor;
    /**
     * The car fields stay null when the answer leaves them out.
     */
    private String carBrand;
    private String carModel;
    private String carConfig;

    /**
     * responseHead is the command this answer came in.
     */
    public BleHandShakeInnerResponse(int responseHead) {
        super(responseHead);
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSupportFunction() {
        return supportFunction;
    }

    public void setSupportFunction(int supportFunction) {
        this.supportFunction = supportFunction;
    }

    public int getBlesdk() {
        return blesdk;
    }

    public void setBlesdk(int blesdk) {
        this.blesdk = blesdk;
    }

    public int getWpn() {
        return wpn;
    }

    public void setWpn(int wpn) {
        this.wpn = wpn;
    }

    public String getFlavor() {
        return flavor;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarConfig() {
        return carConfig;
    }

    public void setCarConfig(String carConfig) {
        this.carConfig = carConfig;
    }
}
