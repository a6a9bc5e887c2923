package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Paging of a member list: the page (from 1), its size and the total count.
 */
public class Pagination implements Parcelable {
    private int page;
    private int per;
    private int total;

    public Pagination(int page, int per, int total) {
        this.page = page;
        this.per = per;
        this.total = total;
    }

    /**
     * Reads a server "pagination" object ({page, per, total}).
     */
    public static Pagination fromJson(JSONObject json) {
        // A missing pagination object gives null, not an empty page.
        if (json == null) {
            return null;
        }
        // A missing page counts as 1, while per and total default to 0, so hasMore is then false.
        return new Pagination(json.optInt("page", 1), json.optInt("per"), json.optInt("total"));
    }

    public int getPage() {
        return page;
    }

    public int getPer() {
        return per;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Whether pages follow this one.
     */
    public boolean hasMore() {
        // Page 2, per 20, total 45: 40 < 45, more follow. Page 3: 60 ≥ 45, none do. With per 0 it
        // is always false.
        return per > 0 && page * per < total;
    }

    protected Pagination(Parcel in) {
        page = in.readInt();
        per = in.readInt();
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(page);
        dest.writeInt(per);
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Pagination> CREATOR = new Creator<Pagination>() {
        @Override
        public Pagination createFromParcel(Parcel in) {
            return new Pagination(in);
        }

        @Override
        public Pagination[] newArray(int size) {
            return new Pagination[size];
        }
    };
}
