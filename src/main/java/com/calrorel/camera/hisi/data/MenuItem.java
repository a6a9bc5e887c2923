/*
 * A camera menu entry with a command number, a display name and its list of options.
 */
package com.calrorel.camera.hisi.data;

import java.util.ArrayList;
import java.util.List;

public class MenuItem {
    public int cmd;
    public String name;

    public final ArrayList<MenuOption> option = new ArrayList<>();

    public MenuItem() {
    }

    public int getCmd() {
        return cmd;
    }

    public String getName() {
        return name;
    }

    public List<MenuOption> getOption() {
        return option;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Appends to the existing list instead of replacing it, so calling this twice keeps both sets
     * of options.
     */
    public void setOption(List<MenuOption> option) {
        this.option.addAll(option);
    }
}
