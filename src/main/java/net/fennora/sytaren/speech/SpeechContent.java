package net.fennora.sytaren.speech;

/**
 * One line of a voice conversation: type 1 is what the user said, any other type the reply.
 */
public class SpeechContent {
    /**
     * Only 1 marks the user; 0, negative values and any other value are replies.
     */
    private final int type;
    private final String content;

    public SpeechContent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
