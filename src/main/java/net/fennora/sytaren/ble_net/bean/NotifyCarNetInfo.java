package net.fennora.sytaren.ble_net.bean;

import java.util.List;

/**
 * The head unit's network addresses, sent over Bluetooth once the network is built:
 * {"cnt":n,"data":[{"ip":"..."}]}; cnt must equal the number of entries.
 */
public class NotifyCarNetInfo {
    private int cnt;
    private List<Data> data;

    public int getCnt() {
        return cnt;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String ip;

        public String getIp() {
            return ip;
        }

        @Override
        public String toString() {
            return "Data{ip='" + ip + "'}";
        }
    }

    @Override
    public String toString() {
        return "NotifyCarNetInfo{cnt=" + cnt + ", data=" + data + "}";
    }
}
