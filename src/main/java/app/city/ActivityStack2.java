/*
 * Keeps one process-wide static stack of Activity objects for shared access.
 */
package app.city;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack2
{
    public static Stack<Activity> activities = new Stack<Activity>();
    public static ActivityStack2 instance;
}
