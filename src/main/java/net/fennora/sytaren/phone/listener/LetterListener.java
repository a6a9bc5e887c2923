package net.fennora.sytaren.phone.listener;

/** The letter index of the contacts: a letter was picked, or back was pressed. */
public interface LetterListener {
    /**
     * letter is the index letter that was picked, as shown on the index.
     */
    void searchLetter(String letter);

    void onClickBack();
}
