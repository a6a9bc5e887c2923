package net.fennora.sytaren.bridge;

import android.content.Context;
import net.fennora.sytaren.common.home.IBaseHomeCard;
import net.fennora.sytaren.common.home.IHomeType;

/**
 * What HomeCardBridge forwards to HomeCardBridgeImpl when that class can be loaded; HomeCardBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface HomeCardBridgeInterface {
    /**
     * The card kind follows iHomeType. Callers see only the IBaseHomeCard contract.
     */
    IBaseHomeCard createCard(Context context, IHomeType iHomeType);

}
