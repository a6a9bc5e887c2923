/*
 * Holds the three string lists used for feedback options: module, category and frequency. Each
 * list is stored and returned as the same reference, and any of them may be null if it was never
 * set.
 */
package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

public class FeedBackConfigs {
    /**
     * Upper-case field names are kept exactly as they are, because each accessor pairs with one of
     * them by name.
     */
    private List<String> MODULE;
    private List<String> CATEGORY;
    private List<String> FREQ;

    public List<String> getCATEGORY() {
        return CATEGORY;
    }

    public List<String> getFREQ() {
        return FREQ;
    }

    public List<String> getMODULE() {
        return MODULE;
    }

    public void setCATEGORY(List<String> CATEGORY) {
        this.CATEGORY = CATEGORY;
    }

    public void setFREQ(List<String> FREQ) {
        this.FREQ = FREQ;
    }

    public void setMODULE(List<String> MODULE) {
        this.MODULE = MODULE;
    }

    @Override
    public String toString() {
        return "FeedBackConfigs{" +
                "MODULE=" + MODULE +
                ", CATEGORY=" + CATEGORY +
                ", FREQ=" + FREQ +
                '}';
    }
}
