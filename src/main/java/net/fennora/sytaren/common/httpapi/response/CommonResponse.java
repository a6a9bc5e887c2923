package net.fennora.sytaren.common.httpapi.response;

/**
 * Reply that carries no data beyond success or failure.
 */
public class CommonResponse extends BaseResponse {
}
