/*
 * Shows the maintenance manual as a PDF. loadData asks the view model for it, and resultData
 * treats a String result as a local file path, rendering it from the first page with double-tap
 * enabled and night mode off.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.view_model.my.MaintenanceBookVM

import kotlinx.android.synthetic.main.my_maintenance_book_activity.*

import java.io.File

/**
 *  维保手册
 */
class MaintenanceBookActivity : BaseActivity<MaintenanceBookVM>() {
    override fun getContentId(): Int {
        return R.layout.my_maintenance_book_activity
    }

    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "维保手册"
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getPdf()
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // Only String results are handled; any other result, including null, leaves the PDF view
        // empty.
        when (dt) {
            is String -> {
                pdfView.fromFile(File(dt))
                    .defaultPage(0)
                    .enableDoubletap(true)
                    .nightMode(false)
                    .load()

            }
        }
    }
}
