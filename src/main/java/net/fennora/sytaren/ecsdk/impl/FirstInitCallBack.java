/*
 * Turns the EcInitCallback success and error pair into abstract success, failure and timeout
 * hooks; onFirstShowLoading is declared but not called here.
 */
package net.fennora.sytaren.ecsdk.impl;

import net.fennora.sytaren.ecsdk.inter.EcInitCallback;

@Deprecated
public abstract class FirstInitCallBack implements EcInitCallback {
    public abstract void onFirstShowLoading();

    @Override
    public void onSuccess() {
        onInitSuccess();
    }

    @Override
    public void onError(int code, String msg) {
        // Code -100 counts as a timeout; any other code is a plain init failure.
        if (code == -100) {
            onTimeOut();
        } else {
            onInitFail();
        }
    }

    public abstract void onInitSuccess();

    public abstract void onInitFail();

    public abstract void onTimeOut();
}
