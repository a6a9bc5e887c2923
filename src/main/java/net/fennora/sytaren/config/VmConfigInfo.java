/*
 * Holds a mutable set of switches, each with a default given at field initialisation, which
 * callers change through setters and read through is-getters. Most getters pass their value to L.d
 * before returning it. The navigation-bar getters are all derived from the single naviBarType
 * number rather than from stored flags. Nothing here is synchronised, so the values read depend on
 * the order in which setters and getters run.
 */
package net.fennora.sytaren.config;

import net.fennora.sytaren.utils.L;

@Deprecated
public class VmConfigInfo {

    private boolean verifyAdb = false;
    private boolean vmMainIcon = true;
    private boolean vmGongGePage = false;
    private boolean customStartup = false;
    /**
     * Also accepts 4, which isSupportCustomFloatNaviBar reads.
     */
    private int naviBarType = 2; // 1：系统原生 2：自定义
    private boolean unInstallAppOnPhone = true;
    private boolean virtualLauncher = true;

    /**
     * Unlike the other getters, this one returns without calling L.d.
     */
    public boolean isSupportVirtualLauncher(){
        return virtualLauncher;
    }

    public void setSupportVirtualLauncher(boolean supportVirtualLauncher) {
        virtualLauncher = supportVirtualLauncher;
    }

    public boolean isSupportVerifyADB() {
        L.d("VmConfigInfo", "isSupportVerifyADB: " + verifyAdb);
        return verifyAdb;
    }

    public void setSupportVerifyADB(boolean supportVerifyADB) {
        this.verifyAdb = supportVerifyADB;
    }

    public boolean isSupportVmMainIcon() {
        L.d("VmConfigInfo", "isSupportVmMainIcon: " + vmMainIcon);
        return vmMainIcon;
    }

    public void setSupportVmMainIcon(boolean supportVmMainIcon) {
        this.vmMainIcon = supportVmMainIcon;
    }

    public boolean isSupportVmGongGePage() {
        L.d("VmConfigInfo", "isSupportVmGongGePage: " + vmGongGePage);
        return vmGongGePage;
    }

    public void setSupportVmGongGePage(boolean supportVmGongGePage) {
        this.vmGongGePage = supportVmGongGePage;
    }

    public boolean isSupportCustomStartup() {
        L.d("VmConfigInfo", "isSupportCustomStartup: " + customStartup);
        return customStartup;
    }

    public void setSupportCustomStartup(boolean supportCustomStartup) {
        this.customStartup = supportCustomStartup;
    }

    public boolean isSupportUnInstallAppOnPhone() {
        L.d("VmConfigInfo", "isSupportUnInstallAppOnPhone: " + unInstallAppOnPhone);
        return unInstallAppOnPhone;
    }

    public void setSupportUnInstallAppOnPhone(boolean vmUnInstallAppOnPhone) {
        this.unInstallAppOnPhone = vmUnInstallAppOnPhone;
    }

    /**
     * The three navi-bar getters compare the same number, so at most one is true; any value other
     * than 1, 2 or 4, such as 3, makes all three false.
     */
    public boolean isSupportCustomNaviBar() {
        L.d("VmConfigInfo", "isSupportCustomNaviBar: " + (naviBarType == 2));
        return naviBarType == 2;
    }

    public boolean isSupportSystemNaviBar() {
        L.d("VmConfigInfo", "isSupportSystemNaviBar: " + (naviBarType == 1));
        return naviBarType == 1;
    }

    public boolean isSupportCustomFloatNaviBar() {
        L.d("VmConfigInfo", "isSupportCustomFloatNaviBar: " + (naviBarType == 4));
        return naviBarType == 4;
    }

    /**
     * No range check is made: any int is stored as given, and the getters above recognise only 1,
     * 2 and 4.
     */
    public void setNaviBarType(int naviBarType) {
        this.naviBarType = naviBarType;
    }

}
