/*
 * Holds one choice's text and whether it is currently marked selected.
 */
package com.calrorel.gkdnavi.widget.dialog;

public class ItemBean {
    public String content;
    public boolean selected;
}
