package net.fennora.sytaren.phone.model;

/** A row of the indexed contact list: a letter header (no contact) or a contact under its letter. */
public class LetterCustomContact {
    private String letter;
    /**
     * Null on a header row, which carries only the letter.
     */
    private CustomContact customContact;

    public String getLetter() { return letter; }
    public void setLetter(String letter) { this.letter = letter; }
    public CustomContact getCustomContact() { return customContact; }
    public void setCustomContact(CustomContact customContact) { this.customContact = customContact; }
}
