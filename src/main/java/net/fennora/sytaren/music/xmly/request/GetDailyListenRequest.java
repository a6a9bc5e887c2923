package net.fennora.sytaren.music.xmly.request;

/**
 * The daily listen list (tracks picked for today).
 */
public class GetDailyListenRequest extends XMLYRequest {
    /**
     * There are no parameters beyond the app's credentials and the signature.
     */
    @Override
    public String file() {
        return "operation/one_key_listen";
    }
}
