/*
 * Returns the element counted back from the list's end, so an index of 1 gives the last element.
 */
package com.calrorel.camera.lingtong.filemanager;

import java.util.ArrayList;

public abstract class ArrayListUtils {
    public static Object getFromEnd(ArrayList list, int index) {
        return list.get(list.size() - index);
    }
}
