/*
 * Describes one sound-effect option: its name, number, whether it exists, whether it may be
 * changed, and whether it is selected. It is built through the four-argument constructor or the
 * no-arg one plus setters.
 */
package net.fennora.sytaren.common.entity;

public class SoundEffectContent {
    private String name;
    private boolean exist;
    private int index;
    private boolean isModifiable;
    private boolean selected;

    /**
     * Leaves name null, index 0 and every flag false.
     */
    public SoundEffectContent() {
    }

    /**
     * Sets everything except selected, which stays false until setSelected is called.
     */
    public SoundEffectContent(String name, boolean exist, boolean modifiable, int index) {
        this.name = name;
        this.exist = exist;
        isModifiable = modifiable;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isExist() {
        return exist;
    }

    public boolean isModifiable() {
        return isModifiable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setModifiable(boolean modifiable) {
        isModifiable = modifiable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
