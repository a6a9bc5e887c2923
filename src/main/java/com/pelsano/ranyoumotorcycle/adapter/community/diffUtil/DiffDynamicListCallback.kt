/*
 * Tells DiffUtil whether two dynamic-feed entries are the same post and whether that post's shown
 * content changed. Identity is the id. Content compares the praise and comment counts, the
 * author's nickname and avatar, and the nicknames on the first two comments. Any difference makes
 * the list rebind that row.
 */
package com.pelsano.ranyoumotorcycle.adapter.community.diffUtil

import androidx.recyclerview.widget.DiffUtil

import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple

/**
 * 动态主页的差异化比较
 */
class DiffDynamicListCallback : DiffUtil.ItemCallback<DynamicSimple>() {
  override fun areItemsTheSame(oldItem: DynamicSimple, newItem: DynamicSimple): Boolean {
    return oldItem.id == newItem.id
  }

  override fun areContentsTheSame(oldItem: DynamicSimple, newItem: DynamicSimple): Boolean {
    // Both flags start as equal and are only ever cleared, so a null value on both sides counts as
    // unchanged.
    var equalCommentList = true
    var equalAccount = true
    if (oldItem.accountInfo == null && newItem.accountInfo != null) equalAccount = false
    if (oldItem.accountInfo == null && newItem.accountInfo != null) equalAccount = false
    if (oldItem.accountInfo != null && newItem.accountInfo == null) equalAccount = false
    // When both authors are present, only nickname and avatar are compared; other account fields
    // never cause a rebind.
    if (oldItem.accountInfo != null && newItem.accountInfo != null) {
      if (oldItem.accountInfo!!.nickName != newItem.accountInfo?.nickName || oldItem.accountInfo!!.avatar != newItem.accountInfo?.avatar)
        equalAccount = false
    }

    if (oldItem.commentList == null && newItem.commentList != null) {
      equalCommentList = false
    }
    if (oldItem.commentList != null && newItem.commentList == null) {
      equalCommentList = false
    }
    if (oldItem.commentList != null && newItem.commentList != null) {
      if (oldItem.commentList!!.size != newItem.commentList!!.size) {
        equalCommentList = false
      } else {
//        判断最多两条的评论是否有不同
        oldItem.commentList!!.forEachIndexed { index, commentSimple ->
          if (index < 2) {
            // A position is compared only when both comments have an author; if either is null,
            // that position counts as equal. Example: old A,B,C and new A,X,D give false at index
            // 1, and index 2 is never checked.
            if (index < newItem.commentList!!.size && commentSimple.accountInfo != null && newItem.commentList!![index].accountInfo != null) {
              if (commentSimple.accountInfo!!.nickName != newItem.commentList!![index].accountInfo!!.nickName) {
                equalCommentList = false
              }
            }
          }
        }
      }
    }

    return (
        oldItem.praiseCount == newItem.praiseCount
            && oldItem.commentCount == newItem.commentCount
            && equalAccount
            && equalCommentList
        )
  }

}
