/*
 * Shows a bottom sheet offering two navigation apps and hands the chosen one to NavigationTool.
 * With a null latLng each app button calls startHome for its type. Otherwise it passes the
 * latitude and longitude as strings, plus the end text, to start. Every app button dismisses the
 * sheet after its call, and cancel only dismisses. The two goto methods launch a route themselves
 * through a view Intent carrying an app-specific URI, separately from NavigationTool.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.model.LatLng
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.NavigationTool
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogAddMotorBinding

class BottomNavDialog(val context: FragmentActivity, private val latLng: LatLng?, private val end: String?) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_add_motor
    }

    private lateinit var mViewBinding: DialogAddMotorBinding

    override fun onCreate() {
        super.onCreate()
        // mViewBinding is lateinit, so nothing may touch it before onCreate binds it here.
        mViewBinding = DialogAddMotorBinding.bind(popupImplView)
        mViewBinding.textCancel.clickWithTrigger {
            dismiss()
        }
        // The shared dialog_add_motor layout is reused, with its textMotor and textBicycle views
        // relabelled as the two map apps.
        mViewBinding.textMotor.text = "高德"
        mViewBinding.textMotor.clickWithTrigger {
            if (latLng == null) {
                NavigationTool.startHome(context, NavigationTool.Type.GAODE)
            } else {
                // latLng is smart-cast to non-null in this branch. Its coordinates go out as
                // decimal strings, and end may still be null.
                NavigationTool.start(context, NavigationTool.Type.GAODE, latLng.latitude.toString(), latLng.longitude.toString(), end)
            }
            dismiss()
        }
        mViewBinding.textBicycle.text = "百度"
        mViewBinding.textBicycle.clickWithTrigger {
            if (latLng == null) {
                NavigationTool.startHome(context, NavigationTool.Type.BAIDU)
            } else {
                NavigationTool.start(context, NavigationTool.Type.BAIDU, latLng.latitude.toString(), latLng.longitude.toString(), end)
            }
            dismiss()
        }
    }

    fun getLatLng(): LatLng? = latLng

    fun getEnd(): String? = end

    /**
     * 跳转到高德地图进行导航
     *
     * @param context 上下文
     * @param lat     纬度
     * @param lng     经度
     */
    fun gotoGaodeMap(context: Context, lat: Double, lng: Double, end: String) {
        try {
            // The destination name is URL-encoded so spaces or separators in end stay inside the
            // dname parameter, while lat and lng fill dlat and dlon.
            val uri = Uri.parse("amapuri://route/plan/?dlat=$lat&dlon=$lng&dname=${Uri.encode(end)}&dev=0&t=0")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showShort("请安装高德地图")
        }

    }

    /**
     * 跳转到百度地图进行导航
     *
     * @param context 上下文
     * @param lat     纬度
     * @param lng     经度
     */
    fun gotoBaiduMap(context: Context, lat: Double, lng: Double, end: String) {
        try {
            // Unlike the other URI, this one packs the coordinates and the encoded name into one
            // destination value split by a pipe, and declares gcj02 coordinates and driving mode.
            val uri = Uri.parse("baidumap://map/direction?destination=latlng:$lat,$lng|name:${Uri.encode(end)}&coord_type=gcj02&mode=driving&src=com.pelsano.ranyoumotorcycle")
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            ToastUtils.showShort("请安装百度地图")
        }

    }
}
