// Stand-in for JShare (cn.jiguang.share): what to share (text, web page, image, mini program).
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

public class ShareParams {
    private int shareType;
    private String title, text, url, imagePath, imageUrl;
    private Bitmap imageData, miniProgramImageData;
    private String miniProgramUserName, miniProgramPath;
    private int miniProgramType;
    private boolean miniProgramWithShareTicket;

    public int getShareType() { return shareType; }
    public void setShareType(int shareType) { this.shareType = shareType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public Bitmap getImageData() { return imageData; }
    public void setImageData(Bitmap imageData) { this.imageData = imageData; }
    public Bitmap getMiniProgramImageData() { return miniProgramImageData; }
    public void setMiniProgramImageData(Bitmap data) { this.miniProgramImageData = data; }
    public String getMiniProgramUserName() { return miniProgramUserName; }
    public void setMiniProgramUserName(String userName) { this.miniProgramUserName = userName; }
    public String getMiniProgramPath() { return miniProgramPath; }
    public void setMiniProgramPath(String path) { this.miniProgramPath = path; }
    public int getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(int type) { this.miniProgramType = type; }
    public boolean getMiniProgramWithShareTicket() { return miniProgramWithShareTicket; }
    public void setMiniProgramWithShareTicket(boolean withTicket) { this.miniProgramWithShareTicket = withTicket; }
}
