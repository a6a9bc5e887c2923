/*
 * Supplies custom info windows for AMap markers. getInfoWindow copies the marker's title and
 * snippet into fields, then inflates a fresh view and fills it from them, so initData must run
 * before initView.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.pelsano.ranyoumotorcycle.R

class MapInfoWinAdapter(val mContext: Context) : AMap.InfoWindowAdapter, View.OnClickListener {
    private var latLng: LatLng? = null
    private var mSnippet: String? = null
    private var mTitle: String? = null
    private var mTitleView: TextView? = null
    private var mContentView: TextView? = null

    /**
     * Supplies no separate content view, so the window comes entirely from getInfoWindow, which
     * always returns an inflated view.
     */
    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker): View {
        initData(marker)
        return initView()
    }

    private fun initView(): View {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.view_map_infowindow, null)
        mTitleView = view.findViewById<View>(R.id.view_map_infowindow_title) as TextView
        mContentView = view.findViewById<View>(R.id.view_map_infowindow_content) as TextView
        mTitleView!!.text = mTitle
        // A null or empty snippet hides the content line, so the window shows only the title.
        if (!mSnippet.isNullOrEmpty()) {
            mContentView!!.text = mSnippet
        } else {
            mContentView!!.visibility = View.GONE
        }
        return view
    }

    private fun initData(marker: Marker) {
        latLng = marker.position
        mSnippet = marker.snippet
        mTitle = marker.title
    }

    override fun onClick(view: View?) {}
}
