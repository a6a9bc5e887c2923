package com.calrorel.gkd.bean.request;

import com.calrorel.gkd.bean.BasePageBean;
import com.calrorel.gkd.bean.UserInfoBean;

import java.util.List;

/**
 * The friend server's answer to a user search: the users found (data is null when none).
 */
public class UserSearchPagebean extends BasePageBean {

    /**
     * Gson fills this from the JSON data field and leaves it null when absent.
     */
    public List<UserInfoBean> data;
}
