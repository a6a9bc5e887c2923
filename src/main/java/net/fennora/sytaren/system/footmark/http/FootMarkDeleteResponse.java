package net.fennora.sytaren.system.footmark.http;

import net.fennora.sytaren.common.httpapi.response.BaseResponse;

/**
 * Reply of a footmark deletion; it carries no data.
 */
public class FootMarkDeleteResponse extends BaseResponse {
}
