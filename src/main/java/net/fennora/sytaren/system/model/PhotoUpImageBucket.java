/*
 * Holds a named group of images with a count, a default path and its items. Buckets sort by count
 * and then by name, and they can be passed as a Parcelable or through Java serialization.
 */
package net.fennora.sytaren.system.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PhotoUpImageBucket implements Comparable<PhotoUpImageBucket>, Parcelable, Serializable {

    /**
     * The count is stored on its own and is not derived from imageList in this class. compareTo
     * sorts by it.
     */
    public int count = 0;
    public String bucketName;
    public List<PhotoUpImageItem> imageList;
    private String defaultPath;

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public List<PhotoUpImageItem> getImageList() {
        return imageList;
    }

    public void setImageList(List<PhotoUpImageItem> imageList) {
        this.imageList = imageList;
    }

    /**
     * defaultPath is left out of this string.
     */
    @Override
    public String toString() {
        return "PhotoUpImageBucket{" +
                "count=" + count +
                ", bucketName='" + bucketName + '\'' +
                ", imageList=" + imageList +
                '}';
    }

    /**
     * Sorts by count ascending, then by name. For example, counts 3 and 5 give -1, and equal
     * counts with names "a" and "b" also give -1. A null name on this side makes the pair compare
     * as equal.
     */
    @Override
    public int compareTo(PhotoUpImageBucket o) {
        if (this.count < o.count) {
            return -1;
        } else if (this.count > o.count) {
            return 1;
        } else {
            if (this.bucketName != null) {
                if (this.bucketName.compareTo(o.bucketName) < 0)
                    return -1;
                else if (this.bucketName.compareTo(o.bucketName) > 0)
                    return 1;
                else return 0;
            } else {
                return 0;
            }
        }
    }

    public PhotoUpImageBucket() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other misreads every later field.
     */
    protected PhotoUpImageBucket(Parcel in) {
        count = in.readInt();
        bucketName = in.readString();
        defaultPath = in.readString();
        imageList = in.createTypedArrayList(PhotoUpImageItem.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(bucketName);
        dest.writeString(defaultPath);
        // Items are written in PhotoUpImageItem's own parcel format and read back through its
        // CREATOR.
        dest.writeTypedList(imageList);
    }

    public static final Creator<PhotoUpImageBucket> CREATOR = new Creator<PhotoUpImageBucket>() {
        @Override
        public PhotoUpImageBucket createFromParcel(Parcel in) {
            return new PhotoUpImageBucket(in);
        }

        @Override
        public PhotoUpImageBucket[] newArray(int size) {
            return new PhotoUpImageBucket[size];
        }
    };
}
