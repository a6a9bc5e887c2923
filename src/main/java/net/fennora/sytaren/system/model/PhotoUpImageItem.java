/*
 * Describes one image by id and path, with a selection flag. Items sort by id and then by path,
 * and they can be passed as a Parcelable or through Java serialization.
 */
package net.fennora.sytaren.system.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoUpImageItem implements Comparable<PhotoUpImageItem>, Parcelable, Serializable {

    private String imageId;
    private String imagePath;
    private boolean isSelected = false;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "PhotoUpImageItem{" +
                "imageId='" + imageId + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Compares by id, and falls back to the path when the ids are equal or this id is null.
     * Returns 0 when both tie, and the selection flag is ignored. For example, equal ids "7" with
     * paths "/a" and "/b" give -1.
     */
    @Override
    public int compareTo(PhotoUpImageItem o) {
        if (this.imageId != null) {
            if (this.imageId.compareTo(o.imageId) < 0)
                return -1;
            else if (this.imageId.compareTo(o.imageId) > 0)
                return 1;
        }

        if (this.imagePath != null) {
            if (this.imagePath.compareTo(o.imagePath) < 0)
                return -1;
            else if (this.imagePath.compareTo(o.imagePath) > 0)
                return 1;
        }

        return 0;
    }

    public PhotoUpImageItem() {
    }

    /**
     * Field order matches writeToParcel. The flag travels as a byte, 1 for true and 0 for false,
     * and any nonzero byte reads back as true.
     */
    protected PhotoUpImageItem(Parcel in) {
        imageId = in.readString();
        imagePath = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageId);
        dest.writeString(imagePath);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<PhotoUpImageItem> CREATOR = new Creator<PhotoUpImageItem>() {
        @Override
        public PhotoUpImageItem createFromParcel(Parcel in) {
            return new PhotoUpImageItem(in);
        }

        @Override
        public PhotoUpImageItem[] newArray(int size) {
            return new PhotoUpImageItem[size];
        }
    };
}
