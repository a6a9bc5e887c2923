/*
 * Shows a centered popup for one incoming message. The caller sets messageType and messageContent
 * before the popup is shown. onCreate puts the content into the body text and picks a title and
 * left-hand icon by comparing messageType with the Constants message types. The confirm button
 * only dismisses, and onDismiss then reports true through callBack, so the caller learns when the
 * user is done with the message.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import kotlinx.android.synthetic.main.dialog_notification.view.*

class NotificationDialog(val activity: Activity) : CenterPopupView(activity) {
    // Read only in onCreate, so it must be set before the popup is shown. A value that matches
    // none of the Constants types leaves the title and icon as the layout defines them.
    var messageType = 0//消息类型
    // Copied into tvNoteUser once in onCreate, so later changes do not update a popup that is
    // already built.
    var messageContent = ""//消息内容
    // Invoked with true from onDismiss; if the caller leaves it null, dismissal reports nothing.
    var callBack: ((Boolean) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_notification
    }

    // All text and the icon are chosen here from the field values at the moment the content is
    // built.
    override fun onCreate() {
        super.onCreate()
        // The body text is set before the branches, so it appears for every messageType, including
        // unmatched ones.
        findViewById<TextView>(R.id.tvNoteUser).text = messageContent

        // Each branch repeats the same steps: set the title, load that type's icon, give it bounds
        // and put it on the title's left side. MESSAGE_TYPE_SYSTEM, MESSAGE_TYPE_ONESELF and
        // MESSAGE_TYPE_ACTIVITY all load icon_homenews_messages and differ only in their title
        // text.
        if (messageType == Constants.MESSAGE_TYPE_BRITHDAY) {
            //生日祝福
            findViewById<TextView>(R.id.tvTitle).text = "生日祝福"
            val drawable =
                AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_birthday, null)
            // setCompoundDrawables draws with the bounds already set on the drawable. Without this
            // call the icon would have empty bounds and would not show; the intrinsic size shows
            // it at its natural size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // getCompoundDrawables returns left, top, right and bottom in that order. Indices 1 to
            // 3 keep the title's existing top, right and bottom drawables, so only the left one is
            // replaced.
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        } else if (messageType == Constants.MESSAGE_TYPE_WEATHER) {
            //天气提醒
            findViewById<TextView>(R.id.tvTitle).text = "天气提醒"
            val drawable =
                AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_weather, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        } else if (messageType == Constants.MESSAGE_TYPE_MAINTAIN) {
            //保养提醒
            findViewById<TextView>(R.id.tvTitle).text = "保养提醒"
            val drawable =
                AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_maintain, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        } else if (messageType == Constants.MESSAGE_TYPE_SHOCK) {
            //震动报警
            findViewById<TextView>(R.id.tvTitle).text = "震动报警"
            val drawable =
                AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_shock, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        } else if (messageType == Constants.MESSAGE_TYPE_COLLISION) {
            //碰撞告警
            findViewById<TextView>(R.id.tvTitle).text = "碰撞告警"
            val drawable = AppUtils.mAppContent.resources.getDrawable(
                R.mipmap.icon_homenews_collision,
                null
            )
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        } else if (messageType == Constants.MESSAGE_TYPE_FENCE) {
            //围栏告警
            findViewById<TextView>(R.id.tvTitle).text = "围栏告警"
            val drawable =
                AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_fence, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        } else if (messageType == Constants.MESSAGE_TYPE_SOUVENIR) {
            //纪念日
            findViewById<TextView>(R.id.tvTitle).text = "纪念日"
            val drawable =
                AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_souvenir, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        } else if (messageType == Constants.MESSAGE_TYPE_SYSTEM) {
            //下线通知
            findViewById<TextView>(R.id.tvTitle).text = "下线通知"
            val drawable =
                AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_messages, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        } else if (messageType == Constants.MESSAGE_TYPE_FAULT) {
            //故障通知
            findViewById<TextView>(R.id.tvTitle).text = "故障通知"
            val drawable =
                AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_fault, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        } else if (messageType == Constants.MESSAGE_TYPE_ONESELF) {
            //官方消息
            findViewById<TextView>(R.id.tvTitle).text = "官方消息"
            val drawable =
                AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_messages, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        } else if (messageType == Constants.MESSAGE_TYPE_ACTIVITY) {
            //活动消息
            findViewById<TextView>(R.id.tvTitle).text = "活动消息"
            val drawable =
                AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_messages, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvTitle.setCompoundDrawables(
                drawable,
                tvTitle.getCompoundDrawables()[1],
                tvTitle.getCompoundDrawables()[2],
                tvTitle.getCompoundDrawables()[3]
            )
        }
        // This handler only dismisses; the result reaches the caller through onDismiss, not from
        // here.
        btSure.clickWithTrigger {
            dismiss()
        }
    }

    // callBack gets true whenever this override runs, so the Boolean carries no choice from the
    // user. It is invoked before super.onDismiss runs the library's own dismissal handling.
    override fun onDismiss() {
        callBack?.invoke(true)
        super.onDismiss()
    }
}
