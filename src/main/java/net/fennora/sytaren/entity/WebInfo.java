package net.fennora.sytaren.entity;

/** A web page to remember: its title, URL and the path of its icon. */
public class WebInfo {
    private String webTitle;
    private String webUrl;
    private String iconPath;

    /**
     * Leaves title, URL and icon path null, for callers that fill them through the setters.
     */
    public WebInfo() {
    }

    /**
     * Values are stored as given; none is checked.
     */
    public WebInfo(String webTitle, String webUrl, String iconPath) {
        this.webTitle = webTitle;
        this.webUrl = webUrl;
        this.iconPath = iconPath;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
