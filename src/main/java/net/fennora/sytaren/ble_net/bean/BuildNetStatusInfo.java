/*
 * Read-only holder for a status code and an optional car device record with Wi-Fi ssid, password,
 * auth, MAC, name and mode. Only getters and default constructors exist, so the values come from
 * whatever code fills the fields. toString prints both levels, including the password.
 */
package net.fennora.sytaren.ble_net.bean;

public class BuildNetStatusInfo {

    private int status;
    private CarNetDeviceInfo mCarNetDeviceInfo;

    public int getStatus() {
        return status;
    }

    public CarNetDeviceInfo getCarNetDeviceInfo() {
        return mCarNetDeviceInfo;
    }

    @Override
    public String toString() {
        return "BuildNetStatusInfo{" +
                "status=" + status +
                ", CarNetDeviceInfo=" + (mCarNetDeviceInfo != null ? mCarNetDeviceInfo.toString() : null) +
                '}';
    }

    /**
     * Non-static inner class, so each instance can only be created with an enclosing
     * BuildNetStatusInfo.
     */
    public class CarNetDeviceInfo {

        String ssid;
        String pwd;
        String auth;
        public String mac;
        String name;
        int mode;

        public String getSsid() {
            return ssid;
        }

        public String getPwd() {
            return pwd;
        }

        public String getAuth() {
            return auth;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        public int getMode() {
            return mode;
        }

        @Override
        public String toString() {
            return "{" +
                    "ssid='" + ssid + '\'' +
                    ", pwd='" + pwd + '\'' +
                    ", auth='" + auth + '\'' +
                    ", mac='" + mac + '\'' +
                    ", name='" + name + '\'' +
                    ", mode=" + mode +
                    '}';
        }
    }
}
