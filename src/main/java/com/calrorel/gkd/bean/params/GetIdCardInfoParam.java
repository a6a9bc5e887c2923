/*
 * Declares no fields, so an instance carries only its type and serialization version.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class GetIdCardInfoParam implements Serializable {
    private static final long serialVersionUID = 2214335665441076502L;

}
