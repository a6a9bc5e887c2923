package net.fennora.sytaren.navi.driver.bean;

/**
 * The nearby categories page: the grid page shown, restored when coming back.
 */
public class NearbyDriverData {
    /**
     * Defaults to 0, the first grid page, when nothing was saved.
     */
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
