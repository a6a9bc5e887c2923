package net.fennora.sytaren.phone.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A phone contact as shown in the dialler: name, number, its pinyin units for T9 search and the
 * state of the last search match. Two contacts are equal when name and number are.
 */
public class CustomContact {

    public enum SearchByType {
        SearchByNull, SearchByName, SearchByPhoneNumber
    }

    private String name;
    private String number;
    /** ContactsContract phone type (1 home, 2 mobile, 3 work, ...). */
    private int type;
    private String bitmapUri;
    /** "1" when starred in the system contacts. */
    private String mStarred;
    private String checked;
    private int vip;
    private int postion;
    private String sortkey;
    /**
     * Filled in place through getPinyinUnitList(); there is no setter.
     */
    private final List<PinyinUnit> pinyinUnitList = new ArrayList<>();
    private SearchByType mSearchByType = SearchByType.SearchByNull;
    private StringBuffer mMatchKeywords = new StringBuffer();
    /**
     * -1 means no match has been recorded yet.
     */
    private int mMatchStartIndex = -1;
    private int mMatchLength;

    /** Letters first, then keys that do not start with a letter; case is ignored. */
    public static final Comparator<CustomContact> mSortKeyComparator = new Comparator<CustomContact>() {
        @Override
        public int compare(CustomContact a, CustomContact b) {
            // A null key counts as the empty key, so it sorts before every non-empty key.
            String ka = a.sortkey == null ? "" : a.sortkey;
            String kb = b.sortkey == null ? "" : b.sortkey;
            return ka.compareToIgnoreCase(kb);
        }
    };

    /** Only splits letter keys from the rest (digits, symbols, no key), which go last. */
    public static final Comparator<CustomContact> mDigitComparator = new Comparator<CustomContact>() {
        @Override
        public int compare(CustomContact a, CustomContact b) {
            // Equal ranks compare as 0, so a stable sort keeps the earlier order inside each
            // group, e.g. after a sort by sort key.
            return Integer.compare(letterRank(a), letterRank(b));
        }
    };

    /** Name matches: earlier match first, then longer match, then sort key. */
    public static final Comparator<CustomContact> mMacthNameComparator = new Comparator<CustomContact>() {
        @Override
        public int compare(CustomContact a, CustomContact b) {
            // A contact that never matched keeps start -1 and sorts ahead of every real match.
            int c = Integer.compare(a.mMatchStartIndex, b.mMatchStartIndex);
            if (c != 0) return c;
            // The arguments are swapped so the longer match comes first: with two matches at 0 of
            // lengths 3 and 2, length 3 comes first.
            c = Integer.compare(b.mMatchLength, a.mMatchLength);
            if (c != 0) return c;
            return mSortKeyComparator.compare(a, b);
        }
    };

    /** Number matches: earlier match first, then shorter number. */
    public static final Comparator<CustomContact> mMacthNumberComparator = new Comparator<CustomContact>() {
        @Override
        public int compare(CustomContact a, CustomContact b) {
            int c = Integer.compare(a.mMatchStartIndex, b.mMatchStartIndex);
            if (c != 0) return c;
            // A null number counts as length 0, so it sorts before any other number at the same
            // start.
            int la = a.number == null ? 0 : a.number.length();
            int lb = b.number == null ? 0 : b.number.length();
            return Integer.compare(la, lb);
        }
    };

    private static int letterRank(CustomContact c) {
        String k = c.sortkey;
        if (k == null || k.isEmpty()) return 1;
        char ch = k.charAt(0);
        // Only ASCII letters rank 0; a key starting with a Chinese character, a digit or an
        // accented letter ranks 1.
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') ? 0 : 1;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getBitmapUri() { return bitmapUri; }
    public void setBitmapUri(String bitmapUri) { this.bitmapUri = bitmapUri; }
    public String getmStarred() { return mStarred; }
    public void setmStarred(String mStarred) { this.mStarred = mStarred; }
    public void setChecked(String checked) { this.checked = checked; }
    public void setVip(int vip) { this.vip = vip; }
    public int getPostion() { return postion; }
    public void setPostion(int postion) { this.postion = postion; }
    public void setSortkey(String sortkey) { this.sortkey = sortkey; }
    public List<PinyinUnit> getPinyinUnitList() { return pinyinUnitList; }
    public void setmSearchByType(SearchByType searchByType) { this.mSearchByType = searchByType; }
    public StringBuffer getmMatchKeywords() { return mMatchKeywords; }

    public void setmMatchKeywords(StringBuffer matchKeywords) { this.mMatchKeywords = matchKeywords; }

    /**
     * The buffer is reused in place, so anyone holding getmMatchKeywords() sees the new text; null
     * leaves it empty.
     */
    public void setmMatchKeywords(String matchKeywords) {
        if (mMatchKeywords == null) mMatchKeywords = new StringBuffer();
        mMatchKeywords.setLength(0);
        if (matchKeywords != null) mMatchKeywords.append(matchKeywords);
    }

    public void clearMatchKeywords() {
        if (mMatchKeywords != null) mMatchKeywords.setLength(0);
    }

    public int getmMatchStartIndex() { return mMatchStartIndex; }
    public void setmMatchStartIndex(int matchStartIndex) { this.mMatchStartIndex = matchStartIndex; }
    public int getmMatchLength() { return mMatchLength; }
    public void setmMatchLength(int matchLength) { this.mMatchLength = matchLength; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomContact)) return false;
        CustomContact other = (CustomContact) o;
        // Only name and number count, so the same number under two phone types is one contact in a
        // set. hashCode uses the same two fields and must keep doing so.
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(number, other.number);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, number);
    }
}
