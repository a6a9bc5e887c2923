// Stand-in for AMap navi (com.amap.api.navi.model): the situation (congestion) of one stretch of
// the route, which newer navi SDKs report; the served SDK never reports it.
package com.amap.api.navi.model;

public class AMapNaviPathSituationInfo {
}
