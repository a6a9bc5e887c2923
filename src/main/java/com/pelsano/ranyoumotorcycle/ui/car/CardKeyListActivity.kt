/*
 * Shows the card keys of one motorcycle in a list with a fixed header row, taking the car id,
 * preset key and Bluetooth name from a deep-link URI or from intent extras. The view model fetches
 * the list and getCardKeyListSuccess puts it in the adapter. Tapping a row opens the detail
 * screen, and its result code (10 rename, 20 delete) updates that row in place. Adding a key needs
 * a live Bluetooth connection, so otherwise a connect dialog comes first. A NewImitateCardMessage
 * event reloads the whole list.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.CardKeyListAdapter
import com.pelsano.ranyoumotorcycle.beans.car.CardKey
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewImitateCardMessage
import com.pelsano.ranyoumotorcycle.contracview.car.ICardKeyListView
import com.pelsano.ranyoumotorcycle.databinding.ActivityCardKeyListBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.CardKeyListVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardKeyListActivity : BaseActivity<ActivityCardKeyListBinding, CardKeyListVM>(), ICardKeyListView {

    private lateinit var mAdapter: CardKeyListAdapter
    private var mMotorId: String = ""
    private var mPresetKey: String = ""
    private var mBleName: String = ""
    /**
     * Data index of the last tapped row, or -1 when there is none; the detail-result handler uses
     * it to find the row to change.
     */
    private var mCurPosition: Int = -1
    private lateinit var mBluetoothOperate: BluetoothOperate

    override fun dynamicUI() {
        super.dynamicUI()
        // Query parameters win whenever a data URI exists, and extras are read only when there is
        // none. A URI with a blank carId leaves all three fields empty. Once carId is present, a
        // missing presetKey or bleName throws through the !! operator.
        intent.data?.let {
            val queryParameter = it.getQueryParameter("carId")
            if (!queryParameter.isNullOrBlank()) {
                mMotorId = queryParameter
                mPresetKey = it.getQueryParameter("presetKey")!!
                mBleName = it.getQueryParameter("bleName")!!
            }
        } ?: run {
            if (intent.hasExtra("carId")) {
                mMotorId = intent.getStringExtra("carId")!!
                mPresetKey = intent.getStringExtra("presetKey")!!
                mBleName = intent.getStringExtra("bleName")!!
            }
        }
        mAdapter = CardKeyListAdapter()
        val headView = LayoutInflater.from(this).inflate(R.layout.head_card_key_list, null)
        mAdapter.addHeaderView(headView)
        // Keeps the header visible while the empty view is shown.
        mAdapter.headerWithEmptyEnable = true
        with(mViewBinding) {
            acCardKeyListRecycler.adapter = mAdapter
            acCardKeyListRecycler.layoutManager = LinearLayoutManager(this@CardKeyListActivity)
        }
        mBluetoothOperate = BluetoothOperate.mInstance
    }

    override fun initClick() {
        super.initClick()
        with(mViewBinding) {
            acCardKeyListTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener{
                override fun onTitleViewLeftClick() {
                    finish()
                }
            })
            acCardKeyListTitle.setRightListener(object : TitleView.OnTitleViewRightClickListener {
                override fun onTitleViewRightClick() {
                    val state = mBluetoothOperate.isConnected()
                    // Both checks are needed. If either fails, the connect dialog opens instead,
                    // and on success it opens the same add screen.
                    if (state && mMotorId.isNotEmpty()) {
                        // 已连接蓝牙
                        val intent = Intent(this@CardKeyListActivity, AddCardKeyActivity::class.java)
                        intent.putExtra("carId", mMotorId)
                        startActivity(intent)
                    } else {
                        // 连接蓝牙
                        showConnectDialog()
                    }
                }
            })
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            mCurPosition = position
            val item = mAdapter.getItem(position)
            val intent = Intent(this, CardKeyDetailActivity::class.java)
            intent.putExtra("cardKey", item)
            launcher.launch(intent)
        }
    }

    override fun loadData() {
        super.loadData()
        if (mMotorId.isNotBlank()) {
            mViewModel?.getCardKeyList(mMotorId)
        }
    }

    override fun getCardKeyListSuccess(result: MutableList<CardKey>) {
        // The empty layout is set only when the fetched list has no items.
        if (result.size == 0) {
            mAdapter.setEmptyView(R.layout.empty_card_key_list)
        }
        mAdapter.setList(result)
    }

    private fun showConnectDialog() {
        DialogUtils.showBleConnectDialog(this, mBleName, mPresetKey, requestLocationLauncher, true) {
            if (it) {
                // This path starts the add screen with the carId extra.
                startActivity(Intent(this, AddCardKeyActivity::class.java).putExtra("carId", mMotorId))
            }
        }
    }

    /**
     * This result is ignored; the launcher is only passed to the connect dialog.
     */
    private val requestLocationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 10) {
            val newName = result.data?.getStringExtra("name")
            if (!newName.isNullOrBlank()) {
                // 更新
                if (mCurPosition >= 0) {
                    mAdapter.getItem(mCurPosition).name = newName
                    // Adapter rows include the header, so with one header, data item 2 is adapter
                    // row 3.
                    mAdapter.notifyItemChanged(mCurPosition + mAdapter.headerLayoutCount)
                }
            }
        } else if (result.resultCode == 20) {
            // 删除
            if (mCurPosition >= 0) {
                mAdapter.removeAt(mCurPosition)
                // Deleting the last key brings back the empty layout.
                if (mAdapter.data.size == 0) {
                    mAdapter.setEmptyView(R.layout.empty_card_key_list)
                }
                // Reset so that a later result with no new tap cannot remove some other row.
                mCurPosition = -1
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getNewImitateCardMessage(event: NewImitateCardMessage) {
        // Fetches the full list again rather than inserting the new card locally; nothing is
        // requested while no car id is known.
        if (mMotorId.isNotBlank()) {
            mViewModel?.getCardKeyList(mMotorId)
        }
    }

}
