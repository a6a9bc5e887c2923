/*
 * Groups permission checks and requests by feature, each as an is…Granted query paired with a
 * get…Permission request. Most request methods first show an explanation dialog through
 * DialogUtils. A false answer there calls callBack(false) at once, while a true answer builds an
 * XXPermissions request with a new PermissionInterceptor. The outcome then reaches callBack
 * through one of the callback classes or an inline lambda. The two audio requests skip the dialog
 * and ask the system directly. Nothing is cached, so every check asks XXPermissions again.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.content.Context
import android.os.Build
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class XXPermissionUtils {
    companion object {

        /**
         * True only when all six permissions are granted, so a device with location and Bluetooth
         * connect and scan granted but NEARBY_WIFI_DEVICES missing still returns false.
         */
        fun isBlueGranted(context: Context):Boolean {
            return XXPermissions.isGranted(context,
                Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION,
                Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_SCAN,
                Permission.BLUETOOTH_ADVERTISE, Permission.NEARBY_WIFI_DEVICES)
        }


        /**
         * 获取蓝牙权限
         */
        fun getBluePermission(context: Context, callBack: (Boolean) -> Unit) {

            // The Boolean passed to the dialog lambda picks the path: true starts the system
            // request, and false reports false without asking the system.
            DialogUtils.noticeUserBlackDialog(context,
                "当你需要连接蓝牙、或使用手机钥匙功能时，需要申请使用“定位”权限，是否前往申请？",
                "权限说明","确定","取消", null){
                if (it) {

                        // Requests fine and coarse location, NEARBY_WIFI_DEVICES and the library's
                        // Bluetooth group in one call.
                        XXPermissions.with(context)
                            .permission(Permission.ACCESS_FINE_LOCATION)
                            .permission(Permission.ACCESS_COARSE_LOCATION)
                            .permission(Permission.NEARBY_WIFI_DEVICES)
                            .permission(Permission.Group.BLUETOOTH)
                            .interceptor(PermissionInterceptor())
                            .request { _, all ->
                                if (all) {
                                    // Only the all-granted case reaches callBack here, and it is
                                    // passed a literal true rather than the all flag.
                                    callBack.invoke(true)
                                }
                            }

                } else {
                    callBack.invoke(false)
                }
            }
        }

        /**
         * Both location permissions must be granted, so a device with only coarse location granted
         * returns false.
         */
        fun isLocationGranted(context: Context):Boolean {
            return XXPermissions.isGranted(context, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION,)
        }

        /**
         * 获取定位权限
         */
        fun getLocationPermission(context: Context,
                                  explain:String = "当你需要访问位置时，需要申请使用“定位”权限，是否前往申请？",
                                  callBack: (Boolean) -> Unit) {

            // Goes through noticeUserDialog with the caller's explain text or the default one,
            // unlike the other requests, which use noticeUserBlackDialog.
            DialogUtils.noticeUserDialog(context,explain,"","开启","以后再说") {
                if (it) {
                    // LocationPermissionCallback turns a denial into false, so callBack hears both
                    // outcomes.
                    XXPermissions.with(context)
                        .permission(Permission.ACCESS_FINE_LOCATION)
                        .permission(Permission.ACCESS_COARSE_LOCATION)
                        .interceptor(PermissionInterceptor())
                        .request(LocationPermissionCallback(callBack))
                } else {
                    callBack.invoke(false)
                }
            }
        }


        /**
         * Requires the camera plus all three media-read permissions, so a missing
         * READ_MEDIA_VISUAL_USER_SELECTED makes the result false even if the other three are
         * granted.
         */
        fun isStorageAndCameraGranted(context: Context): Boolean {
            return XXPermissions.isGranted(context,
                Permission.CAMERA,Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_VISUAL_USER_SELECTED)
        }

        /**
         * 存储权限+摄像头权限
         */
        fun getStorageAndCameraPermission(context: Context, callBack: (Boolean) -> Unit) {
            // Shares its prompt text with getPhotoPermission, though this request asks for four
            // permissions rather than two.
            DialogUtils.noticeUserBlackDialog(context,
                "当你需要拍照、录像或访问相册时，需要申请使用“拍摄照片或录制视频”和“读取手机存储权限”权限和，是否前往申请？",
                "权限说明","确定","取消", null){
                if (it) {
                    // Asks for exactly the four permissions that isStorageAndCameraGranted checks.
                    XXPermissions.with(context)
                        .permission(Permission.READ_MEDIA_IMAGES)
                        .permission(Permission.CAMERA)
                        .permission(Permission.READ_MEDIA_VIDEO)
                        .permission(Permission.READ_MEDIA_VISUAL_USER_SELECTED)
                        .interceptor(PermissionInterceptor())
                        .request(StorageAndCameraPermissionCallback(callBack))
                } else {
                    callBack.invoke(false)
                }
            }
        }


        /**
         * Checks only image reading and the camera; video and user-selected media access play no
         * part.
         */
        fun isPhotoGranted(context: Context): Boolean {
            return XXPermissions.isGranted(context,
                Permission.READ_MEDIA_IMAGES, Permission.CAMERA)
        }

        /**
         * 拍摄照片或录制视频和读取手机存储的权限
         */
        fun getPhotoPermission(context: Context, callBack: (Boolean) -> Unit) {

            DialogUtils.noticeUserBlackDialog(context,
                "当你需要拍照、录像或访问相册时，需要申请使用“拍摄照片或录制视频”和“读取手机存储权限”权限和，是否前往申请？",
                "权限说明","确定","取消", null){
                if (it) {
                    // Requests the same pair that isPhotoGranted checks.
                    XXPermissions.with(context)
                        .permission(Permission.READ_MEDIA_IMAGES)
                        .permission(Permission.CAMERA)
                        .interceptor(PermissionInterceptor())
                        .request(PhotoPermissionCallback(callBack))
                } else {
                    callBack.invoke(false)
                }
            }
        }


        fun isCameraGranted(context: Context): Boolean {
            return XXPermissions.isGranted(context, Permission.CAMERA)
        }

        /**
         * 拍摄照片或录制视频权限
         */
        fun getCameraPermission(context: Context, callBack: (Boolean) -> Unit) {

            DialogUtils.noticeUserBlackDialog(context,
                "当你需要拍照或录像时，需要申请使用拍摄照片或录制视频权限，是否前往申请？",
                "权限说明","确定","取消", null){
                if (it) {
                    // With a single permission, the all flag that CameraPermissionCallback
                    // forwards is true exactly when CAMERA is granted.
                    XXPermissions.with(context)
                        .permission(Permission.CAMERA)
                        .interceptor(PermissionInterceptor())
                        .request(CameraPermissionCallback(callBack))
                } else {
                    callBack.invoke(false)
                }
            }
        }


        /**
         * Video, image and user-selected media permissions must all be granted for true.
         */
        fun isStorageGranted(context: Context): Boolean {
            return XXPermissions.isGranted(context, Permission.READ_MEDIA_VIDEO,
                Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VISUAL_USER_SELECTED)
        }

        /**
         * 读取手机存储权限
         */
        fun getStoragePermission(context: Context, callBack: (Boolean) -> Unit) {

            DialogUtils.noticeUserBlackDialog(context,
                "当你需要读取相册照片、保存照片、读取文件时，需要申请使用“读取手机存储权限”权限，是否前往申请？",
                "权限说明","确定","取消", null){
                if (it) {
                    // Same three permissions as isStorageGranted.
                    XXPermissions.with(context)
                        .permission(Permission.READ_MEDIA_VIDEO)
                        .permission(Permission.READ_MEDIA_IMAGES)
                        .permission(Permission.READ_MEDIA_VISUAL_USER_SELECTED)
                        .interceptor(PermissionInterceptor())
                        .request(StoragePermissionCallback(callBack))
                } else {
                    callBack.invoke(false)
                }
            }
        }

        /**
         * Checks background location only; foreground location is covered by isLocationGranted.
         */
        fun isBgLocationGranted(context: Context):Boolean {
            return XXPermissions.isGranted(context,Permission.ACCESS_BACKGROUND_LOCATION)
        }


        fun getBgLocationPermission(context: Context, callBack: (Boolean) -> Unit) {

            DialogUtils.noticeUserBlackDialog(context,
                "当你需要在熄屏或者后台情况下使用投屏导航时，需要申请使用“后台定位”权限，是否前往申请？",
                "权限说明","确定","取消", null){
                if (it) {
                    // Requests ACCESS_BACKGROUND_LOCATION alone; the lambda ignores the granted
                    // list and forwards the all flag.
                    XXPermissions.with(context)
                        .permission(Permission.ACCESS_BACKGROUND_LOCATION)
                        .interceptor(PermissionInterceptor())
                        .request { permissions, all ->
                            callBack.invoke(all)
                        }
                } else {
                    callBack.invoke(false)
                }
            }

        }



        /**
         * 投屏导航需要权限
         */
        fun isFennoRaPermissionGranted(context: Context):Boolean {
            // Both location permissions and the camera must be granted for true.
            return XXPermissions.isGranted(context,
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION,
                Permission.CAMERA)
        }

        fun getFennoRaPermission(context: Context, callBack: (Boolean) -> Unit) {
            // The request set depends on the platform version, which is checked only after the
            // dialog answers true.
            DialogUtils.noticeUserBlackDialog(context,
                "当你需要投屏导航时，需要申请使用“定位”和“相机”权限，是否前往申请？",
                "权限说明","确定","取消", null){
                if (it) {
                    // On API 33 and above NEARBY_WIFI_DEVICES is requested as well, but
                    // isFennoRaPermissionGranted does not check it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        XXPermissions.with(context)
                            .permission(Permission.ACCESS_FINE_LOCATION)
                            .permission(Permission.ACCESS_COARSE_LOCATION)
                            .permission(Permission.CAMERA)
                            .permission(Permission.NEARBY_WIFI_DEVICES)
                            .interceptor(PermissionInterceptor())
                            .request { permissions, all ->
                                callBack.invoke(all)
                            }
                    }else {
                        // Below API 33, for example on API 31, only the three permissions that
                        // isFennoRaPermissionGranted checks are requested.
                        XXPermissions.with(context)
                            .permission(Permission.ACCESS_FINE_LOCATION)
                            .permission(Permission.ACCESS_COARSE_LOCATION)
                            .permission(Permission.CAMERA)
                            .interceptor(PermissionInterceptor())
                            .request { permissions, all ->
                                callBack.invoke(all)
                            }
                    }

                } else {
                    callBack.invoke(false)
                }
            }
        }

        /**
         * 蓝牙链接权限
         */
        fun isConnBluePermissionGranted(context: Context):Boolean {
            // Checks scan and connect only, a narrower set than isBlueGranted.
            return XXPermissions.isGranted(context,
                Permission.BLUETOOTH_CONNECT,
                Permission.BLUETOOTH_SCAN)
        }

        fun getConnBluePermission(context: Context, callBack: (Boolean) -> Unit) {
            DialogUtils.noticeUserBlackDialog(context,
                "当你需要连接蓝牙时，需要申请使用“蓝牙连接”权限，是否前往申请？",
                "权限说明","确定","取消", null){
                if (it) {
                    // Scan is requested before connect, and callBack receives the all flag from
                    // the grant result.
                    XXPermissions.with(context)
                        .permission(Permission.BLUETOOTH_SCAN)
                        .permission(Permission.BLUETOOTH_CONNECT)
                        .interceptor(PermissionInterceptor())
                        .request { permissions, all ->
                            callBack.invoke(all)
                        }
                } else {
                    callBack.invoke(false)
                }
            }
        }


        fun isRecordAudioGranted(context: Context):Boolean {
            return XXPermissions.isGranted(context,
                Permission.RECORD_AUDIO)
        }

        /**
         * 录音权限
         */
        fun getRecordAudioPermission(context: Context, callBack: (Boolean) -> Unit) {

            // No explanation dialog here: the system request starts at once, and callBack gets the
            // all flag from the grant lambda.
            XXPermissions.with(context)
                .permission(Permission.RECORD_AUDIO)
                .interceptor(PermissionInterceptor())
                .request { permissions, all ->
                    callBack.invoke(all)
                }
        }


        /**
         * Microphone access and audio reading must both be granted.
         */
        fun isRecordAudioAndStorageGranted(context: Context):Boolean {
            return XXPermissions.isGranted(context,
                Permission.RECORD_AUDIO,Permission.READ_MEDIA_AUDIO)
        }

        /**
         * 录音权限+读取音频权限
         */
        fun getRecordAudioAndStoragePermission(context: Context, callBack: (Boolean) -> Unit) {

            // Also skips the dialog and requests both permissions together, so all is true only
            // when both are granted.
            XXPermissions.with(context)
                .permission(Permission.RECORD_AUDIO)
                .permission(Permission.READ_MEDIA_AUDIO)
                .interceptor(PermissionInterceptor())
                .request { permissions, all ->
                    callBack.invoke(all)
                }
        }


    }
}
