package navi;

/**
 * The screen that shows the results of RouteCalcHolder's route calculation (RoutechooseActivity).
 */
public interface RouteNaviCallback {
}
