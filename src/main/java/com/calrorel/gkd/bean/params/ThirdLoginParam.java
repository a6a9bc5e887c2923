/*
 * Carries a third-party login uid and nickname, plus the app package and language code.
 */
package com.calrorel.gkd.bean.params;

public class ThirdLoginParam {

    /**
     * 第三方登录唯一标识
     */
    public String uid;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 所属车机APP
     */
    public String packageName;
    /**
     * 语言标识
     */
    public String languageCode;

}
