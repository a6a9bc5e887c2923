/*
 * Response whose data field carries a list of TireInfoBean entries alongside ret and message.
 */
package com.calrorel.gkd.bean;

import java.util.List;

public class DeleteTireBean extends BasePageBean {

    private static final long serialVersionUID = 1L;

    public List<TireInfoBean> data;
}
