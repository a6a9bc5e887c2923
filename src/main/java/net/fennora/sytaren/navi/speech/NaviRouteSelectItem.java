package net.fennora.sytaren.navi.speech;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import net.fennora.sytaren.common.inter.SpeechConstant;

/**
 * A route chosen by voice on the route choice page: its 1-based index (-1 for the recommended
 * route) and what was asked for ("最短距离", "最短时间"...).
 */
public class NaviRouteSelectItem extends SpeechConstant.ItemEntry {
    /**
     * The index is 1-based, so the first route is 1, not 0, and -1 is the recommended route.
     */
    private int index;
    private String desc;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getTitle() {
        // Title and description are both desc, so the list shows what was asked for, not a route
        // name.
        return desc;
    }

    @Override
    public String getSubTitle() {
        // A voice pick has no subtitle and no icon.
        return null;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    @Override
    public Drawable getDrawable(ImageView imageView) {
        return null;
    }
}
