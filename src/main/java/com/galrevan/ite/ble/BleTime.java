/*
 * Holder whose fun tag defaults to time, wrapping a DataBean with a timestamp and a time zone,
 * both kept as strings.
 */
package com.galrevan.ite.ble;

public class BleTime {

    private String fun = "time";
    /**
     * Null until setData is called.
     */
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
     * Neither value is parsed or checked, so their format is whatever text was set.
     */
    public static class DataBean {

        private String timestamp;
        private String timeZone;

        public String getTimeZone() {
            return timeZone;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
