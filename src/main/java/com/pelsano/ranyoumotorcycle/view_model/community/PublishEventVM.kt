/*
 * Holds the view model for publishing an event. Its publish method takes the title, content,
 * gathering and activity places, start and end times and selected images, and reads the poi item
 * of both places.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.pelsano.ranyoumotorcycle.beans.ImgSelectBean
import com.pelsano.ranyoumotorcycle.beans.MyPoiItem
import com.pelsano.ranyoumotorcycle.contracview.community.IPublishEventView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel

class PublishEventVM : BaseViewModel<IPublishEventView>() {

    fun publish(
        title: String,
        content: String,
        gatherPoi: MyPoiItem,
        activityPoi: MyPoiItem,
        startTime: String,
        endTime: String,
        data: MutableList<ImgSelectBean>
    ) {
        val gatherPoiItem = gatherPoi.poiItem
        val aPoiItem = activityPoi.poiItem


    }

}
