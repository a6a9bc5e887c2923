/*
 * Binds common control tiles, choosing the icon and behavior by motorTypeEquipCode and
 * controlStatus. Each bind first resets the progress spinner and clears running view animations.
 * One of three branches then sets the icon, any rotation and the title click behavior. Finally,
 * the disabled overlay follows isCanUseWithOta and isEnableMode.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.ControlType

class EleNormalControlAdapter : BaseQuickAdapter<ControlType,BaseViewHolder>(R.layout.item_motor_control_common_ele) {
    var isEnableMode: Boolean = true
    var isDarkTheme: Boolean = false

    override fun convert(holder: BaseViewHolder, item: ControlType) {
        holder.setText(R.id.text_title,item.name)
        val img_icon = holder.getView<ImageView>(R.id.image_icon)
        val text_title = holder.getView<TextView>(R.id.text_title)
        val image_progress=holder.getView<ImageView>(R.id.image_progress)
        text_title.text = item.name
        // The reset is needed because rows are recycled: without it, a spinner started for a busy
        // item could keep rotating on a row that now shows a settled one.
        image_progress.visibility = View.GONE
        image_progress.clearAnimation()
        img_icon.clearAnimation()
        if ("lockNet" == item.motorTypeEquipCode) { //智能锁
            // Status 0 and 1 pick fixed icons. Any other value rotates a loading icon on the main
            // image itself, with a linear interpolator so the spin runs at constant speed.
            if(item.controlStatus==0){
                img_icon.setImageResource(R.drawable.ic_ele_lock_lock)
            }else if(item.controlStatus==1){
                img_icon.setImageResource(R.drawable.ic_ele_lock_unlock)
            }else{
                val loadingAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim)
                loadingAnim.interpolator=LinearInterpolator()
                img_icon.setImageResource(R.drawable.ic_lock_net_loading)
                img_icon.startAnimation(loadingAnim)
            }
        }  else if ("preventionOfBurglary" == item.motorTypeEquipCode) { //防盗功能
            if(item.controlStatus==0){//0防盗启用中
                ImageLoader.load(item.getControlIcon(isDarkTheme), img_icon, context)
                text_title.clickWithTrigger{
                }
            }else  if(item.controlStatus==1){              //1已关闭
                img_icon.setImageResource(R.drawable.ic_profect_open)
                text_title.clickWithTrigger{
                }
            }else{  //正在操作
                // In this state the spinner runs on the separate progress view while the icon
                // stays static.
                image_progress.visibility=View.VISIBLE
                val loadingAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim)
                loadingAnim.interpolator=LinearInterpolator()
                image_progress.startAnimation(loadingAnim)
                img_icon.setImageResource(R.drawable.ic_profect_open)
                text_title.clickWithTrigger{
                    // The status is read when the title is tapped, not when the row is bound, so
                    // the toast reflects the item's state at tap time. Status 2 gives the closing
                    // message; any other busy value gives the opening one.
                    if(item.controlStatus==2){//2正在关闭
                        ToastUtils.show("防护功能关闭指令已下发，待车辆启动在线后，系统将自动执行该指令")
                    }else{//正在打开中
                        ToastUtils.show("防护功能开启指令已下发，待车辆启动在线后，系统将自动执行该指令")
                    }

                }
            }
        } else {
            image_progress.visibility=View.GONE
            ImageLoader.load(item.getControlIcon(isDarkTheme), img_icon, context)
        }

        // The overlay is hidden for OTA-usable items; for others it shows only when isEnableMode
        // is false.
        if(item.isCanUseWithOta){
            holder.setGone(R.id.view_disable, true)
        }else{
            holder.setGone(R.id.view_disable, isEnableMode)
        }

    }
}
