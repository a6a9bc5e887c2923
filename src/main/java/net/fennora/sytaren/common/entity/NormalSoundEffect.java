/*
 * Holds one row of a sound-effect list, either a header or an item, as chosen by the type value
 * given to the public constructor. Every other field starts at its Java default and is filled in
 * through setters. Items point back to their header through parentIndex, which matches the
 * header's index.
 */
package net.fennora.sytaren.common.entity;

import android.net.Uri;

/**音效媒体源的对象
 * 列表项 ：Type=1，直系父级Index由ParentIndex提供
 * 标题行 ：Type=0，直系子集Index由Index提供
 */
public class NormalSoundEffect {
    private String name;
    private Uri uri;
    private int index;
    private boolean exist;
    private boolean isModifiable;
    private int maxSize;
    private int type;
    private String format;
    /**
     * Starts false, so a newly built row shows as unselected until setSelected(true) is called.
     */
    private boolean selected = false;

    /**
     * Values meant for type. Nothing here checks them, so the constructor and setType accept any
     * int.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    /** 直系父级Index*/
    private int parentIndex;

    /**
     * The only public way to build a row, so the row kind is chosen at creation; setType can still
     * change it later.
     */
    public NormalSoundEffect(int type) {
        this.type = type;
    }
    private NormalSoundEffect() {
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

    public String getName() {
        return name;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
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

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setModifiable(boolean modifiable) {
        isModifiable = modifiable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
