package net.fennora.sytaren.system.model;

import net.fennora.sytaren.common.home.IHomeType;

/**
 * One card of the fixed-card sort list: its title, card type and icon.
 */
public class FixEntity {
    private String tittle;
    private IHomeType type;
    /**
     * Stays -1, meaning no icon, until setDrawableRes is called.
     */
    private int drawableRes = -1;

    public FixEntity(String tittle, IHomeType type) {
        this.tittle = tittle;
        this.type = type;
    }

    public String getTittle() {
        return tittle;
    }

    public IHomeType getType() {
        return type;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
