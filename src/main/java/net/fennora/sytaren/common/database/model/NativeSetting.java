/*
 * Holds one named integer setting tied to a user id, uuid, sync status and time, with getters and
 * setters named after underscored keys.
 */
package net.fennora.sytaren.common.database.model;

public class NativeSetting {

    private String uuid;
    private String userId;
    private String settingName;
    private int settingValue;
    private int syncService;
    private long time;
    private int id;

    public boolean getBooleanValue() {
        // Only a value of exactly 1 reads as true; 0, 2 and -1 all give false.
        return this.settingValue == 1;
    }

    public int getId() {
        return this.id;
    }

    public String getSetting_name() {
        return this.settingName;
    }

    public int getSetting_value() {
        return this.settingValue;
    }

    public int getSync_service() {
        return this.syncService;
    }

    public long getTime() {
        return this.time;
    }

    public String getUser_id() {
        return this.userId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setId(int rowId) {
        this.id = rowId;
    }

    public void setSetting_name(String name) {
        this.settingName = name;
    }

    public void setSetting_value(int value) {
        this.settingValue = value;
    }

    public void setSync_service(int service) {
        this.syncService = service;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUser_id(String userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String toString() {
        // Prints only the setting value, for example ' setting_value=1}' for a value of 1, and
        // leaves out every other field.
        StringBuffer result = new StringBuffer();
        result.append(" setting_value").append("=").append(this.settingValue).append("}");
        return result.toString();
    }
}
