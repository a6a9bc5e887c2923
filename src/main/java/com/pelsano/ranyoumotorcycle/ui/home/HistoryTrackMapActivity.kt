/*
 * Shows one past ride on a map together with its summary figures. dynamicUI fills the distance,
 * average speed, ride time and top speed from preformatted string extras. It then asks TrackVM for
 * the samples of the given imei between accOnTime and accOffTime. The reply comes back to
 * resultData under the type FIND_HISTORY_TRACK, where a background thread turns the samples into
 * points and bounds for MapUtils.addTracker. The share button forwards the raw numeric extras to
 * CirclePostActivity, and each activity lifecycle callback is passed on to the MapView by hand.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.TrackDataBean
import com.pelsano.ranyoumotorcycle.ui.circle.CirclePostActivity
import com.pelsano.ranyoumotorcycle.utils.MapUtils
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM

class HistoryTrackMapActivity:BaseActivity<TrackVM>(){
    var mAmap:AMap?=null
    /**
     * Handles map setup and track drawing, and is destroyed in onDestroy before the MapView.
     */
    var mMapUtils: MapUtils = MapUtils()
    override fun getContentId(): Int {
       return R.layout.home_history_track_map_activity
    }

    override fun dynamicUI() {
        super.dynamicUI()
        val map=findViewById<MapView>(R.id.mapView).map
        mAmap=map
        mMapUtils.initAmap(map,false)
            // Two groups of extras are read: the *_string ones are already formatted for display,
            // while accOnTime, accOffTime and imei select the stored track.
            val accOnTime = intent.getStringExtra("accOnTime")
            val accOffTime = intent.getStringExtra("accOffTime")
            val imei = intent.getStringExtra("imei")
            val distance=intent.getStringExtra("distance_string")
            val averageSpeed=intent.getStringExtra("averageSpeed_string")
            val trackTime=intent.getStringExtra("trackTime_string")
            val maxSpeed=intent.getStringExtra("maxSpeed_string")
            setTrack(distance)
            var ivAvSpeed=findViewById<TextView>(R.id.tvAvSpeed)
            addContent(ivAvSpeed, R.mipmap.icon_track_infm_averagespeed,averageSpeed,"平均速度"," km/h")
            var tvTime = findViewById<TextView>(R.id.tvTime)
            addTime(tvTime,R.mipmap.icon_track_infm_timeconsuming,trackTime,"骑行时间")
            var tvMaxSpeed=findViewById<TextView>(R.id.tvMaxSpeed)
            addContent(tvMaxSpeed,R.mipmap.icon_track_infm_topspeed,maxSpeed,"最高速度"," km/h")
            // The samples come back through resultData with type FIND_HISTORY_TRACK rather than
            // being returned here.
            mViewModel?.findHistoryTrack(1,imei,accOnTime, accOffTime)
    }

   override fun initClick() {
       super.initClick()
       findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
           onBackPressed()
       }
       findViewById<ImageView>(R.id.ivShare).clickWithTrigger {
           // routeId and imei are built with string templates, so an absent extra becomes the text
           // "null" instead of a null value.
           val routeId="${intent?.getStringExtra("routeId")}"
           val imei="${intent?.getStringExtra("imei")}"
           val accOnTime=intent?.getStringExtra("accOnTime")
           val accOffTime=intent?.getStringExtra("accOffTime")
           val startLocation=intent?.getStringExtra("startLocation")
           val endLocation=intent?.getStringExtra("endLocation")
           // Unlike dynamicUI, this reads the numeric extras, which default to 0. They are
           // forwarded under the same keys, except routeId, which is sent as uid.
           val distance=intent?.getIntExtra("distance",0)
           val averageSpeed=intent?.getIntExtra("averageSpeed",0)
           val trackTime=intent?.getLongExtra("trackTime",0)
           val maxSpeed=intent?.getIntExtra("maxSpeed",0)
           startActivity(Intent(this, CirclePostActivity::class.java).apply {
                  putExtra("uid",routeId)
                  putExtra("imei",imei)
                  putExtra("accOnTime",accOnTime)
                  putExtra("accOffTime",accOffTime)
                  putExtra("startLocation",startLocation)
                  putExtra("endLocation",endLocation)
                  putExtra("distance",distance)
                  putExtra("averageSpeed",averageSpeed)
                  putExtra("trackTime",trackTime)
                  putExtra("maxSpeed",maxSpeed)
           })
       }
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // Results of other types are left to the base class.
        if ("FIND_HISTORY_TRACK" == type) {
             if(dt is List<*>){
                 // Points and bounds are computed on a plain thread, and the unchecked cast
                 // assumes that every element is a TrackDataBean.
                 Thread{
                     val tracks:List<TrackDataBean> = dt as List<TrackDataBean>
                     // Placeholder start, end and bound points, kept when no sample has a fix or
                     // the list is empty.
                     var startLatLong: LatLng = LatLng(30.245853,120.209947)
                      var endLatLong:LatLng=LatLng(30.245853,120.209947)
                      val latLngBounds=LatLngBounds.builder()
                      var boundWestPoint=LatLng(30.245853,120.209947)
                      var boundNorthPoint=LatLng(30.245853,120.209947)
                      var boundEastPoint=LatLng(30.245853,120.209947)
                      var boundSouthPoint=LatLng(30.245853,120.209947)
                      var points= arrayListOf<LatLng>()
                     // Collect the track points and keep the extreme points used to fit the map bounds
                     for(index in tracks.indices){
                         // A sample whose latitude or longitude is exactly 0.0 counts as having no
                         // fix, so it adds no point and does not move the bounds.
                         if(tracks[index].latitude==0.0||tracks[index].longitude==0.0){
                             continue
                         }
                         // Start and bounds are seeded by the first sample that has a fix.
                         if(points.isEmpty()){
                             startLatLong= LatLng(tracks[index].latitude,tracks[index].longitude)
                             points.add(LatLng(tracks[index].latitude,tracks[index].longitude))
                             boundWestPoint=startLatLong
                             boundNorthPoint=startLatLong
                             boundEastPoint=startLatLong
                             boundSouthPoint=startLatLong
                         }else if(index==tracks.size-1){
                             endLatLong= LatLng(tracks[index].latitude,tracks[index].longitude)
                             points.add(LatLng(tracks[index].latitude,tracks[index].longitude))
                             // The bound points keep extremes: boundWestPoint holds the lowest
                             // latitude, boundNorthPoint the highest, boundEastPoint the lowest
                             // longitude and boundSouthPoint the highest. For example, samples
                             // (30.1,120.0) then (30.3,120.4) leave west and east at (30.1,120.0)
                             // and north and south at (30.3,120.4).
                             if (boundWestPoint.latitude > endLatLong.latitude) {
                                 boundWestPoint = endLatLong ;
                             }
                             if (boundNorthPoint.latitude < endLatLong.latitude) {
                                 boundNorthPoint = endLatLong ;
                             }
                             if (boundEastPoint.longitude > endLatLong.longitude) {
                                 boundEastPoint = endLatLong ;
                             }
                             if (boundSouthPoint.longitude < endLatLong.longitude) {
                                 boundSouthPoint = endLatLong ;
                             }
                         }else{
                             // Middle samples go through the same four extreme checks, using the
                             // sample's own coordinates.
                             points.add(LatLng(tracks[index].latitude,tracks[index].longitude))
                             if (boundWestPoint.latitude > tracks[index].latitude) {
                                 boundWestPoint = LatLng(tracks[index].latitude,tracks[index].longitude) ;
                             }
                             if (boundNorthPoint.latitude < tracks[index].latitude) {
                                 boundNorthPoint = LatLng(tracks[index].latitude,tracks[index].longitude) ;
                             }
                             if (boundEastPoint.longitude > tracks[index].longitude) {
                                 boundEastPoint = LatLng(tracks[index].latitude,tracks[index].longitude) ;
                             }
                             if (boundSouthPoint.longitude < tracks[index].longitude) {
                                 boundSouthPoint = LatLng(tracks[index].latitude,tracks[index].longitude) ;
                             }
                         }
                     }
                     // endLatLong is reset to the last kept point, which covers a final sample
                     // with no fix. With a single fixed sample, the start and end are the same
                     // point.
                     if(points.isNotEmpty()){
                         endLatLong=points.last()
                     }
                     // Each of the four points carries the minimum or maximum of one coordinate,
                     // so including them makes the bounds span every kept point. When no sample
                     // has a fix, all four stay at the placeholder.
                     latLngBounds.include(boundWestPoint);
                     latLngBounds.include(boundNorthPoint);
                     latLngBounds.include(boundEastPoint);
                     latLngBounds.include(boundSouthPoint);
                     // addTracker is called from the background thread, with the activity passed
                     // as context.
                     mMapUtils.addTracker(this@HistoryTrackMapActivity,startLatLong,endLatLong,points,latLngBounds)
                 }.start()

             }
        }
    }

    /**
     * Builds a stat label: the icon on its own line, then the grey caption, then the value in
     * larger white text followed by the units. For example, averageSpeed "25" renders as "25 km/h"
     * under "平均速度".
     */
    private fun addContent(tv:TextView,res:Int,text:String,tip:String,units:String){
        SpanUtils.with(tv)
            .appendImage(res).setVerticalAlign(2)
            .appendLine()
            .appendLine(tip).setForegroundColor(Color.parseColor("#666F7E")).setFontSize(12,true)
            .append(text).setFontSize(18, true).setForegroundColor(Color.WHITE)
            .append(units).setFontSize(12, true).setForegroundColor(Color.WHITE)
            .create()
    }

    /**
     * Uses the same layout as addContent without the units part, and is used for the ride time.
     */
    private fun addTime(tv:TextView,res:Int,text:String,tip:String){
        SpanUtils.with(tv)
            .appendImage(res).setVerticalAlign(2)
            .appendLine()
            .appendLine(tip).setForegroundColor(Color.parseColor("#666F7E")).setFontSize(12,true)
            .append(text).setFontSize(18, true).setForegroundColor(Color.WHITE)
            .create()
    }

    /**
     * Writes the distance in large bold type, followed by a smaller bold "km" and the mileage
     * caption.
     */
    private fun setTrack(str:String){
        SpanUtils.with(findViewById<TextView>(R.id.tvTrack))
            .append(str).setFontSize(50, true).setBold()
            .setForegroundColor(Color.parseColor("#ccffffff"))
            .append("km").setFontSize(32, true).setBold()
            .setForegroundColor(Color.parseColor("#ccffffff"))
            .append("  行驶里程").create()
    }
    /**
     * The MapView gets the saved state here, and each later lifecycle callback is forwarded to it
     * below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
    }
    override fun onDestroy() {
        // MapUtils is torn down before the activity and its MapView are destroyed.
        mMapUtils.destroy()
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the MapView state into outState gives its onCreate the state to restore when the
        // activity is recreated.
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }
}
