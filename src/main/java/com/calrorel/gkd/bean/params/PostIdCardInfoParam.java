/*
 * Carries a person's name, identity card number, and bank card number and type as four strings.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class PostIdCardInfoParam implements Serializable {


    private static final long serialVersionUID = 4140071751964328421L;
    /**
     * 姓名
     */
    public String the_name;
    /**
     * 身份证号
     */
    public String identity_card;
    /**
     * 银行卡号
     */
    public String bank_card_number;
    /**
     * 银行卡类型
     */
    public String bank_card_type;
}
