// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk): options given to registerApp.
package com.xingin.xhssharesdk.model.config;

public class XhsShareGlobalConfig {
    public boolean enableLog, clearCacheWhenShareComplete;

    public XhsShareGlobalConfig setEnableLog(boolean enable) { enableLog = enable; return this; }
    public XhsShareGlobalConfig setClearCacheWhenShareComplete(boolean clear) { clearCacheWhenShareComplete = clear; return this; }
}
