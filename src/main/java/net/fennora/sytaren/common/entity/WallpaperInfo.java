/*
 * Holds the available wallpapers, the selected wallpaper number, a size limit and an image string,
 * all filled in through setters. Each WallpaperItem describes one wallpaper: its number, name,
 * preview string and whether it exists and may be changed.
 */
package net.fennora.sytaren.common.entity;

import java.util.ArrayList;
import java.util.List;

/** 壁纸资源对象
 */
public class WallpaperInfo {
    /**
     * One wallpaper entry. All of its fields start at Java defaults until set.
     */
    public static class WallpaperItem {
        private int index;
        private String name;
        private boolean isModifiable;
        private boolean exist;
        private String preview;

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getPreview() {
            return preview;
        }

        public boolean isExist() {
            return exist;
        }

        public boolean isModifiable() {
            return isModifiable;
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

        public void setPreview(String preview) {
            this.preview = preview;
        }
    }

    private String instImage;

    private List<WallpaperItem> list;

    private int maxSize;

    /**
     * Not checked against the list size or tied to an item's index field.
     */
    private int selectIndex;

    public String getInstImage() {
        return instImage;
    }

    /**
     * When no list is set, this returns a new empty list on each call. Adding to that result
     * stores nothing; use setList to keep entries.
     */
    public List<WallpaperItem> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setInstImage(String instImage) {
        this.instImage = instImage;
    }

    public void setList(List<WallpaperItem> list) {
        this.list = list;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
