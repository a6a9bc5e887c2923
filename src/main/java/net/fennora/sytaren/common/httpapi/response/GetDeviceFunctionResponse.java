/*
 * Response exposing a public, directly assigned list of device-function models; toString prints
 * the list.
 */
package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

import net.fennora.sytaren.common.httpapi.model.GetDeviceFunctionModel;

public class GetDeviceFunctionResponse extends BaseResponse {
    public List<GetDeviceFunctionModel> function_list;

    @Override
    public String toString() {
        return "GetDeviceFunctionResponse{" +
                "function_list=" + function_list +
                '}';
    }
}
