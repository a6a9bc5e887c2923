package net.fennora.sytaren.speech.txz.tmp;

/**
 * The messaging app, for voice replies. The app registers none.
 */
public interface ITmpIWechat {
}
