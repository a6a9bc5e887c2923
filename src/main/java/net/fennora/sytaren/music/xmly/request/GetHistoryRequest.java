package net.fennora.sytaren.music.xmly.request;

/**
 * What the user played last, track by track.
 */
public class GetHistoryRequest extends XMLYRequest {
    /**
     * There are no parameters beyond the app's credentials and the signature.
     */
    @Override
    public String file() {
        return "play_history/get_history";
    }
}
