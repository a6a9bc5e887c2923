package net.fennora.sytaren.system.view.sub_inter;

import net.fennora.sytaren.common.httpapi.request.BindThirdRequest;

/**
 * Confirms rebinding a third-party account that the server reports as bound elsewhere.
 */
public interface IUnBindThirdView {
    /** The server code that opened this screen (3004, 3005 or 3011: the account is bound elsewhere). */
    Integer getCode();

    /** The bind request to send again when the user confirms the overwrite. */
    BindThirdRequest getBindThirdRequest();

    void close();
}
