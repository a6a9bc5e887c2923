/*
 * Maps short setting values such as "5MIN" or "HIGH" to display labels taken from the app's string
 * resources, so that a screen can show a translated label in place of the raw value. The static
 * map starts empty, and initAfterAppinit fills it. A lookup made before that call returns null.
 */
package com.calrorel.camera.novatek.settting;

import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import java.util.LinkedHashMap;

public class NovateCustomMenuItem {
    /*这个menu_item 主要是为了适应不同语言而定义的*/
    public static LinkedHashMap<String, String> MENU_ITEM_DICTIONARY = new LinkedHashMap<String, String>() {
    };

    public static void initAfterAppinit(){
        // Each call builds a new map and then swaps the static reference, so any code still
        // holding the old map keeps its old labels. Every label is read from the application
        // context, so that context must be ready when this runs.
        MENU_ITEM_DICTIONARY = new LinkedHashMap<>();
        MENU_ITEM_DICTIONARY.put("1MIN", BsdzApplication.getAppContext().getString(R.string.one_minutes));
        MENU_ITEM_DICTIONARY.put("2MIN", BsdzApplication.getAppContext().getString(R.string.two_minutes));
        MENU_ITEM_DICTIONARY.put("3MIN", BsdzApplication.getAppContext().getString(R.string.three_minutes));
        MENU_ITEM_DICTIONARY.put("5MIN", BsdzApplication.getAppContext().getString(R.string.five_minutes));
        MENU_ITEM_DICTIONARY.put("10MIN", BsdzApplication.getAppContext().getString(R.string.ten_minutes));
        MENU_ITEM_DICTIONARY.put("25MIN", BsdzApplication.getAppContext().getString(R.string.twenty_five_minutes));
        MENU_ITEM_DICTIONARY.put("OFF", BsdzApplication.getAppContext().getString(R.string.off));
        MENU_ITEM_DICTIONARY.put("LOW", BsdzApplication.getAppContext().getString(R.string.low));
        MENU_ITEM_DICTIONARY.put("MED", BsdzApplication.getAppContext().getString(R.string.medium));
        MENU_ITEM_DICTIONARY.put("HIGH", BsdzApplication.getAppContext().getString(R.string.high));
    }
}
