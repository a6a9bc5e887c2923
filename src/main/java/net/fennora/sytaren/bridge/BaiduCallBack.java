package net.fennora.sytaren.bridge;

/** Result of waiting for the Baidu location's city code. */
public interface BaiduCallBack {
    /**
     * There are two separate flags, so callers check each one rather than treating one as the
     * other's negation.
     */
    boolean isSuccess();

    boolean isError();
}
