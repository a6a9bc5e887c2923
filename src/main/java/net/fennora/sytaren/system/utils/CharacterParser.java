package net.fennora.sytaren.system.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin (lower case, no tones) for searching city names by letters.
 */
public class CharacterParser {
    /**
     * Built once, eagerly; the output format is fixed in the constructor and never changed after.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** True when the text is only ASCII letters. */
    public boolean isEnglish(String text) {
        // Null and the empty string give false, as do digits, spaces and accented letters.
        return text != null && text.matches("[a-zA-Z]+");
    }

    /**
     * The first reading of the character, or null when pinyin4j has none (ASCII, punctuation) or
     * rejects the format.
     */
    private String spell(char c) {
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // Characters with several readings use only the first.
            if (pinyin != null && pinyin.length > 0) return pinyin[0];
        } catch (BadHanyuPinyinOutputFormatCombination ignored) {
        }
        return null;
    }

    /** The full spelling: each Chinese character's pinyin, other characters lower-cased as they are. */
    public String getSelling(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String s = spell(c);
            // Example: "北京A" gives "beijinga".
            sb.append(s != null ? s : String.valueOf(Character.toLowerCase(c)));
        }
        return sb.toString();
    }

    /** The initials: the first letter of each Chinese character's pinyin. */
    public String getSellingToSingle(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String s = spell(c);
            // Example: "北京A" gives "bja".
            sb.append(s != null && !s.isEmpty() ? s.charAt(0) : Character.toLowerCase(c));
        }
        return sb.toString();
    }
}
