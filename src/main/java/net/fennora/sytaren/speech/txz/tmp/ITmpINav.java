package net.fennora.sytaren.speech.txz.tmp;

import org.json.JSONObject;

/**
 * The navigation the TXZ engine drives: route planning, start, queries and map commands.
 */
public interface ITmpINav {

    /**
     * The listener gets onChoice, onNoChoice or onError; cancelPathPlan takes the returned task.
     */
    ITmpCancelableTask doPathPlan(ITmpDataPathPlanRequest request, ITmpPathPlanListener listener);

    void cancelPathPlan(ITmpCancelableTask task);

    void startNav(ITmpDataPathPlan path);

    boolean isNavRunning();

    /**
     * Remaining time, distance or place, by action.
     */
    ITmpDataPathPlanInfo queryPlan(int action);

    /**
     * Whether home (0) or company (1) is set.
     */
    boolean hasProfileConfig(int index);

    /**
     * index 0 is home and 1 is company, the same as in hasProfileConfig.
     */
    void updateProfileConfig(int index, JSONObject poi);

    void doAction(int action);

    /**
     * Null when the action can run, else what to say.
     */
    String getDisableReason(int action, boolean isInChat);
}
