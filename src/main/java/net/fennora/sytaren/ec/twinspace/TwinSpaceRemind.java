package net.fennora.sytaren.ec.twinspace;

/** One storage remind threshold of the twin space: size in bytes (0 = no remind) and its label. */
public class TwinSpaceRemind {
    /**
     * Bytes; 0 turns the remind off.
     */
    private long size;
    /**
     * This is only a label for display; compare and store by size.
     */
    private String showSize;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getShowSize() {
        return showSize;
    }

    public void setShowSize(String showSize) {
        this.showSize = showSize;
    }

    @Override
    public String toString() {
        return "TwinSpaceRemind{size=" + size + ", showSize='" + showSize + "'}";
    }
}
