/*
 * Builds a DialogTips set for the mirror permission dialogs and uses it two ways:
 * getFennoraMirrorPermissions returns the permission list for those tips, and
 * requestFloatMirrorPermissions starts a live check. The check runs only while MediaProjectService
 * reports isTrueMirror() as false and no PermissionRequestActivity is already on top. A successful
 * result sets that flag to true, so later calls skip the request.
 */
package net.fennora.sytaren.utils;

import android.app.Application;

import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.PermissionRequestActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;

/**
 * 简易的亿连镜像权限请求工具类
 */
public class FennoRaSimplePermissionRequester {
	public static List<CheckingPermission> getFennoraMirrorPermissions() {
		Application app = MainApplication.getInstance();
		DialogTips dialogTips = new DialogTips();
		dialogTips.setShowLandScape(true);
		dialogTips.setShowSafeDrive(true);
		dialogTips.setShowToMirror(true);
		dialogTips.setShowPostNotificationBar(false);
		dialogTips.setShowOperateOnPhone(12);
		dialogTips.setSwitchFront(false);
		return CheckingPermissionEntityUtils.getFennoRaCheckingPermission(app, dialogTips, false);
	}

	/**
	 * A null top activity fails the instanceof test, so an empty stack counts as not requesting.
	 */
	public static boolean isNotRequesting() {
		return !(ActivityStackManager.getInstance().getTopActivity() instanceof PermissionRequestActivity);
	}

	public static void requestFloatMirrorPermissions() {
		if (!MediaProjectService.getInstance().isTrueMirror() && isNotRequesting()) {
			// These tips match the ones in getFennoraMirrorPermissions field for field, so a
			// change to one set usually belongs in the other too.
			DialogTips dialogTips = new DialogTips();
			dialogTips.setShowLandScape(true);
			dialogTips.setShowSafeDrive(true);
			dialogTips.setShowToMirror(true);
			dialogTips.setShowPostNotificationBar(false);
			dialogTips.setShowOperateOnPhone(12);
			dialogTips.setSwitchFront(false);
			// Only success changes state; a failed check leaves the flag false, so a later call
			// asks again once no request screen is on top.
			PermissionCheck.checkFennoRaPermissions(dialogTips, isSuccess -> {
				L.d("FennoRaSimplePermissionRequester", "checkFennoRaPermissions: " + isSuccess);
				if (isSuccess) {
					MediaProjectService.getInstance().setTrueMirror(true);
				}
			});
		}
	}
}
