package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

import net.fennora.sytaren.common.httpapi.model.AcquireRightModel;

/**
 * <p>
 * Title: AcquireRightResponse
 * </p>
 * <p>
 * Description: acquire third account right response
 *
 *
 */

public class AcquireRightResponse extends BaseResponse {

    /**
     * Public and set directly by deserialization; null when the response has no function_list.
     */
    public List<AcquireRightModel> function_list;

    @Override
    public String toString() {
        return "AcquireRightResponse{" +
                "function_list=" + function_list +
                '}';
    }

}
