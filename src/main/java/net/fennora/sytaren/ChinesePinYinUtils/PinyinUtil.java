/*
 * Splits text into pinyin units, one per Han character and one per run of other characters, and
 * derives first characters, initials and sort keys from them. Readings come from a code-point
 * table that toHanyuPinyinStringArrayFromCache loads once into a shared static cache on first use.
 * It reads the table from an app asset or, if that asset is absent, from a classpath resource.
 * chineseStringToPinyinUnit fills a caller-supplied list through addPinyinUnit, and
 * getFirstCharacter, getFirstLetter and getSortKey then read that list. getFirstSpell and
 * isEngName work directly on a raw string.
 */
package net.fennora.sytaren.ChinesePinYinUtils;

import android.content.Context;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

public class PinyinUtil {
    /**
     * Maps a UTF-16 code unit to its distinct readings with tone digits removed. It is sized for
     * about 21000 entries, filled by the first lookup, and only read after that.
     */
    private static final SparseArray<String[]> unicodeToPinyinCache = new SparseArray<>(21000);
    /**
     * Indexed by digit value 0 to 9, so digits from any supported script become Han numerals that
     * the table can give readings for.
     */
    private static char[] chineseDigits = new char[] {'零','一','二','三','四','五','六','七','八','九'};
    /**
     * Passed to toArray only for its type; because it is zero-length, toArray allocates a new
     * array of the right size.
     */
    private static String[] emptyStringArray = new String[0];

    public PinyinUtil() {
    }

    /**
     * Fills p_Element with one base unit per reading of strChinese, stamps it with bPinyin and the
     * start index nIndex, and appends it to a_PinyinUnit; a null list, element, text or reading
     * array adds nothing. For a Han character with several readings, a reading equal to one
     * already added is skipped, so {"ma","ma","mo"} gives two units. Non-pinyin runs arrive with a
     * single reading equal to their own text.
     */
    private static void addPinyinUnit(List<PinyinUnit> a_PinyinUnit, PinyinUnit p_Element, boolean bPinyin, String strChinese, String[] strPinyinArray, int nIndex) {
        if (a_PinyinUnit != null && p_Element != null && strChinese != null && strPinyinArray != null) {
            if (p_Element != null && strChinese != null && strPinyinArray != null) {
                int nPinyinCnt = strPinyinArray.length;
                p_Element.setPinyin(bPinyin);
                p_Element.setStartPosition(nIndex);
                int j;
                if (bPinyin && nPinyinCnt > 1) {
                    PinyinBaseUnit pinyinBaseUnit = new PinyinBaseUnit();
                    initBaseUnit(pinyinBaseUnit, strChinese, strPinyinArray[0]);
                    p_Element.getPinyinBaseUnitIndex().add(pinyinBaseUnit);

                    for(int i = 1; i < nPinyinCnt; ++i) {
                        int nUnitCnt = p_Element.getPinyinBaseUnitIndex().size();
                        // look for an already added unit with the same pinyin
                        for(j = 0; j < nUnitCnt && !p_Element.getPinyinBaseUnitIndex().get(j).getPinyin().equals(strPinyinArray[i]); ++j) {
                        }

                        // j reaches nUnitCnt only when no earlier unit has this reading.
                        if (j == nUnitCnt) {
                            PinyinBaseUnit pinyinBaseUnit_ = new PinyinBaseUnit();
                            initBaseUnit(pinyinBaseUnit_, strChinese, strPinyinArray[i]);
                            p_Element.getPinyinBaseUnitIndex().add(pinyinBaseUnit_);
                        }
                    }
                } else {
                    for (j = 0; j < nPinyinCnt; ++j) {
                        PinyinBaseUnit pinyinBaseUnit_ = new PinyinBaseUnit();
                        initBaseUnit(pinyinBaseUnit_, strChinese, strPinyinArray[j]);
                        p_Element.getPinyinBaseUnitIndex().add(pinyinBaseUnit_);
                    }
                }

                a_PinyinUnit.add(p_Element);
            }
        }
    }

    /**
     * Returns the distinct readings of c without tone digits, or null when the table has no line
     * for c or could not be loaded. The first call made while the cache is empty reads the whole
     * table. Because the method is synchronized on the class, concurrent callers wait for that
     * load instead of seeing a partly filled cache.
     */
    public static synchronized String[] toHanyuPinyinStringArrayFromCache(char c) {
        // If a load fails with nothing appended, the next call loads again; if it fails after some
        // lines were appended, those lines stay and the load is not retried.
        if(unicodeToPinyinCache.size() == 0) {
            Context context = MainApplication.getInstance();
            synchronized (PinyinUtil.class) {
                long start = System.currentTimeMillis();
                InputStream is;
                try {
                    try {
                        is = context.getResources().getAssets().open("unicode_to_hanyu_pinyin.txt");
                    } catch (java.io.FileNotFoundException e) {
                        // the same table (same format) as pinyin4j, which is on the classpath, carries it
                        is = PinyinUtil.class.getResourceAsStream("/pinyindb/unicode_to_hanyu_pinyin.txt");
                        // When neither source exists, the asset's FileNotFoundException is thrown
                        // and logged below, and the lookup returns null.
                        if (is == null) throw e;
                    }
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    List<String> lString = new ArrayList<>(8);

                    try {
                        StringBuilder sb = new StringBuilder();
                            String strace;
                            while((strace = br.readLine()) != null) {
                                int strace_len = strace.length();
                                if(strace_len <= 0) {
                                    continue;
                                }

                                // Each line starts with four hex digits giving the code unit, and
                                // readings start at index 6, after a separator and an opening
                                // parenthesis. A line shorter than four characters, or one that is
                                // not hex, throws and ends the load.
                                int unicodePage = Integer.parseInt(strace.substring(0, 4), 16);
                                sb.setLength(0);
                                lString.clear();

                                for(int nStart = 6; nStart < strace_len; ++nStart) {
                                    char mycharset = strace.charAt(nStart);
                                    // Commas (44) and the closing parenthesis (41) end a reading.
                                    // Digits are tone marks and are dropped, so a body of
                                    // (ma1,ma3) collapses through the contains check to the single
                                    // reading ma.
                                    if(mycharset != 44 && mycharset != 41) {
                                        if(!Character.isDigit(mycharset)) {
                                            sb.append(mycharset);
                                        }
                                    } else {
                                        String sPyTemp = sb.toString();
                                        if(!lString.contains(sPyTemp)) {
                                            lString.add(sPyTemp);
                                        }
                                        sb.setLength(0);
                                    }
                                }

                                // SparseArray.append only adds to the end when codes arrive in
                                // ascending order, which keeps the load fast.
                                unicodeToPinyinCache.append(unicodePage, lString.toArray(emptyStringArray));
                            }
                    } catch (Throwable readError) {
                        try {
                            br.close();
                        } catch (Throwable closeError) {
                            readError.addSuppressed(closeError);
                        }

                        throw readError;
                    }

                    br.close();
                    long end = System.currentTimeMillis();
                    L.d("PinyinUtil", "load pinyin dic cost:" + (end - start));
                } catch (Throwable e) {
                    L.e("PinyinUtil", e);
                }
            }
        }

        // c widens to int, so the key is the UTF-16 code unit, matching the hex code parsed from
        // each line.
        return unicodeToPinyinCache.get(c);
    }

    /**
     * Copies the original text and the reading into newUnit; a null text or reading leaves newUnit
     * untouched.
     */
    private static void initBaseUnit(PinyinBaseUnit newUnit, String strOriginalString, String strPinyin) {
        if (strOriginalString != null && strPinyin != null) {
            newUnit.setOriginalString(strOriginalString);
            newUnit.setPinyin(strPinyin);
            int len = strPinyin.length();
            StringBuffer sb = new StringBuffer();
            sb.delete(0, sb.length());
        }
    }

    /**
     * Appends to lPinyinUnits one pinyin unit per character that has readings and one non-pinyin
     * unit per maximal run of other characters, each stamped with its start index. ASCII
     * characters are never looked up, and digits are first turned into Han numerals. For example,
     * "ab" followed by two Han characters gives a run "ab" at 0 and pinyin units at 2 and 3. Null
     * input adds nothing.
     */
    public static void chineseStringToPinyinUnit(String chineseString, List<PinyinUnit> lPinyinUnits) {
        if(chineseString != null && lPinyinUnits != null) {
            int len = chineseString.length();
            // bPinyin is true while no non-pinyin run is open; pPinyinElement, sNoWord and nIndex
            // describe the open run.
            boolean bPinyin = true;
            StringBuffer sNoWord = new StringBuffer();
            PinyinUnit pPinyinElement = null;
            int nIndex = -1;

            for(int i = 0; i < len; ++i) {
                int c = chineseString.charAt(i);
                // map ASCII, Arabic-Indic, Extended Arabic-Indic, Devanagari and fullwidth digits to Chinese numerals
                if (c <= '9' && c >= '0') c = (int)chineseDigits[c - '0'];
                else if (c <= '\u0669' && c >= '\u0660') c = chineseDigits[c - '\u0660'];
                else if (c <= '۹' && c >= '۰') c = chineseDigits[c - '۰'];
                else if (c <= '९' && c >= '०') c = chineseDigits[c - '०'];
                else if (c <= '\uff19' && c >= '０') c = chineseDigits[c - '０'];

                String[] sPinyinArray = null;
                if (c > 127) sPinyinArray = toHanyuPinyinStringArrayFromCache((char)c);
                // Characters above 127 that have no table entry join the open run, just as ASCII
                // characters do.
                if (sPinyinArray == null) {
                    if (bPinyin) {
                        bPinyin = false;
                        pPinyinElement = new PinyinUnit();
                        sNoWord.delete(0, sNoWord.length());
                        nIndex = i;
                    }

                    sNoWord.append((char)c);
                } else {
                    // A character with readings first closes any open run, so units stay in text
                    // order.
                    if (!bPinyin) {
                        addPinyinUnit(lPinyinUnits, pPinyinElement, false, sNoWord.toString(), new String[]{sNoWord.toString()}, nIndex);
                        bPinyin = true;
                        sNoWord.delete(0, sNoWord.length());
                    }

                    pPinyinElement = new PinyinUnit();
                    addPinyinUnit(lPinyinUnits, pPinyinElement, true, String.valueOf((char)c), sPinyinArray, i);
                    nIndex = i;
                }
            }

            // Flushes a run that reaches the end of the string.
            if (!bPinyin) {
                addPinyinUnit(lPinyinUnits, pPinyinElement, false, sNoWord.toString(), new String[]{sNoWord.toString()}, nIndex);
                sNoWord.delete(0, sNoWord.length());
            }

        }
    }

    /**
     * Returns the first character of the first unit's text, or null for a null or empty list or a
     * unit with no base unit. For a non-pinyin run this is its first raw character.
     */
    public static String getFirstCharacter(List<PinyinUnit> lPinyinUnits) {
        if(lPinyinUnits != null && lPinyinUnits.size() > 0) {
            List baseUnits = lPinyinUnits.get(0).getPinyinBaseUnitIndex();
            if(baseUnits != null && baseUnits.size() > 0) {
                String sOriginal = ((PinyinBaseUnit)baseUnits.get(0)).getOriginalString();
                if(sOriginal != null && sOriginal.length() > 0) {
                    return String.valueOf(sOriginal.charAt(0));
                }
            }
        }

        return null;
    }

    /**
     * Returns the first letter of the first unit's first reading. For a non-pinyin run the reading
     * is the run text itself, so "ab" gives "a".
     */
    public static String getFirstLetter(List<PinyinUnit> lPinyinUnits) {
        if(lPinyinUnits != null && lPinyinUnits.size() > 0) {
            List baseUnits = lPinyinUnits.get(0).getPinyinBaseUnitIndex();
            if(baseUnits != null && baseUnits.size() > 0) {
                String sPinyin = ((PinyinBaseUnit)baseUnits.get(0)).getPinyin();
                if(sPinyin != null && sPinyin.length() > 0) {
                    return String.valueOf(sPinyin.charAt(0));
                }
            }
        }

        return null;
    }

    /**
     * Builds initials: each character above 128 that has readings becomes the first letter of its
     * first reading, characters without readings are dropped, and others are kept. Non-word
     * characters are then removed, so "a b!" gives "ab". A null string throws.
     */
    public static String getFirstSpell(String chinese) {
        StringBuilder pybf = new StringBuilder();
        char[] chars = chinese.toCharArray();
        int count = chars.length;

        for(int i = 0; i < count; ++i) {
            char curchar = chars[i];
            if(curchar > 128) {
                String[] temp = toHanyuPinyinStringArrayFromCache(curchar);
                if (temp == null) {
                    continue;
                }

                curchar = temp[0].charAt(0);
            }

            pybf.append(curchar);
        }

        return pybf.toString().replaceAll("\\W", "").trim();
    }

    /**
     * Joins each unit's text followed by a space, with the unit's first reading and a space placed
     * before the text for pinyin units. A pinyin unit with first reading zhong and text 中,
     * followed by a run "ab", gives "zhong 中 ab ". Returns null for a null or empty list.
     */
    public static String getSortKey(List<PinyinUnit> lPinyinUnits) {
        StringBuffer sKey = new StringBuffer();
        sKey.delete(0, sKey.length());
        if(lPinyinUnits != null && lPinyinUnits.size() > 0) {
            Iterator iterator = lPinyinUnits.iterator();

            while(iterator.hasNext()) {
                PinyinUnit p = (PinyinUnit)iterator.next();
                if(p.isPinyin()) {
                    sKey.append(p.getPinyinBaseUnitIndex().get(0).getPinyin()).append(" ");
                }

                sKey.append(p.getPinyinBaseUnitIndex().get(0).getOriginalString()).append(" ");
            }

            return sKey.toString();
        } else {
            return null;
        }
    }

    /**
     * True when every character is a space or an ASCII letter, so an empty string gives true, and
     * a digit or any non-ASCII character gives false. A null name throws.
     */
    public static boolean isEngName(String name) {
        int size = name.length();

        for(int i = 0; i < size; ++i) {
            if(name.charAt(i) != 32 && (name.charAt(i) > 122 || name.charAt(i) < 97) && (name.charAt(i) > 90 || name.charAt(i) < 65)) {
                return false;
            }
        }

        return true;
    }
}
