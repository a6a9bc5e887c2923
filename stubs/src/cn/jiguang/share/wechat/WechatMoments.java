// Stand-in for JShare (cn.jiguang.share): the WeChat Moments platform.
package cn.jiguang.share.wechat;

public final class WechatMoments {
    public static final String Name = "WechatMoments";

    private WechatMoments() { }
}
