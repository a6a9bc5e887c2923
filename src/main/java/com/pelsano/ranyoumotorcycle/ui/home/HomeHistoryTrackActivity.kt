/*
 * Shows a paged, pull-to-refresh list of history tracks, grouped under date header rows and
 * optionally filtered by a start and end time picked in a dialog. Every load asks TrackVM for a
 * page: the initial load, a refresh, a new time range and load-more. The results come back through
 * resultData, tagged as either the first page or a later page. dealTrackList inserts the header
 * rows before the adapter's list is replaced or extended. nowPage and totalSize are shared between
 * these paths and decide whether more pages can be requested. Tapping a track either returns it to
 * the caller or opens HistoryTrackMapActivity.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.ClickUtil
import com.pelsano.baselib.utils.TimeUtil.HH_mm_ss
import com.pelsano.baselib.utils.TimeUtil.getLongTime
import com.pelsano.baselib.utils.TimeUtil.timeFormat
import com.pelsano.baselib.utils.TimeUtil.yyyyMMdd_E
import com.pelsano.baselib.utils.TimeUtil.yyyy_MM_ddHHmmss
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.home.HistoryTrackAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.HistoryTrackBean
import com.pelsano.ranyoumotorcycle.beans.Track
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import kotlinx.android.synthetic.main.home_histrory_track_activity.*

class HomeHistoryTrackActivity : BaseActivity<TrackVM>() {
    var mAdapter: HistoryTrackAdapter? = null
    // Total count from the latest response. Load-more compares it with nowPage times the page
    // size.
    var totalSize: Int = 0
    // Last page actually shown. It resets to 1 on a refresh or a new range and goes up only when a
    // later-page result arrives, so a failed load-more leaves it unchanged.
    var nowPage: Int = 1
    // Both bounds stay empty until the dialog sets them. They are passed back to the dialog and
    // sent with every reload after the first.
    var startTime: String = ""
    var endTime: String = ""


    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
        tvTitleRight.clickWithTrigger {
            // The lambda parameters shadow the fields, hence this. A new range restarts from page
            // 1, so the result comes back as a first page and replaces the list.
            DialogUtils().showTimeSelect(this, startTime, endTime) { startTime, endTime ->
                this.startTime = startTime
                this.endTime = endTime
                nowPage = 1
                mViewModel?.findHistoryTrackList(nowPage, startTime, endTime)
            }
        }
        srl.setOnRefreshListener {
            nowPage = 1
            mViewModel?.findHistoryTrackList(nowPage, startTime, endTime)
        }

        srl.setOnLoadMoreListener {
            // If the page size were 20 and totalSize 45, page 2 gives 45 > 40, so page 3 is
            // requested. At page 3, 45 > 60 fails and nothing is requested.
            if (totalSize > nowPage * Constants.pageSize.toInt()) {
                mViewModel?.findHistoryTrackList(nowPage + 1, startTime, endTime)
            } else {
                // Nothing is requested here, so the load-more indicator is closed after a short
                // delay. Load-more stays disabled until a later non-empty result turns it back on.
                Handler().postDelayed({
                    srl.finishLoadMore()
                }, 500)
                ToastUtils.show(getString(R.string.no_more_data))
                srl.setEnableLoadMore(false)
            }
        }
        // Load-more starts off and is enabled only once resultData receives a non-empty page.
        srl.setEnableLoadMore(false)
    }


    override fun getContentId(): Int {
        return R.layout.home_histrory_track_activity
    }

    override fun loadData() {
        super.loadData()
        // The first load sends only the page number, with no time range.
        mViewModel?.findHistoryTrackList(nowPage)
    }

    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "历史轨迹"
        tvTitleRight.apply {
            // The icon is placed on the left, and the existing top, right and bottom drawables are
            // kept.
            var drawable: Drawable = AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_postevent_starttime, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            setCompoundDrawables(drawable, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
        }
        rv.layoutManager = LinearLayoutManager(this)
        mAdapter = HistoryTrackAdapter()
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            if (ClickUtil.isFastClick()) {
                return@setOnItemClickListener
            }
            // Rows of item type 0 do nothing on tap. Only type 1 rows act.
            when (mAdapter?.getItem(position)?.itemType) {
                0 -> {

                }
                1 -> {
                    // when opened to pick a track, hand the chosen one back to the caller
                    if (18975 == intent.getIntExtra("requestCode", 0)) {
                        val intent = Intent()
                        val item = mAdapter?.getItem(position)
                        intent.putExtra("routeId", item?.id)
                        intent.putExtra("imei", item?.imei)
                        intent.putExtra("accOnTime", item?.accOnTime)
                        intent.putExtra("accOffTime", item?.accOffTime)
                        intent.putExtra("startLocation", item?.startLocation)
                        intent.putExtra("endLocation", item?.endLocation)
                        intent.putExtra("distance", item?.distance)
                        intent.putExtra("averageSpeed", item?.averageSpeed)
                        intent.putExtra("trackTime", item?.trackTime)
                        intent.putExtra("maxSpeed", item?.maxSpeed)
                        // The caller receives result code 121313 with the track's fields, and this
                        // screen closes.
                        setResult(121313, intent)
                        finish()
                    } else {
                        startActivity(Intent(this, HistoryTrackMapActivity::class.java).apply {
                            val item = mAdapter?.getItem(position)
                            putExtra("routeId", item?.id)
                            putExtra("accOnTime", item?.accOnTime)
                            putExtra("accOffTime", item?.accOffTime)
                            putExtra("imei", item?.imei)
                            putExtra("startLocation", item?.startLocation)
                            putExtra("endLocation", item?.endLocation)
                            putExtra("distance", item?.distance)
                            putExtra("averageSpeed", item?.averageSpeed)
                            putExtra("trackTime", item?.trackTime)
                            putExtra("maxSpeed", item?.maxSpeed)
                            // A distance of 0xffffff is shown as "--" instead of a number.
                            if (item?.distance == 0xffffff) {
                                putExtra("distance_string", "--")
                            } else {
                                // The distance is divided by 100, rounded, then divided by 10. For
                                // example, 12345 becomes 123.45, then 123, then 12.3, formatted to
                                // one decimal.
                                putExtra("distance_string", SpUtil.getDecimalFormatValue(Math.round(item?.distance.toString().toFloat() / 100).toFloat() / 10, 1, false))
                            }
                            putExtra("averageSpeed_string", item?.averageSpeed.toString())
                            // The !! throws if the tapped row has no item.
                            putExtra("trackTime_string", timeFormat(item?.trackTime!!, HH_mm_ss))
                            putExtra("maxSpeed_string", item?.maxSpeed.toString())
                        })
                    }
                }
            }
        }
        rv.adapter = mAdapter
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // A first page replaces the whole list, while a later page is appended and advances
        // nowPage. Both show the default image when their list is empty.
        if ("FIND_HISTORY_TRACK_LIST_FIRST_PAGE" == type) {
            if (dt is HistoryTrackBean) {
                if (dt.lists.isNullOrEmpty()) {
                    defaultImage.visibility = View.VISIBLE
                } else {
                    defaultImage.visibility = View.GONE

                }
                if (!dt.lists.isNullOrEmpty()) {
                    srl.setEnableLoadMore(true)
                }
                mAdapter?.setList(dealTrackList(dt.lists, false))
                totalSize = dt.total
            }
        } else if ("FIND_HISTORY_TRACK_LIST_OTHER_PAGE" == type) {
            if (dt is HistoryTrackBean) {
                if (dt.lists.isNullOrEmpty()) {
                    defaultImage.visibility = View.VISIBLE
                } else {
                    defaultImage.visibility = View.GONE
                }
                if (!dt.lists.isNullOrEmpty()) {
                    srl.setEnableLoadMore(true)
                }
                mAdapter?.addData(dealTrackList(dt.lists, true))
                nowPage++
                totalSize = dt.total
            }
        }
        // Both indicators are stopped for every result, whatever its type.
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    // Without this, a failed request would leave the refresh or load-more indicator spinning.
    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    // Sets each track's headText to its accOnTime date and inserts a header row before the first
    // track of each date. For example, dates A, A, B give [header A, t1, t2, header B, t3]. When
    // appending, the first track gets no header if its date equals the adapter's getEndDataTime,
    // so a day split across pages keeps one header.
    fun dealTrackList(srcList: List<Track>, isAdd: Boolean): List<Track> {
        val list = ArrayList<Track>()
        for (i in srcList.indices) {
            srcList[i].headText = timeFormat(getLongTime(srcList[i].accOnTime, yyyy_MM_ddHHmmss), yyyyMMdd_E)
            when {
                i == 0 -> {
                    if (!isAdd) {
                        list.add(getHeadTrack(getLongTime(srcList[i].accOnTime, yyyy_MM_ddHHmmss)))
                        list.add(srcList[i])
                    } else {
                        if (srcList[i].headText == mAdapter?.getEndDataTime()) {
                            list.add(srcList[i])
                        } else {
                            list.add(getHeadTrack(getLongTime(srcList[i].accOnTime, yyyy_MM_ddHHmmss)))
                            list.add(srcList[i])
                        }
                    }
                }
                // Within a page, a header is needed only when the date changes from the previous
                // track.
                srcList[i].headText == srcList[i - 1].headText -> list.add(srcList[i])
                else -> {
                    list.add(getHeadTrack(getLongTime(srcList[i].accOnTime, yyyy_MM_ddHHmmss)))
                    list.add(srcList[i])
                }
            }
        }
        return list
    }

    // Builds a header row with isHead 0 and the date text. dealTrackList passes the parsed
    // accOnTime, so the header matches the headText of the track it precedes.
    fun getHeadTrack(reportTime: Long): Track {
        return Track().apply {
            isHead = 0
            headText = timeFormat(reportTime, yyyyMMdd_E)
        }
    }
}
