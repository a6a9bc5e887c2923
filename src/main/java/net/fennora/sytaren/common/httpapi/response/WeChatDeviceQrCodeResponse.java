package net.fennora.sytaren.common.httpapi.response;

/**
 * The WeChat device made for this phone and its QR code address.
 */
public class WeChatDeviceQrCodeResponse {
    /**
     * Both stay null until set; the id and the QR code address describe the same device.
     */
    private String device_id;
    private String qr_code_url;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getQr_code_url() {
        return qr_code_url;
    }

    public void setQr_code_url(String qr_code_url) {
        this.qr_code_url = qr_code_url;
    }
}
