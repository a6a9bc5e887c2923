/*
 * Setter reply model: the result code plus a string info, and its toString is what the record
 * request in the preview handler logs.
 */
package com.calrorel.camera.yizhi.result;

public class SetResult extends BaseResult {

    public String info;

    @Override
    public String toString() {
        return "SetResult{" +
                "info='" + info + '\'' +
                ", result=" + result +
                '}';
    }
}
