package net.fennora.sytaren.common.inter;

import java.util.List;
import java.util.Map;

/** Answers of the navigation searches started by speech, by request id. */
public interface NaviActionListener {
    /** A destination was found: {@code latLng} is {latitude, longitude}. */
    void naviSuccessAction(String requestId, int orderId, String name, double[] latLng);

    /** Search results, one map of fields per place. */
    void naviSuccess(String requestId, List<Map<String, String>> result);

    /** The search failed with the given code. */
    void naviFail(String requestId, int code);
}
