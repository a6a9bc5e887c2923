package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

/**
 * The ids of the messages published since the last check, and the server time of this check.
 */
public class MessageCenterNotReadResponse {
    private List<String> news_ids;
    /**
     * check_time is a long, but MessageCenterNotReadRequest takes last_check_time as a String, so
     * it must be converted.
     */
    private long check_time;

    public List<String> getNews_ids() {
        return news_ids;
    }

    public void setNews_ids(List<String> news_ids) {
        this.news_ids = news_ids;
    }

    public long getCheck_time() {
        return check_time;
    }

    public void setCheck_time(long check_time) {
        this.check_time = check_time;
    }
}
