package net.fennora.sytaren.carRecorder.download;

import java.io.IOException;

/** A download answered with a non-2xx HTTP status; carries the status code. */
public class DownloadHttpException extends IOException {
    /**
     * The HTTP status, e.g. 404, so callers can tell this apart from other IOExceptions.
     */
    private final int code;

    public DownloadHttpException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
