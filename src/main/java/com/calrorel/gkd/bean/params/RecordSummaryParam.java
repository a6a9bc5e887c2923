/*
 * Wraps a list of SummaryInfoBean entries in a single data field.
 */
package com.calrorel.gkd.bean.params;

import com.calrorel.gkd.bean.SummaryInfoBean;

import java.util.List;

public class RecordSummaryParam {


    public List<SummaryInfoBean> data;

}
