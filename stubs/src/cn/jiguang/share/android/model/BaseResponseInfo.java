// Stand-in for JShare (cn.jiguang.share): what a platform answered, as received.
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
    private final String originData;

    public BaseResponseInfo(String originData) { this.originData = originData; }

    public String getOriginData() { return originData; }
}
