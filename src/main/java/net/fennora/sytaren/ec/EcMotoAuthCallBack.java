package net.fennora.sytaren.ec;

/**
 * Asked when the link needs the host's signed-in user; the host answers with EcManager.setMotoUser.
 */
public interface EcMotoAuthCallBack {
    /**
     * Nothing comes back from here; the host answers later through EcManager.setMotoUser.
     */
    void showLogin();
}
