// Stand-in for the wandersnail classic-Bluetooth library (cn.wandersnail.bluetooth), see BTManager: called members only.
package cn.wandersnail.bluetooth;

public interface ConnectCallback {
    void onSuccess();

    void onFail(String errMsg, Throwable e);
}
