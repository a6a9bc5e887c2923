package com.pelsano.ranyoumotorcycle.ui.my

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.activity.result.contract.ActivityResultContracts
import com.igexin.sdk.PushManager
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.MessageCenterAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.H5Event
import com.pelsano.ranyoumotorcycle.beans.eventbus.CleanUnReadMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.NotificationChangeMessage
import com.pelsano.ranyoumotorcycle.beans.user.MessageType
import com.pelsano.ranyoumotorcycle.contracview.my.IMyMessageView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMessageCenterBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.my.MyMessageVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageCenterActivity : BaseActivity<ActivityMessageCenterBinding, MyMessageVM>(),
    IMyMessageView {

    private lateinit var mAdapter: MessageCenterAdapter

    private val fansCleanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                //粉丝消息已经全部被清理了
                cleanTypeMsg(Constants.MESSAGE_MAIN_TYPE_FANS)
            }
        }

    private val interactCleanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                //互动消息已经全部被清理了
                cleanTypeMsg(Constants.MESSAGE_MAIN_TYPE_INTERACT)
            }
        }

    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = MessageCenterAdapter()
        if (!PushManager.getInstance().areNotificationsEnabled(this)) {
            //添加关闭状态下的提示
            addHeadView()
        }
        mViewBinding.recycler.adapter = mAdapter
        mViewBinding.recycler.layoutManager = LinearLayoutManager(this)
    }

    private fun addHeadView() {
        val headView = LayoutInflater.from(this).inflate(R.layout.head_msg_notification, null)
        headView.findViewById<TextView>(R.id.head_msg_notify_btn).setOnClickListener {
            PushManager.getInstance().openNotification(this)
        }
        mAdapter.addHeaderView(headView)
    }

    override fun initClick() {
        super.initClick()

        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        mViewBinding.title.setRightListener(object : TitleView.OnTitleViewRightClickListener {
            override fun onTitleViewRightClick() {
                //全部设置为已读操作
                showCleanAllDialog()
            }
        })

        //消息列表点击事件
        mAdapter.setOnItemClickListener { _, _, position ->
            skipMsgDetail(position)
        }
    }

    private fun showCleanAllDialog() {
        DialogUtils.noticeUserDialog(
            this,
            "清除未读",
            "确定要清除所有未读提示吗？",
            "确定",
            "取消"
        ) {
            if (it) {
                mViewModel?.readAllMessage()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //刷新消息列表
        mViewModel?.getMessageList()
    }

    override fun getMessageListSuccess(messages: MutableList<MessageType>) {
        mAdapter.setList(messages)
    }

    override fun getMessageListFail() {

    }

    override fun readAllMsgSuccess() {
        //将未读数量全部置为0，刷新列表
        mAdapter.data.onEach { it.count = 0 }
        mAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(CleanUnReadMessage())
    }

    /**
     * 根据消息类型，清理消息提示数量
     * @param msgType Int
     */
    private fun cleanTypeMsg(msgType: Int) {
        var cleanIndex = -1
        var notRead = 0
        mAdapter.data.forEachIndexed { index, messageType ->
            if (messageType.type == msgType) {
                //要清理的项
                messageType.count = 0
                cleanIndex = index
            }
            //统计剩余的未读
            notRead += messageType.count
        }
        //然后刷新列表
        if (cleanIndex >= 0) {
            mAdapter.notifyItemChanged(cleanIndex + mAdapter.headerLayoutCount)
        }
        if (notRead <= 0) {
            //如果已经清空所有未读消息，则发送事件刷新我的页面消息状态
            EventBus.getDefault().post(CleanUnReadMessage())
        }
    }

    /**
     * 根据消息类型，更新消息提示的内容和时间
     * @param msgType Int
     * @param message String
     * @param messageTime Long
     */
    private fun updateTypeMsg(msgType: Int, message: String, messageTime: Long) {
        var updateIndex = -1
        mAdapter.data.forEachIndexed { index, messageType ->
            if (messageType.type == msgType) {
                //要更新的项
                messageType.content = message
                messageType.createTime = messageTime
                updateIndex = index
            }
        }
        //然后刷新列表
        if (updateIndex >= 0) {
            mAdapter.notifyItemChanged(updateIndex + mAdapter.headerLayoutCount)
        }
    }

    /**
     * 跳转到消息详情页面
     * @param position Int
     */
    private fun skipMsgDetail(position: Int) {
        val msgType = mAdapter.getItem(position).type
        when {
            msgType == Constants.MESSAGE_MAIN_TYPE_FANS -> {
                fansCleanLauncher.launch(
                    Intent(this@MessageCenterActivity, MsgFansActivity::class.java)
                )
            }
            msgType == Constants.MESSAGE_MAIN_TYPE_INTERACT -> {
                interactCleanLauncher.launch(
                    Intent(this@MessageCenterActivity, MsgInteractActivity::class.java)
                )
            }
            msgType == Constants.MESSAGE_MAIN_TYPE_MOTOR -> {
                ComWebActivity.start(this, H5Config.msg_Motor)
            }
            msgType == Constants.MESSAGE_MAIN_TYPE_SYSTEM -> {
                ComWebActivity.start(this, H5Config.msg_System)
            }
            msgType == Constants.MESSAGE_MAIN_TYPE_ACTIVITY -> {
                ComWebActivity.start(this, H5Config.msg_Activity)
            }
            msgType == Constants.MESSAGE_MAIN_TYPE_DEALER -> {
                ComWebActivity.start(this, H5Config.msg_Dealer)
            }
        }
    }


    /**************************************** 事件 ************************************************/


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getNotificationChangeEvent(event: NotificationChangeMessage) {
        LogUtils.d("通知改变：" + event.isOpen)
        if (event.isOpen) {
            //通知权限被打开，移除引导提示
            if (mAdapter.hasHeaderLayout()) {
                mAdapter.removeAllHeaderView()
            }
        } else {
            //通知被关闭，显示引导提示
            if (!mAdapter.hasHeaderLayout()) {
                addHeadView()
            }
        }
    }

    /**
     * 接收到H5清除某个消息或者清除所有未读的通知
     * @param event H5Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getH5Event(event: H5Event) {
        LogUtils.d("收到H5清空未读消息：" + event.type)
        //解析消息内容
        var msgType = -1
        var message = ""
        var messageTime: Long = 0
        if (!event.param.isNullOrEmpty()) {
            if (event.param!!.containsKey("message")) {
                //消息
                message = event.param!!.getValue("message")
            }
            if (event.param!!.containsKey("mainType")) {
                //消息类型
                msgType = event.param!!.getValue("mainType").toInt()
            }
            if (event.param!!.containsKey("time")) {
                //消息时间
                val timeStr = event.param!!.getValue("time")
                if (timeStr.isNotEmpty()) {
                    messageTime = timeStr.toLong()
                }
            }
        }
        LogUtils.d("H5消息：type=$msgType,message=$message")

        if (msgType >= 0) {
            //获取类型成功
            if (event.type == "deleteMessage") {
                updateTypeMsg(msgType, message, messageTime)
            } else if (event.type == "cleanMessage") {
                if (msgType == Constants.MESSAGE_MAIN_TYPE_SYSTEM) {
                    cleanTypeMsg(Constants.MESSAGE_MAIN_TYPE_SYSTEM)
                } else if (msgType == Constants.MESSAGE_MAIN_TYPE_MOTOR) {
                    cleanTypeMsg(Constants.MESSAGE_MAIN_TYPE_MOTOR)
                } else if (msgType == Constants.MESSAGE_MAIN_TYPE_ACTIVITY) {
                    cleanTypeMsg(Constants.MESSAGE_MAIN_TYPE_ACTIVITY)
                }
            }
        }
    }

}
