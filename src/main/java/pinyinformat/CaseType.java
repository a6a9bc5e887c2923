package pinyinformat;

/** Letter case of converted pinyin; PREFERRED is lower case, as pinyin is written. */
public enum CaseType {
    /**
     * Only constant, so every PinyinFormat has this case type.
     */
    PREFERRED
}
