/*
 * Bottom sheet that loads maintenance categories from the server, lets the user tick programs
 * inside them, and reports the selection through callBack on confirm. getType fetches the list,
 * wraps each program string in an unticked MaintenanceTypeItem and passes it to the adapter.
 * getChooseMaintenanceType later walks the adapter's data, collects the ticked items and joins
 * their names with getProgramsString. Both close and confirm dismiss the popup, but only confirm
 * invokes the callback, and it does so before dismissing.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.MaintenanceTypeAdapter
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceType
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceTypeItem
import com.pelsano.ranyoumotorcycle.databinding.DialogMaintenanceTypeBinding
import com.zhouyou.http.EasyHttp
import java.lang.reflect.Type

class MaintenanceTypeDialog(context: Context) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.dialog_maintenance_type
    private lateinit var mViewBinding: DialogMaintenanceTypeBinding
    private lateinit var mMaintenanceTypeAdapter: MaintenanceTypeAdapter

    /**
     * 选择完成后的回调，返回类型、类型名称、以及文案
     */
    var callBack: ((String, String, String) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogMaintenanceTypeBinding.bind(popupImplView)
        mMaintenanceTypeAdapter = MaintenanceTypeAdapter()
        mViewBinding.recycler.run {
            adapter = mMaintenanceTypeAdapter
            layoutManager = LinearLayoutManager(context)
        }
        mViewBinding.imageClose.clickWithTrigger {
            this@MaintenanceTypeDialog.dismiss()
        }
        mViewBinding.btnSure.clickWithTrigger {
            getChooseMaintenanceType()
            dismiss()
        }
        getType()
    }

    /**
     * When ticked items come from several categories, type and typeName end up as those of the
     * last such category in adapter order, while the text lists every ticked item. With nothing
     * ticked, all three strings are empty.
     */
    fun getChooseMaintenanceType() {
        var type = ""
        var typeName = ""
        val items = arrayListOf<MaintenanceTypeItem>()
        mMaintenanceTypeAdapter.data.forEach {
            it.detailList.forEach { maintenanceItem ->
                if (maintenanceItem.isChoose) {
                    items.add(maintenanceItem)
                    type = it.appointmentEnum
                    typeName = it.name
                }
            }
        }

        callBack?.invoke(type, typeName, getProgramsString(items))
    }

    /**
     * Joins the names with "、" and adds no separator after the last one. For example, A, B and C
     * give "A、B、C", a single name gives just that name, and an empty list gives an empty string.
     */
    fun getProgramsString(maintenanceItem: List<MaintenanceTypeItem>): String {
        val builder = StringBuffer()
        maintenanceItem.forEachIndexed { index, maintenanceTypeItem ->
            builder.append(maintenanceTypeItem.name)
            if (index < maintenanceItem.size - 1) {
                builder.append("、")
            }
        }
        return builder.toString()
    }

    fun getType() {
        // The TypeToken keeps the generic element type, so the response is parsed as a
        // List<MaintenanceType> despite type erasure.
        val type: Type = object : TypeToken<List<MaintenanceType>>() {}.type
        EasyHttp.get("vehicle-center/maintenance/getChooseMaintenanceProgram")
            .execute<List<MaintenanceType>>(type).subscribe({ list ->
                list.forEach { bean ->
                    bean.detailList = ArrayList<MaintenanceTypeItem>().apply {
                        bean.programs.forEach {
                            add(MaintenanceTypeItem(it, false))
                        }
                    }
                }
                mMaintenanceTypeAdapter.setList(list)
            }, {

            })
    }


}
