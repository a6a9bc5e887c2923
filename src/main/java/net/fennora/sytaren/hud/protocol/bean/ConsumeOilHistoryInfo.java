package net.fennora.sytaren.hud.protocol.bean;

/** One day of the van's fuel history: the date and the fuel used. */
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

}
