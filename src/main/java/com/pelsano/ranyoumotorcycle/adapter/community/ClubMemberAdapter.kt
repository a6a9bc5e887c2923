/*
 * Binds ClubMember rows and adds section titles as pages of members arrive. addMember sets the
 * flags on incoming members before handing them to the adapter: it marks the first member of the
 * first page, labels the first manager "管理员" and the first non-manager "俱乐部成员". convert then shows
 * a header only on rows that carry a title. convert also styles the follow label by focusType and
 * passes the model logos to MotorLogoAdapter.showMotorLogo with false.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.ClubMember
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2

class ClubMemberAdapter : BaseQuickAdapter<ClubMember, BaseViewHolder>(R.layout.item_club_member) {

    override fun convert(holder: BaseViewHolder, item: ClubMember) {

        val textState = holder.getView<TextView>(R.id.text_state)
        val textTitle = holder.getView<TextView>(R.id.text_title)
        val textName = holder.getView<TextView>(R.id.text_name)
        val imageHead = holder.getView<ImageView>(R.id.image_head)
        val logoRecyclerView = holder.getView<RecyclerViewAtViewPager2>(R.id.recycler)

        // The temp view is visible only on the row that addMember flagged isFirst.
        holder.setGone(R.id.temp, !item.isFirst)

        // A focusType of 0 hides the follow label, 1 shows "已关注" in grey, and any other value
        // shows "关注" in red with a red border.
        if (item.focusType == 0) {
            textState.visibility = View.GONE
        } else {

            textState.visibility = View.VISIBLE


            if (item.focusType == 1) {
                textState.text = "已关注"
                textState.setTextColor(ColorUtils.getColor(context, R.color.text_un_enable_line))
                textState.setBackgroundResource(R.drawable.shape_border_abacb3_radius_15)
            } else {
                textState.text = "关注"
                textState.setTextColor(ColorUtils.getColor(context, R.color._d7000f))
                textState.setBackgroundResource(R.drawable.shape_border_d7000f_radius_15)
            }
        }

        textName.text = item.nickName

        ImageLoader.loadCircle(item.avatar, imageHead, context)

        showMotorLogo(logoRecyclerView, item.modelDisplayName)

        if (item.title.isNullOrEmpty()) {
            textTitle.visibility = View.GONE
        } else {
            textTitle.visibility = View.VISIBLE
            textTitle.text = item.title
        }

    }

    private fun showMotorLogo(logoRecyclerView: RecyclerView, logo: List<MotorLogo>?) {

        MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, false)
    }

    /**
     * On the first page all labels are set before setList replaces the data. On later pages
     * addData appends, and only a manager-to-member change across the page boundary gets a new
     * label.
     */
    fun addMember(clubMember: List<ClubMember>) {

        // An empty adapter is treated as the first load. clubMember[0] is read here, so the first
        // page passed in must not be empty.
        if (data.isNullOrEmpty()) {

            clubMember[0].isFirst = true
            for (member in clubMember) {
                if (member.isManage) {
                    member.title = "管理员"
                    break
                }
            }

            for (member in clubMember) {
                if (!member.isManage) {
                    member.title = "俱乐部成员"
                    break
                }
            }

            setList(clubMember)
        } else {
            // If the last row already shown is a manager, the first non-manager in the new page
            // starts the member section. For example, page 1 = [m1, m2] (both managers) and page 2
            // = [m3, u1] gives u1 the "俱乐部成员" title.
            if (data[data.size - 1].isManage) {

                for (member in clubMember) {
                    if (!member.isManage) {
                        member.title = "俱乐部成员"
                        break
                    }
                }

            }

            addData(clubMember)
        }
    }
}
