package net.fennora.custom.home.palace_grid;

/**
 * A grid item is created when its view joins the pager and destroyed when it leaves.
 */
public interface PalaceGridLifecycle {
    /**
     * PalaceGridPager calls these for child views whose R.id.tag_palace_grid tag holds an
     * instance.
     */
    void onCreate();

    void onDestroy();
}
