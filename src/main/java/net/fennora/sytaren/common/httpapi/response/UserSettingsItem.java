/*
 * Plain holder for one setting: an int id, a name and an int value, with getters, setters and a
 * toString that prints all three. Unlike the Parcelable entities here, it cannot be put into a
 * Parcel as it stands.
 */
package net.fennora.sytaren.common.httpapi.response;

public class UserSettingsItem {

    private int id;

    private String setting_name;

    /**
     * An int, so the value is 0 whenever it was never set.
     */
    private int setting_value;

    public int getId() {
        return id;
    }

    public String getSetting_name() {
        return setting_name;
    }

    public int getSetting_value() {
        return setting_value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSetting_name(String setting_name) {
        this.setting_name = setting_name;
    }

    public void setSetting_value(int setting_value) {
        this.setting_value = setting_value;
    }

    @Override
    public String toString() {
        return "UserSettingsItem{" +
                "id=" + id +
                ", setting_name='" + setting_name + '\'' +
                ", setting_value=" + setting_value +
                '}';
    }
}
