/*
 * Serializable wrapper around a single integer success_num.
 */
package com.calrorel.gkd.bean;

import java.io.Serializable;

public class SucessNumBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int success_num;
}
