/*
 * Shows the detail screen for one message, built either from notification extras or from a
 * Parcelable Message passed by a list screen. dynamicUI first gathers the text, time, type and the
 * optional image path and link into fields, then renders them. The string fields start empty, and
 * an empty value means absent, so the image and link views are shown only when a value was found.
 * initClick reads those same fields later, so it relies on dynamicUI having filled them. The
 * overridden finish decides where the user goes afterwards, based on how the screen was opened.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.content.Intent
import android.view.View
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.LogUtil
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.Message
import com.pelsano.ranyoumotorcycle.ui.MainActivity
import com.pelsano.ranyoumotorcycle.ui.common.BigImageActivity
import com.pelsano.ranyoumotorcycle.ui.common.WebActivity
import com.pelsano.ranyoumotorcycle.view_model.home.MessageVM
import kotlinx.android.synthetic.main.message_detail.*
import org.json.JSONObject

class MyMessageDetail : BaseActivity<MessageVM>() {

    /**
     * Set from the intent in dynamicUI and read again in finish to choose between returning home
     * and returning a result.
     */
    var isStartByNotify = false
    var message: Message? = null
    /**
     * Stays null when extras are empty or fail to parse; in both cases imagePath and detailUrl
     * keep their empty defaults.
     */
    var mJson: JSONObject? = null
    /**
     * Matched against the Constants values in the when block; if no branch matches, tvMessageType
     * keeps its layout text and icon.
     */
    var messageType: Int = 0

    /**
     * These four strings default to empty so that the later isNotEmpty checks can treat empty as
     * "not provided".
     */
    var messageContent: String = ""
    var messageTime: String = ""
    var imagePath: String = ""
    var detailUrl: String = ""

    override fun getContentId() = R.layout.message_detail

    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "消息详情"

        // Notification launches carry plain extras ("content", "time", "type"), while list
        // launches carry a whole Message under "message".
        isStartByNotify = intent.getBooleanExtra("isFromNotify", false)
        if (isStartByNotify) {
            messageContent = intent.getStringExtra("content")
            // A missing "time" extra falls back to 0 before being formatted with the
            // yyyy_MM_ddHHmmss pattern.
            messageTime = TimeUtil.timeFormat(intent.getLongExtra("time", 0), TimeUtil.yyyy_MM_ddHHmmss)
            messageType = intent.getIntExtra("type", 0)
        } else {
            // With no Message there is nothing to show, so the screen closes; the overridden
            // finish then sets result 111 because isStartByNotify is false here.
            message = intent.getParcelableExtra("message")
            if (message == null) {
                finish()
                return
            }
            // Asks the view model to mark this message as read; this only happens on the list
            // path, never for notification launches.
            mViewModel?.updateIsRead(message?.id)
            messageContent = message?.notification.toString()
            messageTime = message?.createTimeString.toString()
            // Requires a non-null type on the Message; a missing type throws here.
            messageType = message!!.type!!

            // Extras are parsed only when non-empty; a malformed JSON string is logged and leaves
            // mJson null rather than stopping the screen.
            try {
                val extras = message?.extras
                if (!extras.isNullOrEmpty()){
                    mJson = JSONObject(message?.extras)
                }
            } catch (e: Exception) {
                LogUtil.e("MyMessageDetail", "json error")
            }

            if (mJson != null) {
                try {
                    // JSONObject.getString throws when the key is absent, so the catch hides the
                    // image view and imagePath stays empty.
                    imagePath = mJson!!.getString("imgPath")
                } catch (e: Exception) {
                    ivImage.visibility = View.GONE
                    LogUtil.e("MyMessageDetail", "imagePath error")
                }
                try {
                    // Same pattern for the link: a missing "detailUrl" key hides tvWebLink and
                    // leaves detailUrl empty.
                    detailUrl = mJson!!.getString("detailUrl")
                } catch (e: Exception) {
                    tvWebLink.visibility = View.GONE
                    LogUtil.e("MyMessageDetail", "detailUrl error")
                }
            }
        }

        tvMessageTime.text = messageTime
        tvMessageContent.text = messageContent

        // The notification path never sets imagePath or detailUrl, so on that path the image and
        // link views keep their layout visibility.
        if (imagePath.isNotEmpty()) {
            ivImage.visibility = View.VISIBLE
            // The stored path is turned into a request URL by HttpConstance.getImgUrl, and the
            // callback puts the loaded bitmap into ivImage.
            ImageLoader.loadBitmap(
                    HttpConstance.getImgUrl(imagePath),
                    this,
                    ImageLoader.OnLoadBitmapListener {
                        ivImage.setImageBitmap(it)
                    }
            )
        }

        if (detailUrl.isNotEmpty()) {
            tvWebLink.visibility = View.VISIBLE
            tvWebLink.text = detailUrl
        }


        // Each branch sets a label and replaces only the left drawable, reusing
        // compoundDrawables[1..3] so the top, right and bottom drawables stay as they are.
        // setBounds to the intrinsic size is needed because setCompoundDrawables draws with the
        // drawable's own bounds. For example, MESSAGE_TYPE_WEATHER gets the weather label with
        // icon_homenews_weather at its natural size.
        when (messageType) {
            Constants.MESSAGE_TYPE_BRITHDAY -> {
                tvMessageType.text = "生日祝福"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_birthday, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
            Constants.MESSAGE_TYPE_WEATHER -> {
                tvMessageType.text = "天气提醒"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_weather, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
            Constants.MESSAGE_TYPE_MAINTAIN -> {
                tvMessageType.text = "保养提醒"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_maintain, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
            Constants.MESSAGE_TYPE_SHOCK -> {
                tvMessageType.text = "震动报警"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_shock, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
            Constants.MESSAGE_TYPE_COLLISION -> {
                tvMessageType.text = "碰撞告警"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_collision, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
            Constants.MESSAGE_TYPE_FENCE -> {
                tvMessageType.text = "围栏告警"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_fence, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
            Constants.MESSAGE_TYPE_SOUVENIR -> {
                tvMessageType.text = "纪念日"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_souvenir, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
            // The system, official and activity types all use icon_homenews_messages and differ
            // only in their label text.
            Constants.MESSAGE_TYPE_SYSTEM -> {
                tvMessageType.text = "下线通知"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_messages, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
            Constants.MESSAGE_TYPE_FAULT -> {
                tvMessageType.text = "故障通知"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_fault, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
            Constants.MESSAGE_TYPE_ONESELF -> {
                tvMessageType.text = "官方消息"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_messages, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
            Constants.MESSAGE_TYPE_ACTIVITY -> {
                tvMessageType.text = "活动消息"
                tvMessageType.setCompoundDrawables(
                    AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_homenews_messages, null).apply { setBounds(0,0, intrinsicWidth, intrinsicHeight) },
                    tvMessageType.compoundDrawables[1],
                    tvMessageType.compoundDrawables[2],
                    tvMessageType.compoundDrawables[3]
                )
            }
        }

    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }

        // Opens the enlarged view for a single image: count 1, current position 1, and the stored
        // imagePath under the key "imageUrl0".
        ivImage.clickWithTrigger {
            val intent = Intent(this@MyMessageDetail, BigImageActivity::class.java)
            intent.putExtra("imageCount", 1)
            intent.putExtra("currentCount", 1)
            intent.putExtra("imageUrl0", imagePath)
            startActivity(intent)
        }

        tvWebLink.clickWithTrigger {
            // Opens the link held in detailUrl, passing an empty string as the third argument.
            WebActivity.start(this@MyMessageDetail, detailUrl, "")
        }

    }

    /**
     * Also runs for the early exit in dynamicUI and for onBackPressed, so every exit path goes
     * through this choice.
     */
    override fun finish() {
        if (isStartByNotify) {
            // 如果此页面是由通知跳转进来的，在返回的时候要回到首页去
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            // On the list path, result code 111 is returned to whichever activity started this
            // screen for a result.
            setResult(111)
        }
        super.finish()
    }

}
