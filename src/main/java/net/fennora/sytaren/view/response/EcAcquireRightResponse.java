/*
 * Extends BaseResponse with a list of EcAcquireRightModel entries. The accessors are named
 * getRight_list and setRight_list, while toString labels the list function_list.
 */
package net.fennora.sytaren.view.response;

import java.util.List;

import net.fennora.sytaren.common.httpapi.response.BaseResponse;
import net.fennora.sytaren.view.model.EcAcquireRightModel;

/**
 * 获取设备功能权限
 */

public class EcAcquireRightResponse extends BaseResponse {
    private List<EcAcquireRightModel> rightList;

    public List<EcAcquireRightModel> getRight_list() {
        return rightList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getRight_list.
     */
    public void setRight_list(List<EcAcquireRightModel> functionList) {
        this.rightList = functionList;
    }

    @Override
    public String toString() {
        return "EcAcquireRightResponse{" +
                "function_list=" + rightList +
                '}';
    }
}
