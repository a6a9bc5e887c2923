/*
 * Diff rules for the dynamic video list. Rows match by id. Content counts as changed only when the
 * praise, comment, collect or sharing count, or the author's follow state, differs.
 */
package com.pelsano.ranyoumotorcycle.adapter.community.diffUtil

import androidx.recyclerview.widget.DiffUtil

import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail

class DiffDynamicVideoListCallback : DiffUtil.ItemCallback<DynamicDetail>() {
  override fun areItemsTheSame(oldItem: DynamicDetail, newItem: DynamicDetail): Boolean {
    return oldItem.id == newItem.id
  }

  override fun areContentsTheSame(oldItem: DynamicDetail, newItem: DynamicDetail): Boolean {
    // A null accountInfo on both sides compares as equal here.
    return (oldItem.praiseCount == newItem.praiseCount
        && oldItem.commentCount == newItem.commentCount
        && oldItem.collectCount == newItem.collectCount
        && oldItem.sharingCount == newItem.sharingCount
//        关注或取消关注
        && oldItem.accountInfo?.focusType == newItem.accountInfo?.focusType
        )

  }
}
