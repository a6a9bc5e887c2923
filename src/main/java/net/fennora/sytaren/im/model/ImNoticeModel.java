package net.fennora.sytaren.im.model;

/**
 * A notice to publish: text, room and notice type.
 */
public class ImNoticeModel extends ImBaseModel {
    /**
     * Fixed at construction and never checked, so a null content or room id passes through to the
     * sender.
     */
    private final String content;
    private final String roomId;
    private final int type;

    public ImNoticeModel(String content, String roomId, int type) {
        this.content = content;
        this.roomId = roomId;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }
}
