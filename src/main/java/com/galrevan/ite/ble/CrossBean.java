/*
 * Holder whose five text fields are all supplied at construction, while the byte array payload is
 * attached afterwards through setData. Width and height are strings, so any numeric use needs
 * parsing by the caller.
 */
package com.galrevan.ite.ble;

public class CrossBean {
    private String fun;
    private String type;
    private String width;
    private String height;
    private String picType;
    /**
     * Not set by the constructor, so it is null until setData; the array is stored and returned by
     * reference, so later writes to it change this bean's payload.
     */
    private byte[] data;

    /**
     * Arguments are stored as passed, nulls included, with no check that width and height are
     * numeric.
     */
    public CrossBean(String fun, String type, String width, String height, String picType) {
        this.fun = fun;
        this.type = type;
        this.width = width;
        this.height = height;
        this.picType = picType;
    }

    public byte[] getData() {
        return data;
    }

    public String getFun() {
        return fun;
    }

    public String getHeight() {
        return height;
    }

    public String getPicType() {
        return picType;
    }

    public String getType() {
        return type;
    }

    public String getWidth() {
        return width;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
