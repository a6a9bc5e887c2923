/*
 * Labels a list of alternative routes for a route picker, picks which extra figures every route
 * card shows, and supplies a one-second tick stream for a countdown. executeMultipleRoutes edits
 * the given RouteData objects in place and returns the same list, always flagging the first route
 * as recommended. For car types other than MOTO and BICYCLE, four preference flags choose the
 * first route's label and later routes get numbered plan labels.
 */
package net.fennora.sytaren.navi.driver.model;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.state.CarType;
import net.fennora.sytaren.speech.utils.SpeechUtils;

public class RouteSelectDriverModel {
    /**
     * Emits 0, 1, 2 and so on once per second, timed on the io scheduler and delivered on the
     * Android main thread; it never completes, so the subscriber must dispose it to stop counting.
     */
    public Observable<Long> getCountDown() {
        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * routes must be non-empty, and for car types other than MOTO and BICYCLE prefers needs four
     * non-null entries, since each is unboxed: avoid congestion, avoid highway, avoid tolls,
     * highway first.
     */
    public static List<RouteData> executeMultipleRoutes(List<RouteData> routes, List<Boolean> prefers) {
        routes.get(0).setRecommend(true);
        if (NaviDataManager.setting().getCurrentCarType() != CarType.MOTO &&
                NaviDataManager.setting().getCurrentCarType() != CarType.BICYCLE) {
            Boolean avoidCongestion = prefers.get(0);
            Boolean avoidHighway = prefers.get(1);
            Boolean avoidTollroad = prefers.get(2);
            Boolean priorityHighway = prefers.get(3);

            // The first true flag in that order wins, and its own label is used only if no later
            // flag is also true: [true, false, false, false] gives 躲避拥堵, while [true, true, false,
            // false] gives 推荐路线.
            if (avoidCongestion) {
                if (!avoidHighway && !avoidTollroad && !priorityHighway) {
                    routes.get(0).setStrategyText("躲避拥堵");
                } else {
                    routes.get(0).setStrategyText("推荐路线");
                }
                // The second route gets 方案 plus the SpeechUtils text for 2, the third for 3, and
                // so on.
                for (int index = 1, size = routes.size(); index < size; index++) {
                    routes.get(index).setStrategyText("方案" + SpeechUtils.getStringFromInt(index + 1));
                }
            } else if (avoidHighway) {
                if (!avoidTollroad && !priorityHighway) {
                    routes.get(0).setStrategyText("不走高速");
                } else {
                    routes.get(0).setStrategyText("推荐路线");
                }
                for (int index = 1, size = routes.size(); index < size; index++) {
                    routes.get(index).setStrategyText("方案" + SpeechUtils.getStringFromInt(index + 1));
                }
            } else if (avoidTollroad) {
                if (!priorityHighway) {
                    routes.get(0).setStrategyText("避免收费");
                } else {
                    routes.get(0).setStrategyText("推荐路线");
                }
                for (int index = 1, size = routes.size(); index < size; index++) {
                    routes.get(index).setStrategyText("方案" + SpeechUtils.getStringFromInt(index + 1));
                }
            } else if (priorityHighway) {
                routes.get(0).setStrategyText("高速优先");
                for (int index = 1, size = routes.size(); index < size; index++) {
                    routes.get(index).setStrategyText("方案" + SpeechUtils.getStringFromInt(index + 1));
                }
            } else {
                for (int index = 0, size = routes.size(); index < size; index++) {
                    if (index == 0) {
                        routes.get(0).setStrategyText("推荐路线");
                    } else {
                        routes.get(index).setStrategyText("方案" + SpeechUtils.getStringFromInt(index + 1));
                    }
                }
            }
        }
        boolean needShowTrafficLight = false;
        boolean needShowTollFee = false;
        for (RouteData route : routes) {
            // Once true the flag stays true, so it ends true if any route's total distance is
            // below 100000; the toll flag likewise ends true if any route has a toll cost above
            // zero.
            if (needShowTrafficLight || route.getAllDistance() < 100000) {
                needShowTrafficLight = true;
            } else {
                needShowTrafficLight = false;
            }

            if (needShowTollFee || route.getTollCost() > 0) {
                needShowTollFee = true;
            } else {
                needShowTollFee = false;
            }
        }
        // Both flags go to every route alike, so one short or tolled route turns the figure on for
        // all cards.
        for (RouteData route : routes) {
            route.setShowTrafficLightCount(needShowTrafficLight);
            route.setShowTollCost(needShowTollFee);
        }
        return routes;
    }
}
