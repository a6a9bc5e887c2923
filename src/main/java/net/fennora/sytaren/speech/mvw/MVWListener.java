package net.fennora.sytaren.speech.mvw;

import java.util.List;

import net.fennora.sytaren.speech.inter.IBaseController;

/**
 * A page that offers its own wake-up words (MVW) while it is shown.
 */
public interface MVWListener extends IBaseController {

    /**
     * The page's words, or null to keep the global words only.
     */
    List<String> getMvwWords();
}
