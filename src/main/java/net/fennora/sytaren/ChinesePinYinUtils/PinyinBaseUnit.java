package net.fennora.sytaren.ChinesePinYinUtils;

/** One reading of a character group: the original text and its pinyin. */
public class PinyinBaseUnit implements Cloneable {

    private String originalString;
    private String pinyin;

    public String getOriginalString() {
        return originalString;
    }

    public void setOriginalString(String originalString) {
        this.originalString = originalString;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough because both fields are immutable Strings.
        return super.clone();
    }

    @Override
    public String toString() {
        return originalString + "(" + pinyin + ")";
    }
}
