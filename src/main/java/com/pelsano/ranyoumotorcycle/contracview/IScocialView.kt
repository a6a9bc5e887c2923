package com.pelsano.ranyoumotorcycle.contracview

import com.pelsano.baselib.base.IBaseView

/**
 * 旧版圈子详情页（动态、轨迹、活动）的互动结果：点赞、收藏、评论、关注成功或失败后刷新页面。
 * id 为内容（或被关注用户）的 id，type 为内容类型。
 */
interface IScocialView : IBaseView {
    /**
     * The flags report the requested state and whether the request succeeded, so the page can
     * update or roll back.
     */
    fun likeState(isLike: Boolean, id: Long?, type: Int, isSuccess: Boolean)

    fun collectState(isCollect: Boolean, id: Long?, type: Int, isSuccess: Boolean)

    fun commentState(isComment: Boolean, id: Long?, type: Int, isSuccess: Boolean)

    /**
     * Unlike the others it carries neither a content type nor a success flag.
     */
    fun followState(isFollow: Boolean, id: Long?)
}
