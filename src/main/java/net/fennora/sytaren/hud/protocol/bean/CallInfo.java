package net.fennora.sytaren.hud.protocol.bean;

/** Call state sent to the BLE HUD: 32 ringing (content = the caller), 33 idle. */
public class CallInfo {
    /**
     * 0 until set, which is neither ringing nor idle.
     */
    private int state;
    private String content;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
