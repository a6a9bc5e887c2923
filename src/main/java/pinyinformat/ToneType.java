package pinyinformat;

/** How tones are shown in converted pinyin; PREFERRED leaves them out (plain letters, for sorting). */
public enum ToneType {
    /**
     * Only constant; no option here keeps the tones.
     */
    PREFERRED
}
