package net.fennora.sytaren.phone.listener;

import java.util.List;

import net.fennora.sytaren.phone.model.CustomContact;

/** Result of loading (or searching) the contacts. */
public interface LoadCustomContactsListener {
    /**
     * The list can be null or empty; PhoneContactsView handles both cases.
     */
    void loadContactsSuccess(List<CustomContact> contactsList);

    void loadContactsFail();
}
