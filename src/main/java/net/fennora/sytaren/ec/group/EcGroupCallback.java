package net.fennora.sytaren.ec.group;

/** Results of the group login / logout (code 200 = success). */
public interface EcGroupCallback {
    void loginResponseCallBack(int code, String message);

    /**
     * Named for errors: a logout that fails reports its code and message here.
     */
    void logoutResponseCallBackError(int code, String message);
}
