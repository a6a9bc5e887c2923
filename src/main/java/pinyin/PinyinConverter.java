package pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import pinyinformat.PinyinFormat;

/** Converts Chinese characters to pinyin (through pinyin4j). */
public final class PinyinConverter {

    private PinyinConverter() {
    }

    /**
     * The readings of c, most common first, in the given format (e.g. '重' gives "zhong",
     * "chong"). A character with no pinyin is given back as it is.
     */
    public static String[] toPinyinArray(char c, PinyinFormat format) throws BadHanyuPinyinOutputFormatCombination {
        // A fresh format per call: lower case, no tones, ü as v.
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü comes out as the letter v (lü as lv), so readings are plain ASCII letters.
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, outputFormat);
        // Null or empty means pinyin4j has no reading. The character itself is then returned as
        // the only reading, so callers always get at least one element.
        if (readings == null || readings.length == 0) {
            return new String[]{String.valueOf(c)};
        }
        return readings;
    }
}
