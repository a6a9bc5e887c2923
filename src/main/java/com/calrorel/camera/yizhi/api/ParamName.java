/*
 * Device parameter names, sent verbatim as the param query value of ApiMethods requests; for
 * example, toggleRecord sends rec through setparamvalue with value 1 or 0. Keeping them as
 * constants stops callers from mistyping the wire names.
 */
package com.calrorel.camera.yizhi.api;

public interface ParamName {

	String switchcam = "switchcam";

	String bsd = "bsd";

	String park_record_time = "park_record_time";

	String gsrSensitivity = "gsr_sensitivity";

	String wdr = "wdr";

	String timeLapse = "time_lapse";

	/**
	 * 延时摄影参数
	 */
	String timelapse_rate = "timelapse_rate";

	String mic = "mic";

	String sd = "sd";

	String logOsd = "logo_osd";
	/**
	 * 屏幕待机
	 */
	String screenStandby = "screen_standby";

	String osd = "osd";

	String bottone = "bottone";

	/**
	 * Differs from parking_monitor below, so picking one constant or the other sends a different
	 * param name.
	 */
	String parkMonitor = "park_monitor";

	/**
	 * 停车模式是否开启
	 */
	String parking_monitor ="parking_monitor";

	String language = "language";

	/**
	 * 停车监控状态
	 */
	String parkingMode = "parking_mode";

	String speaker ="speaker";

	String recResolution = "rec_resolution";

	/**
	 * 录像时长参数
	 */
	String recDuration = "rec_split_duration";

	/**
	 * 复位相机设置
	 */
	String reset = "reset";

	/**
	 * 格式化setting
	 */
	String format = "format";
	/**
	 * 编码方式settings
	 */
	String encodec = "encodec";

	String rear_first = "rear_first";


	/**
	 * 状态灯开关
	 */
	String warn_led = "warn_led";

	/**
	 * 语音提示开关
	 */
	String warn_spk = "warn_spk";

	/**
	 * 开机、关机、按键提示音、录像提示音
	 */
	String keytone = "keytone";

	/**
	 * 录像开关
	 */
	String rec = "rec";

	/**
	 * 当前电量
	 */
	String battery = "battery";
}
