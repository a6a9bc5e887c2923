package net.fennora.sytaren.common.httpapi.response;

/**
 * One type of traffic info of an update reply.
 */
public class TrafficInfoTypeItem {
}
