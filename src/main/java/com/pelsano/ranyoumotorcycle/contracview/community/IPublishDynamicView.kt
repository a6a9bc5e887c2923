/*
 * Extends IBaseView with the same five callbacks as IPublishArticleView: topics, circle tags,
 * content tags, an Int default motor type and a publish flag.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.CircleTags
import com.pelsano.ranyoumotorcycle.beans.community.ContentTags
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IPublishDynamicView: IBaseView {

    fun getTopicSuccess(result:List<Topic>)

    fun publishSuccess(isSuccess: Boolean)

    fun getDefaultMotorType(type:Int)


    fun getMyCircleTagsResult(result: List<CircleTags>)
    fun getContentTagsSuccess(result:List<ContentTags>)
}
