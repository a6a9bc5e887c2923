/*
 * Collects contacts returned by a call search in a mutable list. addContact appends to whatever
 * list is current at the time, including one given to setContact or the constructor.
 */
package net.fennora.sytaren.speech.txz.tmp;

import java.util.ArrayList;

public class ITmpDataCallSearchResult {
    private ArrayList<ITmpContact> contacts = new ArrayList<>();

    public void addContact(ITmpContact contact) {
        this.contacts.add(contact);
    }

    public ArrayList<ITmpContact> getContact() {
        return contacts;
    }

    public void setContact(ArrayList<ITmpContact> contacts) {
        this.contacts = contacts;
    }

    public ITmpDataCallSearchResult(ArrayList<ITmpContact> contact) {
        this.contacts = contact;
    }

    public ITmpDataCallSearchResult() {
    }

}
