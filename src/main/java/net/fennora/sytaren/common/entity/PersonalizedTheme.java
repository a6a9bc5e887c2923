/*
 * Holds the list of available personalized themes together with the number of the selected one,
 * filled in through setters. Each ThemeItem describes one theme: its number, name, image string
 * and whether it exists and may be changed.
 */
package net.fennora.sytaren.common.entity;

import java.util.List;

/** 个性化主题
 */
public class PersonalizedTheme {
    /**
     * One selectable theme entry. All of its fields start at Java defaults until set.
     */
    public static class ThemeItem {
        private int index;
        private String name;
        private boolean isModifiable;
        private boolean exist;
        private String themeImage;

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getThemeImage() {
            return themeImage;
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

        public void setThemeImage(String themeImage) {
            this.themeImage = themeImage;
        }
    }

    /**
     * Stays null until setList is called, and getList returns it as is, so callers must handle
     * null.
     */
    private List<ThemeItem> list;

    /**
     * Nothing here checks this against the list size or ties it to an item's index field.
     */
    private int selectIndex;

    public List<ThemeItem> getList() {
        return list;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setList(List<ThemeItem> list) {
        this.list = list;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
