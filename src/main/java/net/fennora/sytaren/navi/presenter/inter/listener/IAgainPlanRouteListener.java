/*
 * Base callback for route re-planning: the final methods againPlanFailure, againPlanSuccess and
 * prePlan each pass the event to CBThreadPoolExecutor.runOnMainThread with the matching on-hook.
 * Subclasses implement onAgainPlanFailure and onAgainPlanSuccess and may override onPrePlan, which
 * is empty by default.
 */
package net.fennora.sytaren.navi.presenter.inter.listener;

import net.fennora.sytaren.CBThreadPoolExecutor;

public abstract class IAgainPlanRouteListener {

    public void onPrePlan() {
    }

    /**
     * 重新规划失败
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    public final void againPlanFailure(int errorCode ,String msg){
        CBThreadPoolExecutor.runOnMainThread(() -> onAgainPlanFailure(errorCode,msg));
    }

    /**
     * 重新规划成功
     */
    public final void againPlanSuccess(){
        CBThreadPoolExecutor.runOnMainThread(this::onAgainPlanSuccess);
    }

    /**
     * 预规划
     */
    public final void prePlan(){
        CBThreadPoolExecutor.runOnMainThread(this::onPrePlan);
    }


    /**
     * 重新规划失败
     * @param errorCode 错误码
     * @param msg 错误信息
     */
    public abstract void onAgainPlanFailure(int errorCode , String msg);


    /**
     * 重新规划成功
     */
    public abstract void onAgainPlanSuccess();

}
