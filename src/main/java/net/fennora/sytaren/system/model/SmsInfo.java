package net.fennora.sytaren.system.model;

/**
 * One SMS of the phone's inbox, every column as the provider gives it as text.
 */
public class SmsInfo {
    private String name;
    /**
     * Kept as the provider's text; parse it before comparing or sorting by time.
     */
    private String date;
    private String phoneNumber;
    private String smsbody;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSmsbody() {
        return smsbody;
    }

    public void setSmsbody(String smsbody) {
        this.smsbody = smsbody;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
