package net.fennora.sytaren.phone.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of a contact name: a Chinese character (isPinyin, one base unit per reading) or a run
 * of other characters (one base unit holding the run). startPosition is its index in the name.
 */
public class PinyinUnit {
    /**
     * Decides what the matcher appends: the whole original for a Chinese character, otherwise only
     * as many characters as digits typed.
     */
    private boolean pinyin;
    private int startPosition;
    /**
     * A Chinese character gets one entry per reading, and the matcher tries each in turn.
     */
    private final List<PinyinBaseUnit> pinyinBaseUnitIndex = new ArrayList<>();

    public boolean isPinyin() { return pinyin; }
    public void setPinyin(boolean pinyin) { this.pinyin = pinyin; }
    public int getStartPosition() { return startPosition; }
    public void setStartPosition(int startPosition) { this.startPosition = startPosition; }
    public List<PinyinBaseUnit> getPinyinBaseUnitIndex() { return pinyinBaseUnitIndex; }
}
