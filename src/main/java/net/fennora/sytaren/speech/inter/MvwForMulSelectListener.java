package net.fennora.sytaren.speech.inter;

import net.fennora.sytaren.speech.presenter.VoiceSlaver;

/**
 * A skill that shows a choice list: saying one of its choice words while it speaks picks the
 * entry at that word's position.
 */
public interface MvwForMulSelectListener {

    /**
     * The choice words, in list order, or null when no list is shown.
     */
    String[] getMulSelectArray();

    /**
     * index is the position of the heard word in the array from getMulSelectArray().
     */
    VoiceSlaver.ProcessResult onMulSelect(int index);

    String getStatFriendlyName();
}
