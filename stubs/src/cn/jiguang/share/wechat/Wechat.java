// Stand-in for JShare (cn.jiguang.share): the WeChat friends platform.
package cn.jiguang.share.wechat;

public final class Wechat {
    public static final String Name = "Wechat";

    private Wechat() { }
}
