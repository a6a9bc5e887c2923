/*
 * Base of the result models: holds the integer result field, and each result class here except
 * NotifyResult extends it.
 */
package com.calrorel.camera.yizhi.result;

import java.io.Serializable;

public class BaseResult implements Serializable {

    public int result;

    @Override
    public String toString() {
        return "BaseResult{" +
                "result=" + result +
                '}';
    }
}
