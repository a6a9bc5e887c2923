/*
 * Groups the sound-effect options of one category under a title, along with the category number,
 * the selected option number, a format string and size and time limits. Every field is set and
 * read through plain accessors.
 */
package net.fennora.sytaren.common.entity;

import java.util.List;

/** 导航声音设置
 */

public class SoundEffectsInfo {
    private String typeTitle;

    /**
     * Not checked against content's size or against any option's index field.
     */
    private int selectIndex;

    private int index;

    private String format;

    private int maxSize;

    private int maxTime;

    /**
     * Null until setContent is called, and getContent returns it unchanged.
     */
    private List<SoundEffectContent> content;

    public List<SoundEffectContent> getContent() {
        return content;
    }

    public String getFormat() {
        return format;
    }

    public int getIndex() {
        return index;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setContent(List<SoundEffectContent> content) {
        this.content = content;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }
}
