/*
 * Wake word paired with a threshold level that defaults to 1000. equals and hashCode use only the
 * word, so sets and maps treat a word with a changed level as the same entry. isExtraEquals also
 * compares the level, which detects such changes.
 */
package net.fennora.sytaren.speech.mvw;

import java.util.Objects;

public class MvwThresholdWord {
    private String word;
    private int thresholdLevel = 1000;

    public MvwThresholdWord(String word){
        this.word = word;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MvwThresholdWord that = (MvwThresholdWord) o;
        return Objects.equals(word, that.word);
    }

    public int getThresholdLevel() {
        return thresholdLevel;
    }

    public String getWord() {
        return word;
    }

    @Override
    public int hashCode() {
        return Objects.hash(word);
    }

    public boolean isExtraEquals(Object o){
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MvwThresholdWord that = (MvwThresholdWord) o;
        // Unlike equals, this calls word.equals directly, so the receiver must have a non-null
        // word.
        return word.equals(that.word) && thresholdLevel == that.thresholdLevel;
    }

    public void setThresholdLevel(int thresholdLevel) {
        this.thresholdLevel = thresholdLevel;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        return "MvwFunctionWord{" +
                "word='" + word + '\'' +
                ", thresholdLevel=" + thresholdLevel +
                '}';
    }
}
