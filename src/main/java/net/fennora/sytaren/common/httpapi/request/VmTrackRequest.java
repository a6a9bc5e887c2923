package net.fennora.sytaren.common.httpapi.request;

import com.google.gson.annotations.SerializedName;

/**
 * Tracks a virtual machine start of a head unit.
 */
public class VmTrackRequest extends BaseRequest {
    /**
     * The start details go nested under "data".
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Head unit and phone of the start.
     */
    public static class Data {
        @SerializedName("hardware_id")
        private String hardwareId;
        @SerializedName("client_id")
        private String clientId;
        @SerializedName("client_ip")
        private String clientIp;

        public String getHardwareId() {
            return hardwareId;
        }

        public void setHardwareId(String hardwareId) {
            this.hardwareId = hardwareId;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientIp() {
            return clientIp;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }
    }
}
