package net.fennora.sytaren.common.entity;

/**
 * The rider the host app signs in to the vehicle link with (EcManager.setMotoUser): the user id
 * (the app passes the login mobile) and the nickname, which the AMap licence binding reports.
 */
public class EcMotoAuthUser {
    /**
     * Both fields are fixed at construction, and null is stored as given without a check.
     */
    private final String userId;
    private final String nickName;

    public EcMotoAuthUser(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
}
