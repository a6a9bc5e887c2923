/*
 * Response type for the "hud" call; it adds nothing to BaseResponse.
 */
package net.fennora.sytaren.ble.httpapi.response;

import net.fennora.sytaren.common.httpapi.response.BaseResponse;

public class HudResponse extends BaseResponse {

}
