/*
 * Two-field holder whose fun tag defaults to switch and whose type string stays null until setType
 * is called.
 */
package com.galrevan.ite.ble;

public class BleSwitchBean {

    private String fun = "switch";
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
