/*
 * Two-field holder whose fun tag defaults to upgrade and whose type string stays null until
 * setType; it carries no nested data.
 */
package com.galrevan.ite.ble;

public class BleNeedUpgrade {

    private String fun = "upgrade";
    private String type;

    public String getFun() {
        return fun;
    }

    public String getType() {
        return type;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public void setType(String type) {
        this.type = type;
    }
}
