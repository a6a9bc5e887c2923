/*
 * Describes one cell of a paged grid: an identifying key, a title, an icon given as a resource id
 * or a Drawable, the PalaceGridItem subclass that draws it, and an optional attached object and
 * shadow flag. Identity rests on the key alone, so two cells with the same key count as equal
 * whatever their other fields hold.
 */
package net.fennora.custom.home.palace_grid;

import android.graphics.drawable.Drawable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 九宫格
 */
public class PalaceGrid {
    public final String key;
    public final String title;
    public int iconResId;
    public Drawable mDrawable;
    /**
     * PalaceGridHolder builds the cell's view by reflectively calling this class's public
     * (Context, PalaceGrid) constructor, so any subclass given here needs one.
     */
    public final Class<? extends PalaceGridItem> itemClass;
    public Object obj;

    private boolean isShowShadow = false;

    public PalaceGrid(String key,
                      String title,
                      int iconResId,
                      Class<? extends PalaceGridItem> itemClass) {
        this.key = key;
        this.title = title;
        this.iconResId = iconResId;
        this.itemClass = itemClass;
    }

    /**
     * Leaves iconResId at 0, so with this constructor only mDrawable carries the icon.
     */
    public PalaceGrid(String key,
                      String title,
                      Drawable drawable,
                      Class<? extends PalaceGridItem> itemClass) {
        this.key = key;
        this.title = title;
        this.mDrawable = drawable;
        this.itemClass = itemClass;
    }

    /**
     * Delegates with iconResId 0 and no Drawable, so the cell has no icon until one is assigned.
     */
    public PalaceGrid(String key, Class<? extends PalaceGridItem> itemClass) {
        this(key, "", 0, itemClass);
    }

    public PalaceGrid(String key, String title, Class<? extends PalaceGridItem> itemClass) {
        this(key, title, 0, itemClass);
    }

    public void setObject(Object obj) {
        this.obj = obj;
    }

    public Object getObject() {
        return this.obj;
    }

    public void setShowShadow(boolean isShowShadow) {
        this.isShowShadow = isShowShadow;
    }

    public boolean isShowShadow() {
        return isShowShadow;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PalaceGrid that = (PalaceGrid) obj;
        // Only key is compared, which is what lets the holder's contains() checks reject a second
        // cell with a key already in the list.
        return Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    /**
     * Writes key, title, iconResId, the item class name and obj when it is non-null; mDrawable and
     * the shadow flag are not written. A JSONException is printed and the partly filled object is
     * still returned.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("title", title);
            jsonObject.put("iconResId", iconResId);
            jsonObject.put("itemClass", itemClass.getName());
            if (obj != null) {
                jsonObject.put("obj", obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
