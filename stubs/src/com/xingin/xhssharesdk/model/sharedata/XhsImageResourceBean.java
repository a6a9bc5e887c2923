// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk): one image of a note, by URL.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsImageResourceBean {
    public final String url;

    XhsImageResourceBean(String url) { this.url = url; }

    public static XhsImageResourceBean fromUrl(String url) { return new XhsImageResourceBean(url); }
}
