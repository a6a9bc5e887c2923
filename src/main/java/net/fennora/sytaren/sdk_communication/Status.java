package net.fennora.sytaren.sdk_communication;

/**
 * Result of reading one frame from a PXC socket (CmdBaseHead.read).
 */
public enum Status {
    /**
     * A whole frame, header and payload, was read.
     */
    OK,
    /**
     * The read timed out before a header arrived.
     */
    TimeOut,
    /**
     * The 16-byte header could not be read (stream closed or broken).
     */
    ReadHeadError,
    /**
     * The header's magic is not cmd XOR length: the stream is out of step.
     */
    MagicError,
    /**
     * The header's length is below the header size.
     */
    LengthError,
    /**
     * The payload could not be read completely.
     */
    ReadDataError
}
