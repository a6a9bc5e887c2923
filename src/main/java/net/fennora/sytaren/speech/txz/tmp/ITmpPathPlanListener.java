package net.fennora.sytaren.speech.txz.tmp;

public interface ITmpPathPlanListener {

    /**
     * Routes to choose from.
     */
    void onChoice(ITmpDataPathPlanResult result);

    /**
     * Navigation started on the only route.
     */
    void onNoChoice();

    /**
     * code and message tell why no route was planned.
     */
    void onError(int code, String message);
}
