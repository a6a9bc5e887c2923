/*
 * Defines the contract a home card view built on ConstraintLayout must meet. Through abstract
 * methods it reports its page count and current item, can reset its position, and receives
 * lifecycle, display and playback callbacks, while three further hooks default to doing nothing.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.custom.home.palace_grid.OnPalaceGridClickListener;

public abstract class AbstractHomeCardView extends ConstraintLayout {



    public AbstractHomeCardView(Context context) {
        super(context);
    }

    public AbstractHomeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractHomeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public abstract int getPageSize();

    public abstract int getCurrentItem();

    public abstract void resetPosition();

    public abstract void onDestroy();

    public abstract void onDisplay();

    public abstract void onHidden();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onReceivePxcState(int state);

    public abstract void onPlayImStart(String message);

    public abstract void onPlayImEnd();

    public abstract void onPlayImPause();

    /**
     * These three hooks have empty bodies, so subclasses override only the ones they need and
     * callers can invoke them on any card.
     */
    public void refreshQQMusicCard(){}

    public void setOnPalaceGridClickListener(OnPalaceGridClickListener listener){}

    public void onPXCConnectStateChange(boolean connected){}


}
