/*
 * Abstract base for VM mirror cards that only passes its constructors through. It also holds one
 * static landscape flag shared by all instances and the whole process.
 */
package net.fennora.sytaren.mirror.vm;

import android.content.Context;
import android.util.AttributeSet;

import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.utils.L;

public abstract class IVmMirrorCard extends IMirrorCard {
    /**
     * False until setLand is first called; every card reads the same value.
     */
    private static boolean land;

    public static boolean isLand() {
        return land;
    }

    public static void setLand(boolean land) {
        IVmMirrorCard.land = land;
        L.d("IVmMirrorCard", "setLand: " + land);
    }

    public IVmMirrorCard(Context context) {
        super(context);
    }

    public IVmMirrorCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVmMirrorCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
