package net.fennora.sytaren.phone.listener;

import java.util.List;

import net.fennora.sytaren.phone.model.CustomContact;

/** Result of picking the contacts that match a number. */
public interface LoadSelectContactsListener {
    /**
     * Called with the contacts whose number matched the requested number.
     */
    void loadSelectContactsSuccess(List<CustomContact> contacts);

    void loadSelectContactsFail();
}
