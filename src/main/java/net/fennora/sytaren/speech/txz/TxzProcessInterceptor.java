/*
 * Wraps another IProcessInterceptor and pairs it with a TXZ display object and a dialog flag, both
 * fixed at construction. Callback and intercept-state queries go to the wrapped interceptor. When
 * it is null, they are logged and the state reads false. Score and type are constant.
 */
package net.fennora.sytaren.speech.txz;

import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.utils.L;

/**
 * 自定义的拦截处理
 */
public class TxzProcessInterceptor implements IProcessInterceptor {

    private final IProcessInterceptor interceptor;
    private final TxzShowingObject object;
    /**
     * Returned by isInDialog and set only by the constructor.
     */
    private boolean QA;

    public TxzProcessInterceptor(TxzShowingObject object, boolean QA, IProcessInterceptor interceptor) {
        this.object = object;
        this.QA = QA;
        this.interceptor = interceptor;
    }

    @Override
    public void callBackInterceptor(String hitMsg, boolean logged, Runnable runnable) {
        // With no wrapped interceptor, the runnable is not run and only an error is logged.
        if (interceptor != null) {
            interceptor.callBackInterceptor(hitMsg, logged, runnable);
        } else {
            L.e("TxzProcessInterceptor", "callBackInterceptor interceptor = null");
        }
    }

    @Override
    public boolean getInterceptState() {
        if (interceptor != null) {
            return interceptor.getInterceptState();
        } else {
            L.e("TxzProcessInterceptor", "getInterceptState interceptor = null");
        }
        return false;
    }

    @Override
    public TxzShowingObject getObject() {
        return object;
    }

    @Override
    public boolean isInDialog() {
        return QA;
    }

    @Override
    public int getScore() {
        // Always 0, and setType has no effect, so getType also stays 0.
        return 0;
    }

    @Override
    public void setType(int type) {

    }

    @Override
    public int getType() {
        return 0;
    }

}
