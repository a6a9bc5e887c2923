/*
 * Shows the service items of one maintenance type as a selectable grid inside a tab of
 * MaintenanceTypeActivity. newInstance stores the type in the arguments, onCreate reads it back,
 * and dynamicUI sets up the list and loads the type's items. Each tap toggles an item and sends
 * the full set of checked items, tagged with the type's appointmentEnum, to the registered
 * MaintenanceTypeChooseListener. cleanChooseItem lets the host uncheck everything when another tab
 * is used.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.os.Bundle
import com.pelsano.ranyoumotorcycle.adapter.car.MaintenanceTypeItemAdapter
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceType
import com.pelsano.ranyoumotorcycle.beans.car.MaintenanceTypeItem
import com.pelsano.ranyoumotorcycle.databinding.FragmentMaintenanceTypeListBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.widget.TopicLayoutManager
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration

/**
 * Argument key under which newInstance stores the MaintenanceType.
 */
private const val Type = "param1"

class MaintenanceTypeListFragment :
    BaseFragment<FragmentMaintenanceTypeListBinding, BaseViewModel<IBaseView>>() {
    /**
     * Null when the fragment was created without arguments; the list then stays empty and no taps
     * are reported.
     */
    private var maintenanceType: MaintenanceType? = null

    private lateinit var mAdapter: MaintenanceTypeItemAdapter

    private var mMaintenanceTypeChooseListener: MaintenanceTypeChooseListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            maintenanceType = it.getParcelable(Type)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = MaintenanceTypeItemAdapter()
        val layout = TopicLayoutManager()
        layout.setAutoMeasureEnabled(true)
        mViewBinding.apply {
            mAdapter.let {
                fgMaintenanceTypeListRecycler.adapter = it
                fgMaintenanceTypeListRecycler.layoutManager = layout
                fgMaintenanceTypeListRecycler.addItemDecoration(
                    GridItemDecoration()
                )
            }
        }

        // Items start with whatever isChoose state the host set before calling newInstance.
        maintenanceType?.let { setData2Adapter(it) }
    }

    private fun setData2Adapter(it: MaintenanceType) {
        val list = mutableListOf<MaintenanceTypeItem>()
        it.detailList.forEach {
            list.add(it)
        }
        mAdapter.setList(list)

    }

    override fun initClick() {
        super.initClick()

        mAdapter.setOnItemClickListener { _, _, i ->
            chooseItem(i)
        }
    }

    /**
     * Sends the whole checked set, not just the toggled item, so the host can replace its list
     * directly; for example, checking a second item reports both. Nothing is sent while the
     * listener or the type is missing.
     */
    private fun chooseItem(position: Int) {
        mAdapter.data[position].isChoose = !mAdapter.data[position].isChoose
        mAdapter.notifyDataSetChanged()
        val chooseItems = mutableListOf<MaintenanceTypeItem>()
        val listener = mMaintenanceTypeChooseListener
        val type = maintenanceType
        if (listener != null && type != null) {
            mAdapter.data.forEach {
                if (it.isChoose) {
                    chooseItems.add(it)
                }
            }

            listener.chooseMaintenanceTypeItem(type.appointmentEnum, chooseItems)
        }
    }


    fun setMaintenanceTypeChooseListener(listener: MaintenanceTypeChooseListener) {
        mMaintenanceTypeChooseListener = listener
    }



    /**
     * Needs dynamicUI to have run first, since mAdapter is lateinit and accessing it earlier
     * throws.
     */
    fun cleanChooseItem() {
        mAdapter.data.forEach {
            it.isChoose = false
        }
        mAdapter.notifyDataSetChanged()
    }


    companion object {

        @JvmStatic
        fun newInstance(param1: MaintenanceType) =
            MaintenanceTypeListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(Type, param1)

                }
            }
    }

    /**
     * Implemented by the host to learn which items of which type are currently checked.
     */
    interface MaintenanceTypeChooseListener {
        fun chooseMaintenanceTypeItem(typeEnum: String, items: MutableList<MaintenanceTypeItem>)
    }
}
