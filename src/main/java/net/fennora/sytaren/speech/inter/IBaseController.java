package net.fennora.sytaren.speech.inter;

import net.fennora.sytaren.speech.IProcessInterceptor;

/**
 * A page or skill that can take a wake-up word (MVW) or a recognised command while it is on top.
 */
public interface IBaseController {

    /**
     * @param text        the recognised word
     * @param interceptor the command's interceptor, may be null
     * @return true when this controller handled the word
     */
    boolean mvwSuccess(String text, IProcessInterceptor interceptor);

    /**
     * Name used in the voice statistics.
     */
    String getStatFriendlyName();
}
