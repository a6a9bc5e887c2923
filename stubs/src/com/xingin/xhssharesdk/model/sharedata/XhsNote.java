// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk): a note to share (text, images or a video).
package com.xingin.xhssharesdk.model.sharedata;

public class XhsNote {
    private String title, content;
    private XhsImageInfo imageInfo;
    private XhsVideoInfo videoInfo;

    public XhsNote setTitle(String title) { this.title = title; return this; }
    public XhsNote setContent(String content) { this.content = content; return this; }
    public XhsNote setImageInfo(XhsImageInfo info) { this.imageInfo = info; return this; }
    public XhsNote setVideoInfo(XhsVideoInfo info) { this.videoInfo = info; return this; }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public XhsImageInfo getImageInfo() { return imageInfo; }
    public XhsVideoInfo getVideoInfo() { return videoInfo; }
}
