package net.fennora.sytaren.navi.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fennora.sytaren.navi.database.model.SearchAddress;

/**
 * The search result page: the keyword and the places found.
 */
public class SearchResultDriverData implements Parcelable {
    private String keyWord;
    private List<SearchAddress> poiItems;

    public SearchResultDriverData() {
    }

    /**
     * The fields must be read in the order writeToParcel writes them: the keyword first, then the
     * list.
     */
    protected SearchResultDriverData(Parcel in) {
        keyWord = in.readString();
        // A list written as null by writeTypedList reads back as null, not as an empty list.
        poiItems = in.createTypedArrayList(SearchAddress.CREATOR);
    }

    public static final Creator<SearchResultDriverData> CREATOR = new Creator<SearchResultDriverData>() {
        @Override
        public SearchResultDriverData createFromParcel(Parcel in) {
            return new SearchResultDriverData(in);
        }

        @Override
        public SearchResultDriverData[] newArray(int size) {
            return new SearchResultDriverData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyWord);
        dest.writeTypedList(poiItems);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public List<SearchAddress> getPoiItems() {
        return poiItems;
    }

    public void setPoiItems(List<SearchAddress> poiItems) {
        this.poiItems = poiItems;
    }
}
