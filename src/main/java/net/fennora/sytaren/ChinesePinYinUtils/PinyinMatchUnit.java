/*
 * Scores how closely two phrases match by their pinyin readings, for plain phrase comparison,
 * containment and app-name lookup. The constructor strips punctuation and whitespace. When
 * fuzzyMatch is set it also turns each run of "什么" into a single "*" wildcard in pinyinText, then
 * has PinyinUtil build pinyinUnits from it. SimilarityWith tries exact text matches first, then
 * wildcard patterns, then an average of per-unit scores from PinyinUnit.SimilarityWith.
 * containPinyin slides one unit list over the other, and similarityForApp matches units greedily
 * in order using PinyinUnit.similarityWithApp. Wildcard scoring builds temporary instances and
 * recurses into SimilarityWith.
 */
package net.fennora.sytaren.ChinesePinYinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PinyinMatchUnit {

    public static final float STANDARD_PHONE_SIMILAR = 0.8f;

    /**
     * Receives entries only through PinyinUtil.chineseStringToPinyinUnit in the constructor; the
     * unit-level comparisons below read these lists.
     */
    private List<PinyinUnit> pinyinUnits = new ArrayList<>();

    private String text;
    /**
     * Same as text unless fuzzyMatch is set, in which case it may hold "*" wildcards that
     * SimilarityWith reads as a pattern.
     */
    private String pinyinText;
    private boolean fuzzyMatch;

    public PinyinMatchUnit(String text) {
        this(text, false);
    }

    public PinyinMatchUnit(String text, boolean fuzzyMatch){
        Pattern.compile("[\\u4e00-\\u9fa5]+");

        String filtered = text.replaceAll("\\p{Punct}|\\p{Space}","");
        this.text = filtered;
        this.fuzzyMatch = fuzzyMatch;

        if (fuzzyMatch) {
            String target = "什么";
            // Replaces "什么" once, then keeps folding "**" into "*" until none is left, so "什么什么"
            // ends as a single "*".
            while (true) {
                filtered = filtered.replace(target, "*");

                target = "**";
                if (!filtered.contains(target)) {
                    break;
                }
            }
            pinyinText = filtered;
        } else {
            pinyinText = this.text;
        }

        PinyinUtil.chineseStringToPinyinUnit(pinyinText, pinyinUnits);
    }

    /**
     * True when length is longer than maxMin, or equal to it while min is longer. For example (5,
     * 2, 3) and (3, 4, 3) give true, while (3, 2, 3) gives false. Callers pass the other unit's
     * pinyinText and text lengths against a pattern piece's length.
     */
    private static boolean exceedsLength(int length, int min, int maxMin) {
        return length > maxMin || (length == maxMin && min > maxMin);
    }

    /**
     * Splits at the first separator only: "ab*cd*" gives ["ab", "cd*"], "*" gives ["", ""], and no
     * separator gives a one-element array holding source.
     */
    public static String[] splitFirst(String source, char separator) {
        int separatorIndex = source.indexOf(separator);
        if (separatorIndex == -1) {
            return new String[]{source};
        }
        String[] array = new String[2];
        array[0] = source.substring(0, separatorIndex);
        array[1] = source.substring(separatorIndex + 1);
        return array;
    }

    /**
     * Scores in tiers, all ignoring case: 1 for equal text, 0.9999 when one side's text equals the
     * other's pinyinText, and 0.999 for equal pinyinText. After that come wildcard patterns and
     * then the unit average; 0 means no match.
     */
    public double SimilarityWith(PinyinMatchUnit other) {
        double MIN = 0.8;
        if (other == null) return 0;
        if (other.text.equalsIgnoreCase(this.text)) return 1;
        if (other.text.equalsIgnoreCase(this.pinyinText)) return 0.9999;
        if (other.pinyinText.equalsIgnoreCase(this.text)) return 0.9999;
        if (other.pinyinText.equalsIgnoreCase(this.pinyinText)) return 0.999;

        if (fuzzyMatch &&
                pinyinText.length() > 0) {
            // this.pinyinText acts as the pattern and other as the candidate; the forms handled
            // are "*X*", "*X", "X*" and "X*Y".
            String[] array = splitFirst(pinyinText, '*');
            if (array.length > 1) {
                if (array[0].length() == 0) {
                    int starIndex = array[1].indexOf('*');
                    if (starIndex != -1) { // in中间
                        // Only a second star at the very end is accepted; a star inside X ends the
                        // call with an exception.
                        if (starIndex != array[1].length() - 1) {
                            throw new UnsupportedOperationException("unsupported format: " + pinyinText);
                        }
                        double ret = 0.0;
                        int currLen = array[1].length() - 1;
                        PinyinMatchUnit u1 = new PinyinMatchUnit(array[1].substring(0, starIndex), true);
                        // Tries every window of X's length starting at index 1 or later and keeps
                        // the best score. For pattern "*ab*" against "xaby" the windows are "ab"
                        // and "by". A perfect 1 ends the search early.
                        for (int i = 1; i < other.pinyinText.length() - 1
                                && i + currLen <= other.pinyinText.length(); ++i) {
                            String fragment = other.pinyinText.substring(i, i + currLen);
                            PinyinMatchUnit u2 = new PinyinMatchUnit(fragment, false);
                            double value = u2.SimilarityWith(u1);
                            if (value > ret) {
                                ret = value;
                                if (ret == 1) return ret;
                            }
                        }
                        return ret;
                    } else {
                        // Pattern "*X": X is compared with the last X.length() characters of
                        // other's pinyinText; if other is too short, control falls through to the
                        // unit comparison below.
                        if (exceedsLength(other.pinyinText.length(), other.text.length(), array[1].length())) {
                            String fragment = other.pinyinText.substring(other.pinyinText.length() - array[1].length());
                            PinyinMatchUnit u1 = new PinyinMatchUnit(fragment);
                            PinyinMatchUnit u2 = new PinyinMatchUnit(array[1], true);
                            return u2.SimilarityWith(u1);
                        }
                    }
                } else {
                    if (array[1].length() == 0) {
                        // Pattern "X*": X is compared with other's first X.length() characters.
                        if (exceedsLength(other.pinyinText.length(), other.text.length(), array[0].length())) {
                            PinyinMatchUnit u1 = new PinyinMatchUnit(other.pinyinText.substring(0, array[0].length()));
                            PinyinMatchUnit u2 = new PinyinMatchUnit(array[0]);
                            return u2.SimilarityWith(u1);
                        }
                    } else if (exceedsLength(other.pinyinText.length(), other.text.length(), array[0].length())
                            && exceedsLength(other.pinyinText.length(), other.text.length(), array[1].length())) {
                        // Pattern "X*Y": the prefix and suffix are scored separately and averaged,
                        // e.g. 1.0 and 0.8 give 0.9.
                        PinyinMatchUnit u1 = new PinyinMatchUnit(other.pinyinText.substring(0, array[0].length()));
                        double dist1 = new PinyinMatchUnit(array[0]).SimilarityWith(u1);

                        String fragment = other.pinyinText.substring(other.pinyinText.length() - array[1].length());
                        PinyinMatchUnit u2 = new PinyinMatchUnit(fragment);
                        double dist2 = new PinyinMatchUnit(array[1], true).SimilarityWith(u2);
                        return (dist1 + dist2) / 2.0;
                    }
                }
            }
        }

        // Unit lists of different lengths score 0, and two empty lists also give 0. Any unit pair
        // below MIN returns 0 at once. Otherwise the result is the average, e.g. unit scores 1,
        // 0.9 and 0.8 give 0.9.
        if ((other.pinyinUnits.size() == this.pinyinUnits.size())) {
            double sum = 0.0;
            for (int i = 0; i < this.pinyinUnits.size(); ++i) {
                double currentDistance = other.pinyinUnits.get(i).SimilarityWith(this.pinyinUnits.get(i));
                if (currentDistance >= MIN) {
                    sum += currentDistance;
                } else {
                    return 0;
                }
            }
            if (this.pinyinUnits.size() > 0) {
                return sum / this.pinyinUnits.size();  // 平均相似度
            }
        }
        return 0;
    }

    /**
     * Returns the best of the whole-phrase SimilarityWith score and every alignment of other's
     * units inside this one's; an empty other pinyinText counts as fully contained.
     */
    public synchronized double containPinyin(PinyinMatchUnit other) {

        String pinyin = other.pinyinText;
        if (pinyin == null || pinyin.length() == 0) {
            return 1;
        }

        final double MIN = 0.8;
        double ret = this.SimilarityWith(other);

        // 在每个起始位置滑动比较
        int len1 = this.pinyinUnits.size(), len2 = other.pinyinUnits.size();
        // Each start i places other's units over this[i .. i+len2), and when other has more units
        // than this, no window is tried. PinyinUnit.SimilarityWith returns only 1, 0.9, 0.8 or 0,
        // so a unit below MIN is a 0 and discards that window. For example, this [a, b, c] and
        // other [b, c] try i = 0 and i = 1.
        for (int i = 0; i <= len1 - len2; ++i) {
            int j;
            double sum = 0.0;
            for (j = 0; j < len2; ++j) {
                double dist = other.pinyinUnits.get(j).SimilarityWith(this.pinyinUnits.get(i + j));
                if (dist >= MIN) {
                    sum += dist;
                } else if (dist == 0.0) {
                    sum = 0.0;
                    break;
                }
            }
            if (len2 > 0) {
                double val = sum / len2;
                if (val > ret) {
                    ret = val;
                    if (ret == 1) {
                        return ret;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Running state of one similarityForApp call: next search index in the other list, lowest
     * matched score, matches found and the other list's size.
     */
    private class PinYinMatcher {
        int position = 0;
        double score = 0.0;
        int matchCount = 0;
        int totalCount = 0;
    }

    /**
     * 应用名匹配：按顺序逐个匹配拼音单元，返回匹配单元所占比例
     **/
    public double similarityForApp(PinyinMatchUnit other) {
        double MIN = 0.7f;
        if (other == null) return 0.0f;
        if (other.text.equalsIgnoreCase(this.text)) return 1.0f;          // 汉字完全相同
        if (other.text.equalsIgnoreCase(this.pinyinText)) return 0.9999; // 汉字与拼音完全相同
        if (other.pinyinText.equalsIgnoreCase(this.text)) return 0.9999; // 汉字与拼音完全相同
        if (other.pinyinText.equalsIgnoreCase(this.pinyinText)) return 0.999; // 汉字与拼音完全相同

        final List<PinyinUnit> first = this.pinyinUnits;
        final List<PinyinUnit> second = other.pinyinUnits;
        PinYinMatcher matcher = new PinYinMatcher();

        if (first != null && second != null && !first.isEmpty() && !second.isEmpty()) {
            matcher.totalCount = second.size();

            // Each of this's units must match some unit of other at or after the previous match,
            // scanning forward; one miss zeroes the score and the result is 0. After a full match
            // the result is this's unit count over other's, e.g. [wei, xin] against [wei, xin,
            // zhi, fu] gives 2 / 4 = 0.5.
            out:
            for (PinyinUnit unit : first) {
                for (int j = matcher.position; j < second.size(); j++) {
                    double currentDistance = unit.similarityWithApp(second.get(j));
                    if (currentDistance >= MIN) {
                        // The next search begins after the matched index, so no unit of other is
                        // used twice and the ratio cannot exceed 1.
                        matcher.position = j;
                        ++j;
                        matcher.position = j;
                        ++matcher.matchCount;

                        // score keeps the weakest matched unit, and 0.0 marks that nothing has
                        // matched yet.
                        double oldScore = matcher.score;
                        if (oldScore == 0.0) {
                            matcher.score = currentDistance;
                        } else {
                            matcher.score = Math.min(oldScore, currentDistance);
                        }
                        continue out;
                    }
                }
                matcher.score = 0.0;
                break;
            }
        }

        // An empty unit list on either side leaves score at 0, so the result is 0.
        if (matcher.score >= MIN) {
            return (1.0f * matcher.matchCount) / matcher.totalCount;
        }
        return 0.0;
    }
}
