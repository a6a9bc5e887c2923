/*
 * Holds one phone number string. It declares no serialVersionUID, so the JVM computes one from the
 * class structure.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class PhoneCodeParam implements Serializable {
    public String phone;

}
