package net.fennora.sytaren.common.httpapi.response;

/**
 * The car brands; the raw reply is what the callers cache.
 */
public class CarBrandResponse {
}
