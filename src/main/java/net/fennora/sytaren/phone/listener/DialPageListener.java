package net.fennora.sytaren.phone.listener;

/** Paging of the dialler page by the car's keys. */
public interface DialPageListener {
    /**
     * Called when the car's page-up key targets the dialler page.
     */
    void dialPageUp();

    void dialPageDown();
}
