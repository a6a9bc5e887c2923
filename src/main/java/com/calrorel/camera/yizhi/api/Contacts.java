package com.calrorel.camera.yizhi.api;

import com.calrorel.gkdnavi.utils.WifiUtil;

/**
 * All endpoints are built once from the camera address ({@link WifiUtil#getCameraIp()}, the
 * "dashcam.host" setting or the Wi-Fi gateway); changing baseIp moves every URL.
 */
public interface Contacts {

	String baseIp = WifiUtil.getInstance().getCameraIp();

	String baseUrl = "http://" + baseIp;

	String deviceInfo = baseUrl + "/app/getdeviceattr";

	String productInfo = baseUrl + "/app/getproductinfo";

	/**
	 * 开启录像
	 *
	 */
	String enterrecorder = baseUrl + "/app/enterrecorder";

	/**
	 * 关闭录像
	 *
	 */
	String exitrecorder = baseUrl + "/app/exitrecorder";

	String getCameraFun = baseUrl + "/app/camerafunc";

	String mediaInfo = baseUrl + "/app/getmediainfo";

	/**
	 * 删除文件
	 *
	 */
	String deletefile = baseUrl + "/app/deletefile";

	/**
	 * 获取电池信息
	 *
	 */
	String batteryInfo = baseUrl + "/app/getbatteryinfo";

	/**
	 * 获取卡信息
	 */
	String sdcardinfo = baseUrl + "/app/getsdinfo";

	/**
	 * 回放预览模式
	 */
	String playbackMode = baseUrl + "/app/playback?param=";

	/**
	 * 恢复出厂设置
	 */
	String reset = baseUrl + "/app/reset";
	/**
	 * 格式化SD卡
	 *
	 */
	String sdformat = baseUrl + "/app/sdformat";

	String getcapability = baseUrl + "/app/capability";

	/**
	 * 配置模式
	 *
	 */
	String settingMode = baseUrl + "/app/setting?param=";
	/**
	 * 获取视频文件信息
	 */
	String getfilelist = baseUrl + "/app/getfilelist";

	/**
	 * These two fixed queries always ask for every parameter at once.
	 */
	String getparamitems = baseUrl + "/app/getparamitems?param=all";
	String getparamvalue = baseUrl + "/app/getparamvalue?param=all";

	String setparamvalue = baseUrl + "/app/setparamvalue";

	/**
	 * Reads only the rec parameter, through the same endpoint as getparamvalue.
	 */
	String getrec = baseUrl + "/app/getparamvalue?param=rec";

	/**
	 * 获取缩略图
	 */
	String getthumbnail = baseUrl + "/app/getthumbnail";

	/**
	 * 同步系统时间
	 */
	String setsystime = baseUrl + "/app/setsystime";

	/**
	 * 抓拍
	 */
	String snapshot = baseUrl + "/app/snapshot";

	String setwifi = baseUrl + "/app/setwifi";

}
