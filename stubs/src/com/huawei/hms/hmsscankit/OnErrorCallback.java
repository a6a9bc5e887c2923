// Stand-in for Huawei ScanKit (com.huawei.hms): the scanner failed.
package com.huawei.hms.hmsscankit;

public interface OnErrorCallback {
    void onError(int errorCode);
}
