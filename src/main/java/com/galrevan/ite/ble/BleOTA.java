/*
 * Holds a message with a fun tag and a DataBean of mode, status and version strings.
 */
package com.galrevan.ite.ble;

public class BleOTA {

    /**
     * Unlike BleNeedUpgrade, fun has no default here and stays null until setFun is called.
     */
    private String fun;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public String getFun() {
        return fun;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    /**
     * The three strings are stored as given; version is never parsed, so comparing versions is
     * left to the caller.
     */
    public static class DataBean {

        private String mode;
        private String status;
        private String version;

        public String getMode() {
            return mode;
        }

        public String getStatus() {
            return status;
        }

        public String getVersion() {
            return version;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
