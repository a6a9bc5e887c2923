package net.fennora.sytaren.common.httpapi.request;

/**
 * Asks which messages are new since the last one seen (its id) and the last check time.
 */
public class MessageCenterNotReadRequest extends BaseRequest {
    private int type;
    private long last_news_id;
    /**
     * last_check_time is a String while the reply's check_time is a long, so the time has to be
     * converted before it is sent back.
     */
    private String last_check_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastNewsId() {
        return last_news_id;
    }

    public void setLastNewsId(long lastNewsId) {
        this.last_news_id = lastNewsId;
    }

    public String getLastCheckTime() {
        return last_check_time;
    }

    public void setLastCheckTime(String lastCheckTime) {
        this.last_check_time = lastCheckTime;
    }
}
