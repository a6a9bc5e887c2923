/*
 * Wraps a list of SingleInfoBean entries in one data field. It is serializable with a fixed
 * version id.
 */
package com.calrorel.gkd.bean.params;

import com.calrorel.gkd.bean.SingleInfoBean;

import java.io.Serializable;
import java.util.List;

public class RecordSingleParam implements Serializable {


    private static final long serialVersionUID = 2340208783775711025L;

    public List<SingleInfoBean> data;

}
