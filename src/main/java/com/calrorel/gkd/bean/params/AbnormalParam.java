/*
 * Wraps a list of AbnormalInfoBean entries in a single public data field.
 */
package com.calrorel.gkd.bean.params;

import com.calrorel.gkd.bean.AbnormalInfoBean;

import java.util.List;

public class AbnormalParam {


    public List<AbnormalInfoBean> data;

    public AbnormalParam() {
    }
}
