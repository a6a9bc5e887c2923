/*
 * Holds settings for a tips dialog: boolean and int display flags with getters and setters, plus
 * actions for the sure and deny choices. A caller fills it through the setters before handing it
 * to the code that shows the dialog. The class only stores and reports these values and acts on
 * none of them.
 */
package net.fennora.sytaren.utils;

public class DialogTips {
    /**
     * These are distinct single bits, 4 and 8, so both can be combined with | in one int and
     * tested separately with &.
     */
    public static final int SHOW_OPERATE_WHEN_FLOAT_WINDOW = 1 << 2;
    public static final int SHOW_OPERATE_WHEN_TO_MIRROR = 1 << 3;

    private boolean showLandScape = false;
    private boolean showSafeDrive = false;
    private boolean showToMirror = false;
    private boolean showPostNotificationBar = false;
    private boolean showReadNotification = false;
    private int showOperateOnPhone = 0;
    private boolean land = false;

    /**
     * Stays -1 until setOpenSource is called, so -1 marks an object whose source was never set.
     */
    private int openSource = -1;

    /**
     * Package-private with no getters, so only code in this package can read them; either is null
     * if its setter was never called.
     */
    Runnable sureRunnable;
    Runnable denyRunnable;

    /**
     * switchFront starts true, while every other boolean here starts false.
     */
    private boolean switchFront = true;
    private boolean openApp = false;

    public int getOpenSource() {
        return openSource;
    }

    public void setOpenSource(int openSource) {
        this.openSource = openSource;
    }

    public int getShowOperateOnPhone() {
        return showOperateOnPhone;
    }

    public void setShowOperateOnPhone(int showOperateOnPhone) {
        this.showOperateOnPhone = showOperateOnPhone;
    }

    public boolean isLand() {
        return land;
    }

    public void setLand(boolean land) {
        this.land = land;
    }

    public boolean isOpenApp() {
        return openApp;
    }

    public void setOpenApp(boolean openApp) {
        this.openApp = openApp;
    }

    public boolean isShowLandScape() {
        return showLandScape;
    }

    public boolean isShowPostNotificationBar() {
        return showPostNotificationBar;
    }

    public boolean isShowReadNotification() {
        return showReadNotification;
    }

    public boolean isShowSafeDrive() {
        return showSafeDrive;
    }

    public boolean isShowToMirror() {
        return showToMirror;
    }

    public void setCancelRunnable(Runnable cancelRunnable) {

    }

    public void setDenyRunnable(Runnable denyRunnable) {
        this.denyRunnable = denyRunnable;
    }

    public void setShowLandScape(boolean showLandScape) {
        this.showLandScape = showLandScape;
    }

    public void setShowPostNotificationBar(boolean showPostNotificationBar) {
        this.showPostNotificationBar = showPostNotificationBar;
    }

    public void setShowReadNotification(boolean showReadNotification) {
        this.showReadNotification = showReadNotification;
    }

    public void setShowSafeDrive(boolean showSafeDrive) {
        this.showSafeDrive = showSafeDrive;
    }

    public void setShowToMirror(boolean showToMirror) {
        this.showToMirror = showToMirror;
    }

    public void setSureRunnable(Runnable sureRunnable) {
        this.sureRunnable = sureRunnable;
    }

    public boolean isSwitchFront() {
        return switchFront;
    }

    public void setSwitchFront(boolean switchFront) {
        this.switchFront = switchFront;
    }

    /**
     * Prints the landscape, safe-drive, mirror, operate-on-phone, land and source values; the
     * runnables and the remaining flags are not included.
     */
    @Override
    public String toString() {
        return "DialogTips{" +
                "showLandScape=" + showLandScape +
                ", showSafeDrive=" + showSafeDrive +
                ", showToMirror=" + showToMirror +
                ", showOperateOnPhone=" + showOperateOnPhone +
                ", isLand=" + land +
                ", openSource=" + openSource +
                '}';
    }
}
