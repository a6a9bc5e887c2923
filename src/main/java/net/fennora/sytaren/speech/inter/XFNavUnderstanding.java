package net.fennora.sytaren.speech.inter;

/**
 * Marks the parsers of navigation commands in the iFlytek understanding of a result.
 */
public interface XFNavUnderstanding {
}
