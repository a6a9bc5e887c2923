/*
 * Abstract base for the paid feature classes in this package. It holds shared constants for trial
 * states and day thresholds, a free-channel flag loaded from preferences, and the stored id under
 * MUID. Subclasses implement supportUse.
 */
package net.fennora.sytaren.system.pay;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.system.pay.inter.TrialFreeInterface;
import net.fennora.sytaren.utils.SpUtil;

/**
 * ROM 功能基类
 *
 */

public abstract class BasePro implements TrialFreeInterface.OnTrialFreeActionListener {
    static final int DATE_INVALIDE = -1;
    static final int TYPE_TRIALING = 1;



    /**
     * 试用类型
     */
    @SuppressWarnings("WeakerAccess")
    @IntDef({TYPE_NOT_TRIAL, TYPE_TRIAL_LAST, TYPE_TRIAL_OVER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrialType {
    }
    /**
     * 无试用期
     */
    public static final int TYPE_NOT_TRIAL = 0;
    /**
     * 试用期剩余2天
     */
    @SuppressWarnings("WeakerAccess")
    public static final int TYPE_TRIAL_LAST = 2;
    /**
     * 试用期结束
     */
    static final int TYPE_TRIAL_OVER = 3;
    /**
     * 试用期
     */
    public static int TOTAL_DAYS = 3;
    /**
     * Read from shared preferences once, when the class is initialised. ConnectPro.onEasyConnect
     * later updates both this field and the stored preference.
     */
    protected static boolean isFreeChannel = SpUtil.getBoolean(MainApplication.getInstance(), BasePro.FREE_CHANNEL, false);

    protected static final String FREE_CHANNEL = "connect_pro_is_free_channel";
    /**
     * Remaining-day threshold at or below which the last-days reminder applies.
     */
    static final int LAST_DAYS = 2;
    public static final String MUID = "mUid";
    /**
     * Returns an empty string if nothing was saved. ConnectPro.onEasyConnect writes the value as
     * "channel.HUID".
     */
    public static String getSaveUUid() {
        return SpUtil.getString(MainApplication.getInstance(), MUID, "");
    }

    public abstract boolean supportUse(int hid, boolean supportAll);

}
