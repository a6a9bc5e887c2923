/*
 * Two no-argument callbacks that OptimalRouteManager implements to switch engine start-point and
 * mpid parameters.
 */
package com.amap.api.navi.core;

/**
 * 路线状态汇报者
 */
public interface RouteStatusReporter {

    void reportStartPointLink();

    void reportRouteMpid();
}
