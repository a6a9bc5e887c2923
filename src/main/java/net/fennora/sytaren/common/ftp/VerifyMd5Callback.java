package net.fennora.sytaren.common.ftp;

/** Result of checking a file against its expected MD5. */
public interface VerifyMd5Callback {
    /**
     * success tells whether the file matched the expected MD5.
     */
    void onVerifyMd5Result(boolean success);
}
