/*
 * Pairs a network-setup status code with a nested record of SSID, password, auth, MAC, name and
 * mode. Neither class has setters or a constructor that takes values, so in this code the fields
 * get values only by reflection, or directly through the public mac field. The two toString
 * methods nest so that both levels print in one log line.
 */
package net.fennora.sytaren.ble.bean;

public class BuildNetStatusInfo {

    private int status;
    private CarNetDeviceInfo carNetDeviceInfo;

    public int getStatus() {
        return status;
    }

    public CarNetDeviceInfo getCarNetDeviceInfo() {
        return carNetDeviceInfo;
    }

    /**
     * Inner rather than static, so building one directly needs an enclosing BuildNetStatusInfo
     * instance.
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

    @Override
    public String toString() {
        // Prints "null" when the nested record is missing instead of throwing.
        return "BuildNetStatusInfo{" +
                "status=" + status +
                ", CarNetDeviceInfo=" + (carNetDeviceInfo != null ? carNetDeviceInfo.toString() : null)
                +
                '}';
    }
}
