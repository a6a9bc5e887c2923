/*
 * Extends IBaseView with callbacks for circle tags, topics, content tags, an Int default motor
 * type and a Boolean publish outcome, the same five that IPublishDynamicView declares.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.CircleTags
import com.pelsano.ranyoumotorcycle.beans.community.ContentTags
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IPublishArticleView: IBaseView {

    fun getMyCircleTagsResult(result: List<CircleTags>)

    fun getTopicSuccess(result:List<Topic>)

    fun publishSuccess(isSuccess: Boolean)

    fun getDefaultMotorType(type:Int)

    fun getContentTagsSuccess(result:List<ContentTags>)

}
