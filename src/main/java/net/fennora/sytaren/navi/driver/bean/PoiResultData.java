package net.fennora.sytaren.navi.driver.bean;

import java.util.List;

import net.fennora.sytaren.navi.database.model.SearchAddress;

/**
 * Result of a place search: the AMap result code (1000 is success) and the places.
 */
public class PoiResultData {
    /**
     * Both fields are unset by default: the code is 0, not 1000, and the address list is null.
     */
    private int code;
    private List<SearchAddress> addresses;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<SearchAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<SearchAddress> addresses) {
        this.addresses = addresses;
    }
}
