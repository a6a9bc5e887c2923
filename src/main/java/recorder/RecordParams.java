/*
 * Mutable holder for a recording's settings: a width and height for each orientation, plus a frame
 * rate and a bit rate. The constructor sets all of them, and they stay readable and writable
 * through public fields.
 */
package recorder;

public class RecordParams {

    public int portraitWidth;
    public int portraitHeight;
    public int landscapeWidth;
    public int landscapeHeight;


    public int frameRate;
    public int bitRate;


    public RecordParams(int portraitWidth, int portraitHeight,
                        int landscapeWidth, int landscapeHeight,
                        int frameRate, int bitRate) {
        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    @Override
    public String toString() {
        // Lists every field by name for logging, for example RecordParams{portraitWidth=720, ...}.
        return "RecordParams{" +
                "portraitWidth=" + portraitWidth +
                ", portraitHeight=" + portraitHeight +
                ", landscapeWidth=" + landscapeWidth +
                ", landscapeHeight=" + landscapeHeight +
                ", frameRate=" + frameRate +
                ", bitRate=" + bitRate +
                '}';
    }
}
