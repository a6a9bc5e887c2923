package net.sytaren.baidumap.inter;

import net.sytaren.baidumap.base.BaseFloatChildView;

/**
 * Told when the view on top of a map's floating view stack changes (null: only the map shows).
 */
public interface BaiduViewChangeListener {
    /**
     * Implementations must accept null, which means no floating page is open.
     */
    void onTopViewChanged(BaseFloatChildView topView);
}
