/*
 * Abstract, serializable base for each permission the app checks. Subclasses supply the check, the
 * request action, an integer type and two EasyConnecting flags. The base holds the display texts
 * and drawable ids for the phone screen, the phone settings page and the car screen. Two instances
 * are equal when they are of the same class and report the same type, which also builds the
 * rationale key under which a permission is marked as denied forever.
 */
package net.fennora.sytaren.permission;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.DrawableRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 检测权限抽象类
 */
public abstract class CheckingPermission implements Serializable {
    /**
     * STATE_GRANT_AND_REQUEST means the check passes but the caller should still request the
     * permission.
     */
    public abstract PermissionState checkPermission();

    /**
     * Implementations choose which launcher to use: runtime permissions go through the String[]
     * launcher, and settings or system screens through the Intent launcher.
     */
    public abstract void requestPermission(Context context, ActivityResultLauncher<String[]> requestPermissionLauncher, ActivityResultLauncher<Intent> requestIntentLauncher);

    /**
     * The type is the identity of a permission: equals, hashCode, toString and
     * getRequestRationaleKey all read it.
     */
    public abstract int permissionType();

    /**
     *  判断是否是 EasyConnecting 内部权限
     */
    public abstract boolean isEasyConnectingPermission();

    /**
     *  判断是否是 EasyConnecting 设置权限
     */
    public abstract boolean isEasyConnectingSettingPermission();

    public enum PermissionState {
        STATE_GRANT, // 直接允许
        STATE_GRANT_AND_REQUEST, // 允许并请求权限
        STATE_DENY // 拒绝
    }
    /**
     * Protected so subclasses can set it directly; the setter stores the array as given.
     */
    protected String[] permissions;
    //手机内部展示内容
    private String contentOnPhone;
    //手机内部设置页面展示内容
    private String contentSettingOnPhone;
    private String contentOnCar;
    private String subContentOnCar;
    private String contentSettingOnCar;
    private String descOnCar;
    private String descOnPhone;

    private String permissionTitle;
    /**
     * 手机内部展示icon
     */
    private int iconOnPhone;
    /**
     * 车机端展示icon
     */
    private int iconOnCar;
    /**
     * 车机端点击请求权限icon
     */
    private int iconOnCarForRequestPermission;
    /**
     * 车机端设置页面展示icon
     */
    private int iconOnCarForSetting;
    /**
     * 来源
     */
    private int from;
    /**
     * Starts as an empty list, but the setter replaces the reference as given, so
     * getImageTextPairs can return null after setImageTextPairs(null).
     */
    private List<ImageTextPair> imageTextPairs = new ArrayList<>();

    public String getContentOnPhone() {
        return contentOnPhone;
    }

    public void setContentOnPhone(String contentOnPhone) {
        this.contentOnPhone = contentOnPhone;
    }

    public String getContentSettingOnPhone() {
        return contentSettingOnPhone;
    }

    public void setContentSettingOnPhone(String contentSettingOnPhone) {
        this.contentSettingOnPhone = contentSettingOnPhone;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setDescOnCar(String descOnCar) {
        this.descOnCar = descOnCar;
    }

    public String getDescOnCar() {
        return this.descOnCar;
    }

    public void setDescOnPhone(String descOnPhone) {
        this.descOnPhone = descOnPhone;
    }

    public String getDescOnPhone() {
        return this.descOnPhone;

    }
    public void setIconOnPhone(@DrawableRes int iconOnPhone) {
        this.iconOnPhone = iconOnPhone;
    }

    public int getIconOnPhone() {
        return iconOnPhone;
    }

    public void setIconOnCar(@DrawableRes int iconOnCar) {
        this.iconOnCar = iconOnCar;
    }

    public int getIconOnCar() {
        return iconOnCar;
    }

    public void setIconOnCarForRequestPermission(@DrawableRes int iconOnCarForRequestPermission) {
        this.iconOnCarForRequestPermission = iconOnCarForRequestPermission;
    }

    public int getIconOnCarForRequestPermission() {
        return iconOnCarForRequestPermission;
    }

    public void setIconOnCarForSetting(@DrawableRes int iconOnCarForSetting) {
        this.iconOnCarForSetting = iconOnCarForSetting;
    }

    public int getIconOnCarForSetting() {
        return iconOnCarForSetting;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }


    public void setImageTextPairs(List<ImageTextPair> imageTextPairs) {
        this.imageTextPairs = imageTextPairs;
    }

    public List<ImageTextPair> getImageTextPairs() {
        return imageTextPairs;
    }

    public void setContentOnCar(String contentOnCar) {
        this.contentOnCar = contentOnCar;
    }

    public void setSubContentOnCar(String subContentOnCar) {
        this.subContentOnCar = subContentOnCar;
    }

    public void setContentSettingOnCar(String contentSettingOnCar) {
        this.contentSettingOnCar = contentSettingOnCar;
    }

    /**
     * The "Tittle" accessors read and write the permissionTitle field.
     */
    public void setPermissionTittle(String permissionTittle) {
        this.permissionTitle = permissionTittle;
    }

    public String getPermissionTittle() {
        return permissionTitle;
    }

    public String getContentOnCar() {
        return contentOnCar;
    }

    public String getSubContentOnCar() {
        return subContentOnCar;
    }

    public String getContentSettingOnCar() {
        return contentSettingOnCar;
    }

    public String getRequestRationaleKey(){
        // Built from the type alone, for example type 20 gives "20-deniedForever", so subclasses
        // with the same type share one key.
        return String.format(Locale.getDefault(),"%d-deniedForever", permissionType());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof keeps two subclasses that report the same
        // type from being equal.
        if (o == null || getClass() != o.getClass()) return false;
        CheckingPermission that = (CheckingPermission) o;
        return permissionType() == that.permissionType();
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal instances always hash alike.
        return Objects.hash(getClass(), permissionType());
    }

    @Override
    public String toString() {
        // Lists only the permission array, the type and the settings flag; the display texts and
        // icons are left out.
        return "CheckingPermission{" +
                "permissions = " + Arrays.toString(permissions) +
                ",type = " + permissionType() +
                ",isEasyConnectingSettingPermission = " + isEasyConnectingSettingPermission()+
                '}';
    }
}
