/*
 * Reads a channel string from its arguments and implements the ICircleListView callbacks for lists
 * of Recommend items. newInstance always sets the arguments, so onCreate fills mCircleChannel for
 * fragments made through it. The four callbacks have empty bodies, so list, like, reply and
 * comment-count results change nothing on screen here.
 */
package com.pelsano.ranyoumotorcycle.ui.community.circle

import android.os.Bundle
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.contracview.community.ICircleListView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCircleListBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.view_model.community.circle.CircleListVM

class CircleListFragment : BaseFragment<FragmentCircleListBinding, CircleListVM>(),
    ICircleListView {

    companion object {
        @JvmStatic
        fun newInstance(circleChannel: String) = CircleListFragment().apply {
            arguments = Bundle().apply {
                putString(CircleChannel, circleChannel)
            }
        }

        const val CircleChannel = "circleChannel"
    }

    /**
     * Stays null when the fragment has no arguments or no value under the CircleChannel key.
     */
    private var mCircleChannel: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mCircleChannel = it.getString(CircleChannel)
        }
    }

    override fun getDynamicListResult(result: List<Recommend>) {
    }

    override fun likeRecommendSuccess(index: Int, isLike: Boolean) {
    }

    override fun replyRecommendSuccess(index: Int, newComment: CommentSimple) {
    }

    override fun refreshRecommendCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
    }

}
