/*
 * Keeps an intercom state code and its text in two shared, mutable static fields.
 */
package net.fennora.sytaren.group.intercom;

public class IntercomState {
    public static int state = 0;
    public static String text = "";
}
