package net.fennora.sytaren.common.httpapi.request;

/**
 * WeChat device request: the action and its device data.
 */
public class WeChatDeviceBindRequest extends BaseRequest {
    /**
     * This extends BaseRequest, not PsnFennoraActiveRequest, so it declares its own action_name;
     * the device fields go nested under "data".
     */
    private String action_name;
    private Data data;

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Device token and owner of this phone.
     */
    public static class Data {
        /**
         * All four are strings; under Gson's defaults a field left null is not sent.
         */
        private String device_token;
        private String user_id;
        private String device_type;
        private String package_name;

        public String getDevice_token() {
            return device_token;
        }

        public void setDevice_token(String device_token) {
            this.device_token = device_token;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getDevice_type() {
            return device_type;
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }
    }
}
