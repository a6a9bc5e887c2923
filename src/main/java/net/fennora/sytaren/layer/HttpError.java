package net.fennora.sytaren.layer;

/** Why a server request failed: the exception and the raw answer, if any. */
public class HttpError {
    /**
     * rawResult may be null when no answer text came, and toString then prints "null".
     */
    private final Throwable cause;
    private final String rawResult;

    public HttpError(Throwable cause, String rawResult) {
        this.cause = cause;
        this.rawResult = rawResult;
    }

    public Throwable getCause() {
        return cause;
    }

    public String getRawResult() {
        return rawResult;
    }

    @Override
    public String toString() {
        return "HttpError{" + cause + ", raw=" + rawResult + "}";
    }
}
