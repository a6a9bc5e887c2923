/*
 * Holds one search answer: a status code, the keyword and a growable list of SearchAddress
 * results.
 */
package net.fennora.sytaren.navi.driver.model;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.navi.database.model.SearchAddress;

public class SearchResult {
    int code;
    String keyWord;

    /**
     * Appends to whatever list is current, so after setAddresses it grows the list the caller
     * passed in.
     */
    public void addAll(List<SearchAddress> addresses) {
        this.addresses.addAll(addresses);
    }

    List<SearchAddress> addresses = new ArrayList<>();

    public List<SearchAddress> getAddresses() {
        return addresses;
    }

    public int getCode() {
        return code;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setAddresses(List<SearchAddress> addresses) {
        this.addresses = addresses;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public String toString() {
        // The keyword is left out of this text.
        return "{" +
                "code=" + code +
                ", addresses=" + addresses +
                '}';
    }
}
