/*
 * Base home card that shows one app: it holds an AppInfo set through setData, reports itself as an
 * APP card with a fixed 110dp height, and gives the click and lifecycle callbacks of IHomeCard
 * empty bodies. Equality and hashing depend only on the held AppInfo and the exact runtime class.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import java.util.Objects;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.thirdapp.entity.AppInfo;

public class AppBaseCard extends FrameLayout implements IHomeCard {
    /**
     * Null until setData is called; getPackageName, equals, hashCode and toString all read it.
     */
    protected AppInfo appInfo;

    public AppBaseCard(Context context) {
        super(context);
    }

    public AppBaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBaseCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bottomRightClick() {

    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void topClick() {

    }

    @Override
    public float getViewHeight() {
        // 110dp is converted to pixels with the current display density, e.g. 330px at density
        // 3.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, this.getResources().getDisplayMetrics());
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.APP;
    }

    public void setData(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getPackageName() {
        if (appInfo == null) {
            // Returns "blank" instead of null when setData has not been called or was given null.
            return "blank";
        }
        return appInfo.getPackage_name();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass rather than using instanceof means cards of two different subclasses
        // are never equal, even when they hold the same AppInfo.
        if (obj == null || getClass() != obj.getClass()) return false;
        AppBaseCard card = (AppBaseCard) obj;
        return Objects.equals(appInfo, card.appInfo);
    }

    @Override
    public int hashCode() {
        // Only appInfo feeds the hash, matching equals.
        return Objects.hash(appInfo);
    }

    @Override
    public String toString() {
        return "AppBaseCard{" +
                "appInfo=" + appInfo +
                '}';
    }
}
