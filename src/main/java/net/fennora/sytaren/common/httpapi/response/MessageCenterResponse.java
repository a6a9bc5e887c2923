package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

/**
 * One page of the message center: the messages and how many there are in all.
 */
public class MessageCenterResponse {
    private List<MessageCenterItem> list;
    /**
     * total counts all messages, not this page: 45 with size 20 means 3 pages, the last holding 5.
     */
    private int total;

    public List<MessageCenterItem> getList() {
        return list;
    }

    public void setList(List<MessageCenterItem> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
