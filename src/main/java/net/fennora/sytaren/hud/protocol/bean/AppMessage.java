package net.fennora.sytaren.hud.protocol.bean;

/**
 * A phone notification for the BLE HUD. Its code tells the HUD which app's icon to show, from the
 * package name: 1 WeChat, 2 QQ, 3 WhatsApp, 4 Facebook Messenger, 5 Twitter, 0 any other (SMS).
 */
public class AppMessage {
    private String packageName;
    private String appName;
    private String title;
    private String message;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Narrowed to a byte. The codes 0 to 5 fit unchanged.
     */
    public byte getCode() {
        return (byte) getCodeNew();
    }

    /**
     * A null package gives 0, the same as any unlisted app. Matching is exact and case-sensitive.
     */
    public int getCodeNew() {
        if (packageName == null) {
            return 0;
        }
        switch (packageName) {
            case "com.tencent.mm":
                return 1;
            case "com.tencent.mobileqq":
                return 2;
            case "com.whatsapp":
                return 3;
            case "com.facebook.orca":
                return 4;
            case "com.twitter.android":
                return 5;
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        // Includes the title and message text.
        return "AppMessage{packageName='" + packageName + "', appName='" + appName + "', title='" + title
                + "', message='" + message + "'}";
    }
}
