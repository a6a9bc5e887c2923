package net.fennora.sytaren.common.httpapi.response;

/**
 * The car collections of an update reply.
 */
public class CarCollections {
}
