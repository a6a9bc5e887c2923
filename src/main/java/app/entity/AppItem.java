/*
 * Describes an installed app by label, package name and icon, with equality decided by package
 * name alone.
 */
package app.entity;

import android.graphics.drawable.Drawable;

/**
 * 应用程序
 */

public class AppItem {
    public String label;
    public String packageName;
    public Drawable icon;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppItem) {
            return packageName.equals(((AppItem) obj).packageName);
        }
        return super.equals(obj);
    }

    public int sortIndex;
}
