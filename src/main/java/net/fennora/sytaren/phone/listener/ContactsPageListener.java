package net.fennora.sytaren.phone.listener;

/** Paging of the contacts page by the car's keys. */
public interface ContactsPageListener {
    /**
     * Called when the car's page-up key targets the contacts page.
     */
    void contactsPageUp();

    void contactsPageDown();
}
