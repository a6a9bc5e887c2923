/*
 * Carries the paging numbers for one request and lets them pass between Android components as a
 * Parcelable. Instances come from the no-arg constructor with direct field writes, or from CREATOR
 * when a Parcel is read back.
 */
package net.fennora.sytaren.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分页数据信息
 */

public class PageDataInfo implements Parcelable {

    /**
     * 单页数
     */
    public int countInPage;
    /**
     * 当前页数,这里说的当前页数是针对此次请求而言
     */
    public int pageCur;
    /**
     * 总页数
     */
    public int pageTotal;

    /**
     * 分页中的序号 起始号码
     */
    public int startInPage;

    public PageDataInfo() {
    }

    @Override
    public String toString() {
        return "PageDataInfo{" +
                "countInPage=" + countInPage +
                ", pageCur=" + pageCur +
                ", pageTotal=" + pageTotal +
                ", startInPage=" + startInPage +
                '}';
    }

    /**
     * Reads the four ints in exactly the order writeToParcel writes them. Reordering either side
     * without the other would silently swap page values between fields.
     */
    protected PageDataInfo(Parcel in) {
        countInPage = in.readInt();
        pageCur = in.readInt();
        pageTotal = in.readInt();
        startInPage = in.readInt();
    }

    /**
     * Android calls this to rebuild instances from a Parcel, and it goes through the protected
     * constructor above.
     */
    public static final Creator<PageDataInfo> CREATOR = new Creator<PageDataInfo>() {
        @Override
        public PageDataInfo createFromParcel(Parcel in) {
            return new PageDataInfo(in);
        }

        @Override
        public PageDataInfo[] newArray(int size) {
            return new PageDataInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(countInPage);
        dest.writeInt(pageCur);
        dest.writeInt(pageTotal);
        dest.writeInt(startInPage);
    }
}
