package net.fennora.sytaren.phone.model;

/** One reading of a name piece: the original text, its pinyin (or the word itself) and its T9 digits. */
public class PinyinBaseUnit {
    private String originalString;
    private String pinyin;
    /**
     * The T9 digits of pinyin, e.g. "zhang" gives "94264". The matcher skips a base unit whose
     * number or original is null or empty.
     */
    private String number;

    public String getOriginalString() { return originalString; }
    public void setOriginalString(String originalString) { this.originalString = originalString; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
}
