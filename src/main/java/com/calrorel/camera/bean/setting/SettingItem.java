/*
 * Describes one camera setting row: its SettingId and SettingType, title, current value and
 * display name, optional notice, warning and toast message ids, options, child items and icon. The
 * shorter constructors fill in defaults and pass everything on to one of two full constructors,
 * and only the second of these also stores an untyped settingCmd. No constructor sets platformId;
 * it is attached afterwards through the chainable setPlatformId. equals needs settingId,
 * settingType and a non-null matching platformId, while hashCode uses only the first two.
 */
package com.calrorel.camera.bean.setting;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrorel.camera.hisi.setting.SettingOption;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SettingItem implements Serializable {

    public SettingId settingId;
    /**
     * Stays null until setPlatformId is called, and while it is null equals treats this item as
     * different from every other instance.
     */
    public String platformId;
    public SettingType settingType;
    /**
     * Integer title passed in by every constructor; titleStr is a separate text title that no
     * constructor fills.
     */
    public int title;
    public String titleStr;
    public String curValue;
    public String curName;
    public String notice;
    /**
     * 该设置项的弹窗警告内容
     */
    public Integer warning;
    /**
     * 该设置成功后弹框提示内容
     */
    public Integer toastSuccess;

    /**
     * 该设置失败后弹框提示内容
     */
    public Integer toastFail;

    /**
     * Null when the item is built through a constructor with no options argument, such as the
     * three-argument one.
     */
    public List<SettingOption> options;
    /**
     * Child items; no constructor sets this list, so it stays null until assigned directly.
     */
    public List<SettingItem> settingItems;//子设置项

    /**
     * Set to 0 by the constructors that take no icon argument.
     */
    private @DrawableRes
    int iconRes = 0;
    /**
     * Stored untyped and only handed back by getSettingCmd; it is null unless a constructor that
     * takes it as the first argument, or setSettingCmd, sets it.
     */
    private Object settingCmd;

    public SettingItem(SettingId settingId, SettingType settingType, int title, String curValue, String curName, List<SettingOption> options, int iconRes) {
        this(settingId, settingType, title, curValue, curName, "", null, null, null, options, iconRes);
    }

    public SettingItem(SettingId settingId, SettingType settingType, int title, String curValue, String curName, List<SettingOption> options) {
        this(settingId, settingType, title, curValue, curName, "", null, null, null, options, 0);
    }

    /**
     * Shortest form: empty curValue, curName and notice, with null options and message ids and no
     * icon.
     */
    public SettingItem(SettingId settingId, SettingType settingType, int title) {
        this(settingId, settingType, title, "", "", null);
    }

    /**
     * Here notice is null, while the constructors that take curValue and curName pass an empty
     * notice.
     */
    public SettingItem(SettingId settingId, SettingType settingType, int title, int warning, int iconRes) {
        this(settingId, settingType, title, "", "", null, warning, null, null, null, iconRes);
    }

    public SettingItem(SettingId settingId, SettingType settingType, int title, int iconRes) {
        this(settingId, settingType, title, "", "", null, null, null, null, null, iconRes);
    }

    /**
     * Passes an empty notice; the Integer message ids may themselves be null, meaning no warning
     * or toast.
     */
    public SettingItem(SettingId settingId, SettingType settingType, int title, Integer warning, Integer toastSuccess, Integer toastFail) {
        this(settingId, settingType, title, "", "", "", warning, toastSuccess, toastFail, null, 0);
    }

    public SettingItem(SettingId settingId, SettingType settingType, int title, Integer warning, Integer toastSuccess, Integer toastFail, int iconRes) {
        this(settingId, settingType, title, "", "", "", warning, toastSuccess, toastFail, null, iconRes);
    }

    public SettingItem(SettingId settingId, SettingType settingType, int title, String curValue, Integer warning, Integer toastSuccess, Integer toastFail) {
        this(settingId, settingType, title, curValue, "", "", warning, toastSuccess, toastFail, null, 0);
    }

    public SettingItem(SettingId settingId, SettingType settingType, int title, String curValue, Integer warning, Integer toastSuccess, Integer toastFail, int iconRes) {
        this(settingId, settingType, title, curValue, "", "", warning, toastSuccess, toastFail, null, iconRes);
    }

    public SettingItem(SettingId settingId, SettingType settingType, int title, String curValue) {
        this(settingId, settingType, title, curValue, "", "", null, null, null, null, 0);
    }

    public SettingItem(SettingId settingId, SettingType settingType, int title, String curValue, @DrawableRes int iconRes) {
        this(settingId, settingType, title, curValue, "", "", null, null, null, null, iconRes);
    }

    public SettingItem(SettingId settingId, SettingType settingType, int title, String curValue, Integer warning, int iconRes) {
        this(settingId, settingType, title, curValue, "", "", warning, null, null, null, iconRes);
    }

    public SettingItem(Object settingCmd, SettingId settingId, SettingType settingType, int title, String curValue, String curName, List<SettingOption> options) {
        this(settingCmd, settingId, settingType, title, curValue, curName, "", null, null, null, options, 0);
    }

    /**
     * Takes notice before curValue and curName, then passes them on in the full constructor's
     * order, so callers must follow this signature and not the full constructor's.
     */
    public SettingItem(SettingId settingId, SettingType settingType, int title, String notice, String curValue, String curName, List<SettingOption> options) {
        this(settingId, settingType, title, curValue, curName, notice, null, null, null, options, 0);
    }

    public SettingItem(Object settingCmd, SettingId settingId, SettingType settingType, int title, String notice, String curValue, String curName, List<SettingOption> options) {
        this(settingCmd, settingId, settingType, title, curValue, curName, notice, null, null, null, options, 0);
    }

    /**
     * Full constructor without a command object; settingCmd, platformId, titleStr and settingItems
     * stay at their defaults.
     */
    public SettingItem(SettingId settingId, SettingType settingType, int title, String curValue, String curName, String notice, Integer warning, Integer toastSuccess, Integer toastFail, List<SettingOption> options, int iconRes) {
        this.settingId = settingId;
        this.settingType = settingType;
        this.title = title;
        this.curValue = curValue;
        this.curName = curName;
        this.notice = notice;
        this.warning = warning;
        this.toastSuccess = toastSuccess;
        this.toastFail = toastFail;
        this.options = options;
        this.iconRes = iconRes;
    }

    /**
     * Same as the full constructor above, but it also stores settingCmd.
     */
    public SettingItem(Object settingCmd, SettingId settingId, SettingType settingType, int title, String curValue, String curName, String notice, Integer warning, Integer toastSuccess, Integer toastFail, List<SettingOption> options, int iconRes) {
        this.settingId = settingId;
        this.settingCmd = settingCmd;
        this.settingType = settingType;
        this.title = title;
        this.curValue = curValue;
        this.curName = curName;
        this.notice = notice;
        this.warning = warning;
        this.toastSuccess = toastSuccess;
        this.toastFail = toastFail;
        this.options = options;
        this.iconRes = iconRes;
    }

    /**
     * Leaves every field at its default: null references, title 0 and iconRes 0.
     */
    public SettingItem() {
    }

    /**
     * Returns this so the id can be chained onto construction, as in new SettingItem(id, type,
     * title).setPlatformId(pid).
     */
    public SettingItem setPlatformId(String id) {
        this.platformId = id;
        return this;
    }

    /**
     * Leaves out iconRes, settingCmd and titleStr.
     */
    @NonNull
    @Override
    public String toString() {
        return "SettingItem{" +
                "settingId=" + settingId +
                ", platformId='" + platformId + '\'' +
                ", settingType=" + settingType +
                ", title=" + title +
                ", curValue='" + curValue + '\'' +
                ", curName='" + curName + '\'' +
                ", notice='" + notice + '\'' +
                ", warning=" + warning +
                ", toastSuccess=" + toastSuccess +
                ", toastFail=" + toastFail +
                ", options=" + options +
                ", settingItems=" + settingItems +
                '}';
    }

    /**
     * Two separate instances are equal only when settingId and settingType match and this item's
     * platformId is non-null and equals the other's. An item whose platformId is null is equal
     * only to itself, so list lookups such as indexOf or remove find it only by reference.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SettingItem settingItem = (SettingItem) obj;
        return settingId == settingItem.settingId && settingType == settingItem.settingType && platformId != null && platformId.equals(settingItem.platformId);
    }

    /**
     * Uses only settingId and settingType, both of which equals also requires to match, so equal
     * items always share a hash code. Items that differ only in platformId share a bucket but do
     * not compare equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(settingId, settingType);
    }

    public @DrawableRes
    int getIconRes() {
        return iconRes;
    }

    public void setSettingCmd(Object settingCmd) {
        this.settingCmd = settingCmd;
    }

    public Object getSettingCmd() {
        return settingCmd;
    }
}
