/*
 * One selectable choice of a menu entry, with an id string, an index and a selected flag.
 */
package com.calrorel.camera.hisi.data;

public class MenuOption {

    public String id;

    public int index;

    public MenuOption() {

    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected;
}
