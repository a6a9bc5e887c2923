/*
 * Static front end to a full-link log manager and an event reporter. init reads five logging
 * switches from preferences, configures the manager, starts the native logger, and stores the
 * context and device log tag that later calls use. Log methods wrap text as JSON with a single
 * content field and add it as an info or debug entry. Info entries also go to an optional app
 * callback. Every method except destroy swallows throwables.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.col._3nsl.PreferenceUtil;
import com.amap.api.col._3nsl.PoiUtils;
import com.amap.api.col._3nsl.DeviceInfoUtil;
import com.amap.api.col._3nsl.LogEntry;
import com.amap.api.col._3nsl.FullLinkLogManager;
import com.amap.api.col._3nsl.EventRecord;
import com.amap.api.col._3nsl.EventReporter;
import com.amap.api.navi.AMapNavi;
import com.autonavi.amap.navicore.AMapNaviLogger;

import org.json.JSONObject;

public final class NaviLogger {
  /**
   * Entries logged before init carry this initial tag.
   */
  private static String logTag = "";
  
  /**
   * Null until init; reportEvent passes it to the event record and the reporter.
   */
  private static Context appContext = null;
  
  /**
   * Holds the last forced-upload setting from init or configure, and flushLogs reads it.
   */
  private static boolean forcedUpload = false;
  
  /**
   * Preference defaults are: logging on, mobile upload off, debug write on, debug upload off,
   * forced upload off. If a step throws, the steps after it, such as native init or setting the
   * tag, are skipped.
   */
  public static void init(Context context) {
    try {
      appContext = context;
      boolean logEnabled = PreferenceUtil.getBoolean(context, "full_link_log_able", true);
      boolean mobileUpload = PreferenceUtil.getBoolean(context, "full_link_log_mobile", false);
      boolean debugWrite = PreferenceUtil.getBoolean(context, "full_link_log_debug_write", true);
      boolean debugUpload = PreferenceUtil.getBoolean(context, "full_link_log_debug_upload", false);
      FullLinkLogManager.getInstance(PoiUtils.getSdkInfo()).init(context, logEnabled, mobileUpload, debugWrite, debugUpload);
      forcedUpload = PreferenceUtil.getBoolean(context, "full_link_log_forced_upload", false);
      FullLinkLogManager.getInstance(PoiUtils.getSdkInfo()).setForcedUpload(forcedUpload);
      AMapNaviLogger.nativeInit();
      logTag = DeviceInfoUtil.getLogTag(context);
      return;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return;
    } 
  }
  
  public static void destroy() {
    AMapNaviLogger.destroy();
  }
  
  /**
   * Adds an info entry and also hands the same JSON text, stamped with the current time in
   * milliseconds, to the app callback when one is registered.
   */
  public static void logMessage(String content) {
    try {
      JSONObject json = new JSONObject();
      json.put("content", content);
      FullLinkLogManager.getInstance(PoiUtils.getSdkInfo()).addLog(LogEntry.createInfo(logTag, json.toString()));
      if (AMapNavi.getFullLinkLogCallback() != null)
        AMapNavi.getFullLinkLogCallback().onLogCallback(json.toString(), System.currentTimeMillis()); 
      return;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return;
    } 
  }
  
  /**
   * Adds a debug entry only; unlike logMessage it does not notify the app callback.
   */
  public static void writeLog(String content) {
    try {
      JSONObject json = new JSONObject();
      json.put("content", content);
      FullLinkLogManager.getInstance(PoiUtils.getSdkInfo()).addLog(LogEntry.createDebug(logTag, json.toString()));
      return;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return;
    } 
  }
  
  public static void reportEvent(String eventType, String content) {
    try {
      EventRecord record = new EventRecord(appContext, "navi", "10.0.923", eventType);
      record.setContent(content);
      EventReporter.report(record, appContext);
      return;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return;
    } 
  }
  
  /**
   * Applies new switches to the manager at runtime and updates the stored forced flag, passing
   * null as the manager's fifth argument.
   */
  public static void configure(boolean logEnabled, boolean mobileUpload, boolean debugWrite, boolean debugUpload, boolean forced) {
    try {
      forcedUpload = forced;
      FullLinkLogManager.getInstance(PoiUtils.getSdkInfo()).updateConfig(logEnabled, mobileUpload, debugWrite, debugUpload, null);
      FullLinkLogManager.getInstance(PoiUtils.getSdkInfo()).setForcedUpload(forced);
      return;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return;
    } 
  }
  
  /**
   * Prefixes the module and native thread id, so module "route" on thread 12 with message "ok"
   * logs "[LM:route][LT:12]ok".
   */
  public static void logWithTag(String module, String message) {
    try {
      String content = "[LM:" + module + "][LT:" + AMapNaviLogger.getTreadId() + "]" + message;
      JSONObject json = new JSONObject();
      json.put("content", content);
      FullLinkLogManager.getInstance(PoiUtils.getSdkInfo()).addLog(LogEntry.createInfo(logTag, json.toString()));
      if (AMapNavi.getFullLinkLogCallback() != null)
        AMapNavi.getFullLinkLogCallback().onLogCallback(json.toString(), System.currentTimeMillis()); 
      return;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return;
    } 
  }
  
  /**
   * Flushes the native logger, then the manager. When forced upload is set it re-asserts forced
   * mode instead of calling upload; otherwise it requests an upload.
   */
  public static void flushLogs() {
    try {
      AMapNaviLogger.flush();
      FullLinkLogManager.getInstance(PoiUtils.getSdkInfo()).flush();
      if (forcedUpload) {
        FullLinkLogManager.getInstance(PoiUtils.getSdkInfo()).setForcedUpload(true);
        return;
      } 
      FullLinkLogManager.getInstance(PoiUtils.getSdkInfo()).upload();
      return;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return;
    } 
  }
}
