package net.fennora.sytaren.music.xmly.request;

/**
 * Albums the user bought.
 */
public class GetBoughtRequest extends XMLYRequest {
    /**
     * There are no parameters beyond the app's credentials and the signature.
     */
    @Override
    public String file() {
        return "open_pay/bought_albums";
    }
}
