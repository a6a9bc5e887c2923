package net.fennora.sytaren.phone.model;

import java.util.List;

/**
 * T9 search over a name split into PinyinUnits. Starting at any unit, the digits must be used up
 * by consecutive units, each giving either its whole T9 code or its first digit (the initial);
 * the last unit may give just a prefix of its code. For 张三丰 (zhang 94264, san 726, feng 3364)
 * "942", "726", "973" (initials) and "94264726" all match. The matched original characters
 * are appended to the keyword buffer.
 */
public class T9MatchPinyinUnits {

    public static boolean matchPinyinUnits(List<PinyinUnit> pinyinUnits, String baseData, String search, StringBuffer chineseKeyWord) {
        // An empty search never matches. baseData is only checked for null.
        if (pinyinUnits == null || baseData == null || search == null || chineseKeyWord == null || search.length() == 0) {
            return false;
        }
        for (int start = 0; start < pinyinUnits.size(); start++) {
            // Cleared for each start, so a failed start leaves no characters behind.
            chineseKeyWord.setLength(0);
            if (match(pinyinUnits, start, search, chineseKeyWord)) {
                return true;
            }
        }
        // When nothing matches, the buffer is left empty.
        chineseKeyWord.setLength(0);
        return false;
    }

    private static boolean match(List<PinyinUnit> units, int index, String search, StringBuffer keyWord) {
        // All digits are used, so this is a match even if units remain.
        if (search.length() == 0) {
            return true;
        }
        if (index >= units.size()) {
            return false;
        }
        PinyinUnit unit = units.get(index);
        // mark lets a failed branch roll the buffer back before the next reading or branch is
        // tried.
        int mark = keyWord.length();
        for (PinyinBaseUnit base : unit.getPinyinBaseUnitIndex()) {
            String number = base.getNumber();
            String original = base.getOriginalString();
            if (number == null || number.length() == 0 || original == null || original.length() == 0) {
                continue;
            }
            // Here the search ends inside this unit's code. For a run "Tom" (866), typing "86"
            // appends "To", one character per digit.
            if (number.startsWith(search)) {
                // the search ends inside this unit
                keyWord.append(unit.isPinyin() ? original : original.substring(0, Math.min(search.length(), original.length())));
                return true;
            }
            // The whole code is used, and the remaining digits must start at the next unit.
            if (search.startsWith(number)) {
                keyWord.append(original);
                if (match(units, index + 1, search.substring(number.length()), keyWord)) {
                    return true;
                }
                keyWord.setLength(mark);
            }
            // This is tried even after the whole-code branch fails. For 张三丰, "973" takes 9, 7 and
            // 3 as initials.
            if (search.charAt(0) == number.charAt(0)) {
                // initial only
                keyWord.append(unit.isPinyin() ? original : original.substring(0, 1));
                if (match(units, index + 1, search.substring(1), keyWord)) {
                    return true;
                }
                keyWord.setLength(mark);
            }
        }
        return false;
    }
}
