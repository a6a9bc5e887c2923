package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Texts for sharing a room invitation (WeChat, QQ, SMS) and the link they carry.
 */
public class ShareTemplate implements Parcelable, Serializable {
    /**
     * The class is also Serializable, so the field names and types are part of the serialized
     * form.
     */
    private String shareUrl;
    private String wechatTitle;
    private String wechatContent;
    private String qqTitle;
    private String qqContent;
    private String smsContent;

    public ShareTemplate(String shareUrl, String wechatTitle, String wechatContent, String qqTitle, String qqContent, String smsContent) {
        this.shareUrl = shareUrl;
        this.wechatTitle = wechatTitle;
        this.wechatContent = wechatContent;
        this.qqTitle = qqTitle;
        this.qqContent = qqContent;
        this.smsContent = smsContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getWechatTitle() {
        return wechatTitle;
    }

    public String getWechatContent() {
        return wechatContent;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public String getQqContent() {
        return qqContent;
    }

    public String getSmsContent() {
        return smsContent;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both, or strings land in the wrong fields.
     */
    protected ShareTemplate(Parcel in) {
        shareUrl = in.readString();
        wechatTitle = in.readString();
        wechatContent = in.readString();
        qqTitle = in.readString();
        qqContent = in.readString();
        smsContent = in.readString();
    }

    /**
     * The write order must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareUrl);
        dest.writeString(wechatTitle);
        dest.writeString(wechatContent);
        dest.writeString(qqTitle);
        dest.writeString(qqContent);
        dest.writeString(smsContent);
    }

    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild the object from a parcel, for example when it is carried
     * in a Bundle or Intent.
     */
    public static final Creator<ShareTemplate> CREATOR = new Creator<ShareTemplate>() {
        @Override
        public ShareTemplate createFromParcel(Parcel in) {
            return new ShareTemplate(in);
        }

        @Override
        public ShareTemplate[] newArray(int size) {
            return new ShareTemplate[size];
        }
    };
}
