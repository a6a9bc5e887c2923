/*
 * Represents one position of a phrase as a list of candidate readings, each pairing an original
 * string with its pinyin, and scores two positions by how closely their readings sound.
 * SimilarityWith and similarityWithApp compare every reading pair and return the first tier hit.
 * Loose matches rely on normalizeInitial, which merges zh/ch/sh with z/c/s, n and r with l, and f
 * with h. They also rely on dropTrailingG, which turns ang/eng/ing into an/en/in. Instances can be
 * written to and read from an Android Parcel and deep-cloned, and changeArabicNum2Big separately
 * rewrites digit runs in a string as Chinese numerals.
 */
package net.fennora.sytaren.ChinesePinYinUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.utils.L;

public class PinyinUnit implements Cloneable, Parcelable {

    /**
     * Candidate readings for this position; a unit with an empty list scores 0 against anything.
     */
    private List<PinyinBaseUnit> pinyinBaseUnits;
    /**
     * Units with different flags always score 0 against each other.
     */
    private boolean pinyin; // 是否是拼音
    /**
     * Starts at -1 from the no-argument constructor.
     */
    private int startPosition;// 起始位置

    /**
     * Java's \d matches ASCII digits here, so each match is a run of 0-9.
     */
    private static Pattern numberPattern = Pattern.compile("(\\d+)");

    /**
     * Each digit run is parsed as an int and converted. A run beyond Integer.MAX_VALUE makes
     * parseInt throw NumberFormatException, and leading zeros drop, so "007" becomes "七".
     */
    public static String changeArabicNum2Big(String src) {
        String string = "";
        Matcher m = numberPattern.matcher(src);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = m.group(1); // 纯数字字符串
            int intValue = Integer.parseInt(value);

            if (0 == intValue) {
                string = "零";
            } else {
                // 万以下和万以上分开处理
                boolean beforeZeroResult = false;
                String result = "";
                int largeUnit = 0;
                // Splits the value into four-digit sections from the low end, each followed by 万
                // or 亿; an int has at most three sections, matching largeUnitChars.
                while (intValue > 0) {
                    int section = intValue % 10000;
                    // Inserts 零 when the lower section was 1 to 999, e.g. 10005 gives 一万零五.
                    if (beforeZeroResult) {
                        result = digitChars[0] + result; // 低一段不足千位，补一个零
                    }
                    String chineseResult = "";
                    boolean zeroFill = true;
                    int unit = 0;
                    int tempNum = 0;
                    int rest = section;
                    // Walks the digits from the ones place up. zeroFill starts true, so trailing
                    // zeros add nothing and each run of inner zeros adds one 零; for example, 1005
                    // gives 一千零五.
                    while (rest > 0) {
                        tempNum = rest % 10;
                        if (0 == tempNum) {
                            if (!zeroFill) {
                                chineseResult = digitChars[0] + chineseResult; // 连续的零只保留一个，末尾的零不加
                                zeroFill = true;
                            }
                        } else {
                            chineseResult = digitChars[tempNum] + smallUnitChars[unit] + chineseResult;// 其他数字的正常处理
                            zeroFill = false;
                        }
                        rest = rest / 10;
                        unit++;
                    }
                    // A zero section adds no unit, so 100000 yields 一十万 before the cleanup below.
                    if (0 != section) {
                        chineseResult += largeUnitChars[largeUnit];
                    }
                    result = chineseResult + result;
                    L.d("TAG", "");
                    beforeZeroResult = ((section < 1000) && (section > 0)); // 表示本段不足千位，高一段需补零
                    intValue = intValue / 10000; // 下一段
                    largeUnit++;
                }
                // Drops the leading 一 of 一十 in short results, so 10 becomes 十, 15 becomes 十五 and
                // 一十万 becomes 十万. The next check covers longer ones, such as 一十五万 becoming 十五万.
                if (2 == result.length() || 3 == result.length()) {
                    if (result.contains("一十")) {// 对于十 百位数，对一十需要特殊处理
                        result = result.substring(1, result.length());
                    }
                }

                if (result.indexOf("一十") == 0) {// 对于十开头格式，需要将一截取掉
                    result = result.replaceFirst("一十", "十");
                }

                string = result;
            }

            // Replaces only the matched position, so "1" leaves the "1" inside "12" alone.
            m.appendReplacement(sb, Matcher.quoteReplacement(string));
        }
        // Copies the text after the last digit run, or the whole input when there is none.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<PinyinUnit> CREATOR = new Creator<PinyinUnit>() {
        @Override
        public PinyinUnit createFromParcel(Parcel in) {
            return new PinyinUnit(in);
        }

        @Override
        public PinyinUnit[] newArray(int size) {
            return new PinyinUnit[size];
        }
    };

    private static String[] digitChars = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static String[] smallUnitChars = {"", "十", "百", "千"};
    private static String[] largeUnitChars = {"", "万", "亿"};

    public PinyinUnit() {
        this.pinyin = false;
        this.startPosition = -1;
        this.pinyinBaseUnits = new ArrayList<>();
    }

    /**
     * Restores the flag, the start position and the readings in the order writeToParcel writes them.
     */
    protected PinyinUnit(Parcel in) {
        pinyin = in.readByte() != 0;
        startPosition = in.readInt();
        pinyinBaseUnits = new ArrayList<>();
        // The count written by writeToParcel comes first; a count of zero reads no readings.
        for (int i = in.readInt(); i > 0; i--) {
            PinyinBaseUnit unit = new PinyinBaseUnit();
            unit.setOriginalString(in.readString());
            unit.setPinyin(in.readString());
            pinyinBaseUnits.add(unit);
        }
    }

    /**
     * ang, eng and ing lose the final g, so "xing" becomes "xin"; ong and other finals are
     * unchanged.
     */
    private static String dropTrailingG(String source) {
        if (source.endsWith("ang")
                || source.endsWith("eng")
                || source.endsWith("ing")) {
            return source.substring(0, source.length() - 1);
        }
        return source;
    }

    /**
     * Only the initial is merged: "shang" becomes "sang" and "nan" becomes "lan"; any other
     * initial returns the input unchanged.
     */
    private static String normalizeInitial(String source) {
        StringBuilder builder;
        String tail;
        if (source.startsWith("zh")) {
            builder = new StringBuilder("z");
            tail = source.substring(2);
        } else if (source.startsWith("ch")) {
            builder = new StringBuilder("c");
            tail = source.substring(2);
        } else if (source.startsWith("sh")) {
            builder = new StringBuilder("s");
            tail = source.substring(2);
        } else if (source.startsWith("n")) {
            builder = new StringBuilder("l");
            tail = source.substring(1);
        } else if (source.startsWith("r")) {
            builder = new StringBuilder("l");
            tail = source.substring(1);
        } else if (source.startsWith("f")) {
            builder = new StringBuilder("h");
            tail = source.substring(1);
        } else {
            return source;
        }
        return builder.append(tail).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor: flag byte, start position, reading
     * count, then original string and pinyin for each reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (pinyin ? 1 : 0));
        dest.writeInt(startPosition);
        dest.writeInt(pinyinBaseUnits.size());
        for (PinyinBaseUnit unit : pinyinBaseUnits) {
            dest.writeString(unit.getOriginalString());
            dest.writeString(unit.getPinyin());
        }
    }

    /**
     * Tiers per reading pair: the same original string (case ignored) scores 1 and the same pinyin
     * scores 0.9. One side normalized by normalizeInitial or dropTrailingG equal to the other
     * scores 0.8, as does both normalized being equal. The first pair that hits any tier returns,
     * so a 0.8 pair found before a 1 pair gives 0.8. "shen" and "sen" give 0.8, as do "zhang" and
     * "zan".
     */
    public double SimilarityWith(PinyinUnit other) {
        double MIN = 0.8;
        if (other == null) {
            return 0;
        }
        if (this.pinyin != other.pinyin) {
            return 0;
        }
        for (int i = 0; i < pinyinBaseUnits.size(); ++i) {
            PinyinBaseUnit s1 = pinyinBaseUnits.get(i);
            for (int j = 0; j < other.pinyinBaseUnits.size(); ++j) {
                PinyinBaseUnit s2 = other.pinyinBaseUnits.get(j);
                if (s2.getOriginalString().equalsIgnoreCase(s1.getOriginalString())) {
                    return 1;
                }

                String pinyin1 = s2.getPinyin();
                String pinyin2 = s1.getPinyin();
                if (pinyin1.equalsIgnoreCase(pinyin2)) {//简单结构汉字，拼音一样
                    return 0.9;
                } else if (normalizeInitial(pinyin1).equalsIgnoreCase(pinyin2)
                        || normalizeInitial(pinyin2).equalsIgnoreCase(pinyin1)
                        || dropTrailingG(pinyin1).equalsIgnoreCase(pinyin2)
                        || dropTrailingG(pinyin2).equalsIgnoreCase(pinyin1)) {
                    return MIN;// 误差纠正
                }

                // 首字母相同，尾音合同
                pinyin1 = dropTrailingG(normalizeInitial(pinyin1));
                pinyin2 = dropTrailingG(normalizeInitial(pinyin2));
                if (pinyin2.equalsIgnoreCase(pinyin1)) {
                    return MIN;// 误差纠正
                }
            }
        }
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the list is replaced with a new one of cloned
        // readings and the copy does not share this unit's list.
        PinyinUnit pu = (PinyinUnit) super.clone();
        pu.pinyinBaseUnits = new ArrayList<>();
        for (PinyinBaseUnit pbu : this.pinyinBaseUnits) {
            pu.pinyinBaseUnits.add((PinyinBaseUnit) pbu.clone());
        }
        return pu;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PinyinBaseUnit> getPinyinBaseUnitIndex() {
        return pinyinBaseUnits;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public boolean isPinyin() {
        return pinyin;
    }

    public void setPinyin(boolean pinyin) {
        this.pinyin = pinyin;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Stores the given list itself, so later changes to it show in this unit.
     */
    public void setStringIndex(List<PinyinBaseUnit> stringIndex) {
        this.pinyinBaseUnits = stringIndex;
    }

    /**
     * Same tiers as SimilarityWith, plus one more: when other's pinyin contains this one's, as
     * "zhuang" contains "zhu", it returns 0.7. similarityForApp counts any value of at least 0.7
     * as a match.
     */
    public double similarityWithApp(PinyinUnit other) {
        double MIN = 0.7;
        if (other == null) {
            return 0;
        }
        if (this.pinyin != other.pinyin) {
            return 0;
        }
        for (int i = 0; i < pinyinBaseUnits.size(); ++i) {
            PinyinBaseUnit s1 = pinyinBaseUnits.get(i);
            for (int j = 0; j < other.pinyinBaseUnits.size(); ++j) {
                PinyinBaseUnit s2 = other.pinyinBaseUnits.get(j);
                if (s2.getOriginalString().equalsIgnoreCase(s1.getOriginalString())) {
                    return 1;
                }

                String pinyin1 = s2.getPinyin();
                String pinyin2 = s1.getPinyin();
                if (pinyin1.equalsIgnoreCase(pinyin2)) {//简单结构汉字，拼音一样
                    return 0.9;
                } else if (normalizeInitial(pinyin1).equalsIgnoreCase(pinyin2)
                        || normalizeInitial(pinyin2).equalsIgnoreCase(pinyin1)
                        || dropTrailingG(pinyin1).equalsIgnoreCase(pinyin2)
                        || dropTrailingG(pinyin2).equalsIgnoreCase(pinyin1)) {
                    return 0.8;// 误差纠正
                }

                // 首字母相同，尾音合同
                String normalized1 = dropTrailingG(normalizeInitial(pinyin1));
                String normalized2 = dropTrailingG(normalizeInitial(pinyin2));
                if (normalized2.equalsIgnoreCase(normalized1)) {
                    return 0.8;// 误差纠正
                }

                // 如果a里面有b
                if (pinyin1.contains(pinyin2)) {
                    return MIN;
                }
            }
        }

        return 0;
    }
}
