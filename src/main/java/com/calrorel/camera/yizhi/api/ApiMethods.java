/*
 * Wraps the camera's HTTP command interface. Each public method builds a GET URL from a Contacts
 * endpoint plus a query string and passes it to baseMethod, which runs the request synchronously
 * through OkHttp and maps the JSON body onto the requested result class with Gson. One shared
 * instance is created by getInstance. Because execute() blocks, these methods have to run off
 * Android's main thread, where blocking network calls are rejected.
 */
package com.calrorel.camera.yizhi.api;

import android.net.Uri;

import com.calrorel.camera.yizhi.result.BaseResult;
import com.calrorel.camera.yizhi.result.CapabilityResult;
import com.calrorel.camera.yizhi.result.DeviceInfoResult;
import com.calrorel.camera.yizhi.result.FilelistResult;
import com.calrorel.camera.yizhi.result.FuncResult;
import com.calrorel.camera.yizhi.result.MediaInfoResult;
import com.calrorel.camera.yizhi.result.RecInfoResult;
import com.calrorel.camera.yizhi.result.SdcardResult;
import com.calrorel.camera.yizhi.result.SetResult;
import com.calrorel.camera.yizhi.result.SettingsItemResult;
import com.calrorel.camera.yizhi.result.SettingsValueResult;
import com.calrorel.gkd.httputils.OkhttpProvider;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.google.gson.Gson;
import com.garsavex.resource.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

public class ApiMethods {

	/**
	 * Created on first use by getInstance; the class has no other state, so every call goes
	 * through the same request path.
	 */
	private static ApiMethods _instance;

	private ApiMethods() {
	}

	/**
	 * Five-second default used by every endpoint except formatSdcard.
	 */
	private <T extends BaseResult> T baseMethod(String _url, Class<T> clazz){
		return baseMethod(_url, clazz,5000);

	}
	/**
	 * Three outcomes: a parsed object for HTTP 200 with a body, a fresh instance with result -1
	 * for any other status, and null when building, sending, reading or parsing throws, so callers
	 * check both null and result.
	 */
	private <T extends BaseResult> T baseMethod(String _url, Class<T> clazz, int timeout) {
		try {
			Request request = new Request.Builder()
					.url(_url)
					.get()
					.build();
			LogUtils.e("yizhi ==> " + _url);
			// The timeout is turned from milliseconds into whole seconds before being passed, so
			// 5000 becomes 5 and 30000 becomes 30; try-with-resources closes the response on every
			// path.
			try (Response response = OkhttpProvider.getCmdOkhttpClient(5, timeout / 1000).newCall(request).execute()) {
				if (response.code() == 200 && response.body() != null) {
					String result = response.body().string();
					LogUtils.e("yizhi ==> " + _url + " result: " + result);
					clazz.newInstance();
					return new Gson().fromJson(result, clazz);
				}
				// Needs a no-argument constructor on clazz; if creating the instance throws, the
				// catch below turns the call into null.
				T t = clazz.newInstance();
				t.result = -1;
				// Only SetResult carries a user-facing message, taken from the network timeout
				// string resource.
				if (t instanceof SetResult) {
					((SetResult) t).info = UIUtils.getString(R.string.network_timeout);
				}
				LogUtils.e("yizhi ==> " + _url + " response: " + response.code());
				return t;
			}
		} catch (Exception e) {
			LogUtils.e("yizhi ==> Exception " + _url + " result: " + e);
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static ApiMethods getInstance(){
		if (_instance==null) {
			_instance = new ApiMethods();
		}
		return _instance;
	}

	/**
	 * Builds setparamvalue?param=<name>&value=<int>; for example, param rec with value 1 gives
	 * ?param=rec&value=1. The reply is parsed as clazz.
	 */
	public <T extends BaseResult> T baseSetParam(String paramName, int value, Class<T> clazz){
		try {
			return baseMethod(Contacts.setparamvalue+"?param="+paramName+"&value="+value, clazz);
		} catch (Exception e) {
		}
		return null;
	}

	public SetResult baseSetParam(String paramName, int value){
		try {
			return baseMethod(Contacts.setparamvalue+"?param="+paramName+"&value="+value, SetResult.class);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Sends the same setparamvalue request as baseSetParam, with the param name supplied by the
	 * caller.
	 */
	public SetResult switchCam(String paramName, int value){
		try {
			return baseMethod(Contacts.setparamvalue+"?param="+paramName+"&value="+value, SetResult.class);
		} catch (Exception e) {
		}
		return null;
	}

	public SetResult enterSettingMode() {

		return this.baseMethod(Contacts.settingMode + "enter", SetResult.class);
	}

	/**
	 * 退出配置模式
	 */
	public SetResult exitSettingMode() {

		return this.baseMethod(Contacts.settingMode + "exit", SetResult.class);
	}

	public SetResult enterCamera() {

		return this.baseMethod(Contacts.enterrecorder, SetResult.class);
	}

	/**
	 * The reply is parsed but discarded, so callers cannot tell whether exiting succeeded.
	 */
	public void exitCamera() {

		this.baseMethod(Contacts.exitrecorder, SetResult.class);
	}

	/**
	 * 进入回放模式
	 */
	public SetResult enterPlayBackMode() {

		return this.baseMethod(Contacts.playbackMode + "enter", SetResult.class);
	}

	/**
	 * 退出回放模式
	 */
	public SetResult exitPlayBackMode() {

		return this.baseMethod(Contacts.playbackMode + "exit", SetResult.class);
	}

	public SdcardResult getSdInfo() {
		return baseMethod(Contacts.sdcardinfo, SdcardResult.class);
	}
	/**
	 * 删除文件
	 * @param fullname
	 */
	public SetResult deleteFile(String fullname) {

		return baseMethod(Contacts.deletefile + "?file=" + fullname, SetResult.class);
	}

	/**
	 * 格式化卡
	 */
	public SetResult formatSdcard() {
		// 格式化耗时较长，超时设为30秒
		return this.baseMethod(Contacts.sdformat, SetResult.class, 30000);
	}

	public FuncResult getCameraFun() {

		return this.baseMethod(Contacts.getCameraFun, FuncResult.class);
	}

	public MediaInfoResult getMediaInfo() {

		return this.baseMethod(Contacts.mediaInfo, MediaInfoResult.class);
	}

	public SettingsItemResult getSettingItems() {

		return this.baseMethod(Contacts.getparamitems, SettingsItemResult.class);
	}

	public SettingsValueResult getSettingValues() {

		return this.baseMethod(Contacts.getparamvalue, SettingsValueResult.class);
	}

	/**
	 * 获取设备属性信息
	 */
	public DeviceInfoResult getDeviceInfo() {

		return this.baseMethod(Contacts.deviceInfo, DeviceInfoResult.class);
	}

	public SetResult snapshot() {
		return this.baseMethod(Contacts.snapshot, SetResult.class);
	}

	public SetResult syncTime() {
		// The phone's local time as 14 digits, from year down to seconds, sent as the date query
		// value.
		String timeStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return this.baseMethod(Contacts.setsystime + "?date=" + timeStr, SetResult.class);
	}

	/**
	 * 开始和停止录像
	 *
	 * @param start
	 */
	public SetResult toggleRecord(boolean start) {

		// Recording is a plain parameter: true sends value 1 and false sends 0.
		return baseSetParam(ParamName.rec, start ? 1 : 0, SetResult.class);
	}

	public RecInfoResult getRecInfo() {
		return this.baseMethod(Contacts.getrec, RecInfoResult.class);
	}

	/**
	 * 获取设备支持的功能
	 */
	public CapabilityResult getCapability() {
		return this.baseMethod(Contacts.getcapability, CapabilityResult.class);
	}

	/**
	 * 获取视频信息列表
	 *
	 * @param folder 视频分类
	 * @param start  开始下标
	 * @param end    结束下标
	 * @return FilelistResult
	 */
	public FilelistResult getFileList(String folder, int start, int end) {
		// With folder x, start 0 and end 9, the query is ?folder=x&start=0&end=9; start and end
		// are passed through unchecked.
		return this.baseMethod(Contacts.getfilelist + String.format("?folder=%s&start=%d&end=%d", folder, start, end), FilelistResult.class);
	}

	public SetResult resetCamera() {
		return this.baseMethod(Contacts.reset, SetResult.class);
	}

	public SetResult setWifiSsid(String ssid) {
		// SSID and password are percent-encoded so reserved characters stay part of the value.
		return this.baseMethod(Contacts.setwifi + "?wifissid=" + Uri.encode(ssid), SetResult.class);
	}

	public SetResult setWifiPwd(String pwd) {

		return this.baseMethod(Contacts.setwifi + "?wifipwd=" + Uri.encode(pwd), SetResult.class);
	}

	public SetResult rebootWifi() {

		// Built straight from baseUrl instead of a Contacts constant, so it follows the same
		// camera address.
		return this.baseMethod(Contacts.baseUrl + "/app/wifireboot", SetResult.class);
	}
}
