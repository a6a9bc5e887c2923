/*
 * Projection modes, each with an int code that convertType maps back to a mode.
 */
package net.fennora.sytaren.common.base;

public enum  ProjectionType {
    STANDARD(1),SPLIT_SCREEN(2), TRUE_MIRROR (4), VIRTUAL_MAP (8);

    private int value;

    ProjectionType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Only exact values match, so anything else, such as 0 or 12, falls back to STANDARD.
     */
    public static ProjectionType convertType(int value) {
        if(value == SPLIT_SCREEN.value) return SPLIT_SCREEN;
        else if(value == TRUE_MIRROR.value) return TRUE_MIRROR;
        else if(value == VIRTUAL_MAP.value)  return VIRTUAL_MAP;
        else return STANDARD;
    }
}
