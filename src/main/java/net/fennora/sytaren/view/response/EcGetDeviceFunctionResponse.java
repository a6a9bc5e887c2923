/*
 * Extends BaseResponse with a list of EcGetDeviceFunctionModel entries, exposed through
 * getFunction_list and setFunction_list. toString prints the list under the label
 * GetDeviceFunctionResponse.
 */
package net.fennora.sytaren.view.response;

import java.util.List;

import net.fennora.sytaren.common.httpapi.response.BaseResponse;
import net.fennora.sytaren.view.model.EcGetDeviceFunctionModel;

public class EcGetDeviceFunctionResponse extends BaseResponse {
    private List<EcGetDeviceFunctionModel> functionList;

    public List<EcGetDeviceFunctionModel> getFunction_list() {
        return functionList;
    }

    public void setFunction_list(List<EcGetDeviceFunctionModel> functionList) {
        // Keeps the caller's list reference, so getFunction_list returns null until this has been
        // called.
        this.functionList = functionList;
    }

    @Override
    public String toString() {
        return "GetDeviceFunctionResponse{" +
                "function_list=" + functionList +
                '}';
    }
}
