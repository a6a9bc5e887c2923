package net.fennora.sytaren.speech.txz.tmp;

/**
 * Callback handed to ITmpINLUInterceptor.process for a command the app took.
 */
public interface ITmpINLUInterceptorListener {

    /**
     * The engine speaks content, keeps the dialog open when openDialog is set, then runs
     * afterRunnable.
     */
    void onIntercept(String content, boolean openDialog, Runnable afterRunnable);
}
