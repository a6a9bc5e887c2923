package net.fennora.sytaren.common.httpapi.request;

/**
 * Request of the car brand list; it carries no fields.
 */
public class CarBrandRequest extends BaseRequest {
}
