/*
 * A date string paired with a long consumption value, used as a list element by BleDataController,
 * which checks the last element's date before forwarding the list as JSON.
 */
package net.fennora.sytaren.ble.bean;

public class ConsumeOilHistoryInfo {
    private String date;
    private long oilConsume;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getOilConsume() {
        return oilConsume;
    }

    public void setOilConsume(long oilConsume) {
        this.oilConsume = oilConsume;
    }

    @Override
    public String toString() {
        return "ConsumeOilHistoryInfo{" +
                "date='" + date + '\'' +
                ", oilConsume=" + oilConsume +
                '}';
    }
}
