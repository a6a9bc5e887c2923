/*
 * Holds one byUserId int. No serialVersionUID is declared, so one is computed.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class RequestUserParam implements Serializable {


    public int byUserId;
}
