package net.fennora.sytaren.speech.inter;

/**
 * Marks the helpers that read the iFlytek understanding (service, focus, operation) of a result.
 */
public interface XFServiceUnderstanding {
}
