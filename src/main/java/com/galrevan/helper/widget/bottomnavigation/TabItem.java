package com.galrevan.helper.widget.bottomnavigation;

/**
 * One tab of the BottomNavigationBar: icon and title, with optional inactive icon and colours
 * (colour resources; 0 means the bar's default).
 */
public class TabItem {
    public int iconResource;
    public String title;
    public int activeColorResource;
    /**
     * Read only when inactiveIconAvailable is set; otherwise the active icon is used in both
     * states.
     */
    public int inactiveIconResource;
    public boolean inactiveIconAvailable;
    public int inactiveColorResource;

    public TabItem(int iconResource, String title) {
        this.iconResource = iconResource;
        this.title = title;
    }
}
