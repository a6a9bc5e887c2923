package net.fennora.sytaren.permission;

/** One step of a permission guide: a picture and its caption (resource ids). */
public class ImageTextPair {
    /**
     * Both ids are fixed at construction; the pair never changes afterwards.
     */
    private final int imageRes;
    private final int textRes;

    public ImageTextPair(int imageRes, int textRes) {
        this.imageRes = imageRes;
        this.textRes = textRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
