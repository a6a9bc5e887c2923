package net.fennora.sytaren.common.httpapi.request;

/**
 * One page of the message center list: page number (from 1), page size and message type.
 */
public class MessageCenterRequest extends BaseRequest {
    /**
     * With Gson the field names are the keys sent, so page, size and type must keep these names.
     */
    private int page;
    private int size;
    private int type;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
