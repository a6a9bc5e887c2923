/*
 * Base callback for route planning: the final planFailure, planSuccess and prePlan methods pass
 * their arguments through CBThreadPoolExecutor.runOnMainThread to onPlanFailure, onPlanSuccess and
 * onPrePlan. The multiPlan flag is set once in a constructor and only read back through
 * isMultiPlan. onPrePlan and checkMotoLicenseEnd are empty unless a subclass overrides them.
 */
package net.fennora.sytaren.navi.presenter.inter.listener;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.navi.driver.bean.RouteData;

/**
 * @Description 规划路线的回调
 */
public abstract class IPlanRoutesListener {

    /**
     * All failure codes defined here are negative, -1 and -5 to -9, and reach onPlanFailure
     * unchanged through planFailure.
     */
    public static final int ERROR_CODE_NO_NETWORK = -1;

    /**
     * 摩托车未登陆
     */
    public final static int ERROR_CODE_MOTO_NEED_LOGIN = -5;

    /**
     * 摩托车未连接
     */
    public final static int ERROR_CODE_MOTO_NEED_CONNECT = -6;

    /**
     * 摩托车需手动确认绑定
     */
    public final static int ERROR_CODE_MOTO_NEED_MANUAL_CONFIRM_BIND = -7;

    /**
     * 摩托车请求绑定接口处理失败
     */
    public final static int ERROR_CODE_MOTO_EC_CHECK_BIND_FAIL = -8;

    /**
     * 设备数量不足
     */
    public final static int ERROR_CODE_MOTO_ACTIVE_COUNT_NO_REMAIN = -9;

    //是否在进行多路线规划
    private boolean multiPlan = false;

    public IPlanRoutesListener() {
        // Without an argument the listener reports a single-route plan.
        this(false);
    }

    public IPlanRoutesListener(boolean multiPlan) {
        this.multiPlan = multiPlan;
    }

    public boolean isMultiPlan() {
        return multiPlan;
    }

    public void onPrePlan(boolean isRePlan) {
    }

    public void checkMotoLicenseEnd() {
    }

    /**
     * 当规划路线失败时候
     *
     * @param errCode 失败码
     */
    public final void planFailure(int errCode, String msg) {
        CBThreadPoolExecutor.runOnMainThread(() -> onPlanFailure(errCode, msg));
    }


    /**
     * 当路线规划成功时候
     */
    public final void planSuccess(List<RouteData> planResultList) {
        // The same list reference, not a copy, is captured for onPlanSuccess.
        CBThreadPoolExecutor.runOnMainThread(() -> onPlanSuccess(planResultList));
    }

    public final void prePlan(boolean isRePlan) {
        CBThreadPoolExecutor.runOnMainThread(() -> onPrePlan(isRePlan));
    }

    public abstract void onPlanFailure(int errCode, String msg);

    public abstract void onPlanSuccess(List<RouteData> planResultList);

}
