package com.pelsano.ranyoumotorcycle.adapter.community

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.customview.CustomLinearLayout
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.NearPersonCoverPicAdapter
import com.pelsano.ranyoumotorcycle.adapter.my.NearPersonTagAdapter
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.beans.user.NearUser
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration

/**
 * Binds one nearby-user card: avatar, name, real-name badge, model badges, gender and age,
 * signature, personal tags, distance and online status, and up to three cover photos. Each nested
 * list reuses the adapter already attached to its RecyclerView. That adapter is created only the
 * first time, which lets recycled cards refresh in place. The helper methods each handle one
 * section and also set that section's visibility.
 */
class NearUserAdapter : BaseQuickAdapter<NearUser, BaseViewHolder>(R.layout.item_near_person) {
    override fun convert(holder: BaseViewHolder, item: NearUser) {
        ImageLoader.loadCircle(
            HttpConstance.getImgUrl(item.avatar),
            holder.getView<ImageView>(R.id.head),
            context,
            R.drawable.icon_head_default,
            R.drawable.icon_head_default
        )
        // The real-name badge is shown or hidden on every bind so a recycled holder never keeps
        // the previous user's badge.
        holder.setText(R.id.name, item.nickName)
        // 实名标识
        if (item.isAuthenticationFlag()) {
            holder.setGone(R.id.real_tag, false)
            holder.setImageResource(R.id.real_tag, R.drawable.ic_person_real)
        } else {
            holder.setGone(R.id.real_tag, true)
        }
        // 车型标签
        showMotorLogo(holder.getView(R.id.recycler_log), item.modelDisplayName)
        // 性别 & 年龄
        showSex(
            item.gender,
            holder.getView(R.id.gender_ll),
            holder.getView(R.id.gender_ic),
            holder.getView(R.id.age)
        )
        // Age text is set after showSex, which only colours it; empty or null age falls back to
        // the unknown label.
        if (!item.age.isNullOrEmpty()) {
            holder.setText(R.id.age, item.age)
        } else {
            holder.setText(R.id.age, "未知")
        }
        // 个人描述
        holder.setGone(R.id.signature, item.signature.isNullOrEmpty())
        holder.setText(R.id.signature, item.signature)
        // 个人标签
        showTags(holder.getView(R.id.recycler_tag), item.tagList)
        // 在线状态
        showOnline(
            holder.getView(R.id.online),
            item.distanceMeter,
            item.onlineFlag,
            item.onlineLatestDesc
        )

        // 背景图片
        showPhoto(holder.getView(R.id.recycler_photo), item.backgroundImageList)
    }

    /**
     * Delegates with isOfficialAccount false, so only the user's own model badges appear.
     */
    private fun showMotorLogo(logoRecyclerView: RecyclerView, logo: List<MotorLogo>?) {
        MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, false)
    }

    private fun showSex(
        gender: String?,
        sexLl: CustomLinearLayout,
        sexIcon: ImageView,
        ageText: TextView
    ) {
        // Null, empty and "2" all count as unknown gender; "0" is male and "1" is female, and any
        // other value changes nothing.
        if (gender.isNullOrEmpty() || gender == "2") {
            sexLl.setCustomBg(
                ContextCompat.getColor(
                    context,
                    R.color.gender_unkonw_bg
                )
            )
            sexIcon.setImageResource(R.drawable.ic_gender_unknow)
            ageText.setTextColor(ColorUtils.getColor(context, R.color._42a674))
        } else if (gender == "0") {
            sexLl.setCustomBg(
                ContextCompat.getColor(
                    context,
                    R.color.gender_man_bg
                )
            )
            sexIcon.setImageResource(R.drawable.ic_gender_man)
            ageText.setTextColor(ColorUtils.getColor(context, R.color._322ed8))
        } else if (gender == "1") {
            sexLl.setCustomBg(
                ContextCompat.getColor(
                    context,
                    R.color.gender_woman_bg
                )
            )
            sexIcon.setImageResource(R.drawable.ic_gender_woman)
            ageText.setTextColor(ColorUtils.getColor(context, R.color._f63876))
        }
    }

    private fun showTags(recyclerView: RecyclerView, tagList: List<PersonalTag?>?) {
        // Only the first element is checked for null before showing; nulls later in the list are
        // filtered out below.
        if (tagList.isNullOrEmpty() || tagList[0] == null) {
            recyclerView.visibility = View.GONE
        } else {
            val tags = arrayListOf<PersonalTag>()
            tagList.forEach {
                it?.let {
                    tags.add(it)
                }
            }
            recyclerView.visibility = View.VISIBLE
            if (recyclerView.adapter == null) {
                recyclerView.adapter = NearPersonTagAdapter()
                recyclerView.layoutManager = LinearLayoutManager(
                    recyclerView.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            }
            (recyclerView.adapter as NearPersonTagAdapter).setList(tags)
        }
    }

    /**
     * Joins distance and online status with a middle dot and hides the view when both are empty.
     */
    private fun showOnline(
        view: TextView,
        distance: String?,
        isOnline: String?,
        onlineDesc: String?
    ) {
        val buffer = StringBuffer()
        if (!distance.isNullOrEmpty()) buffer.append(distance)
        if (!isOnline.isNullOrEmpty()) {
            // Example: distance "500m", isOnline "0", onlineDesc null gives "500m·离线"; isOnline
            // "1" with no distance gives "在线".
            val onlineStatus = when (isOnline) {
                "1" -> "在线"
                "0" -> {
                    if (!onlineDesc.isNullOrEmpty()) {
                        onlineDesc
                    } else {
                        "离线"
                    }
                }
                else -> ""
            }
            if (onlineStatus.isNotEmpty()) {
                // The separator is added only when a distance is already present.
                if (buffer.isNotEmpty()) buffer.append("·")
                buffer.append(onlineStatus)
            }
        }
        if (buffer.isNotEmpty()) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
        view.text = buffer.toString()

    }

    /**
     * Hides the grid for null or empty lists; otherwise shows at most the first three images in a
     * three-column grid.
     */
    private fun showPhoto(recyclerView: RecyclerView, photo: List<String>?) {
        if (photo.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            if (recyclerView.adapter == null) {
                recyclerView.adapter = NearPersonCoverPicAdapter()
                recyclerView.layoutManager = GridLayoutManager(
                    recyclerView.context,
                    3
                )
                // The spacing decoration is added only with the first adapter, because each
                // addItemDecoration call adds another decoration.
                recyclerView.addItemDecoration(
                    GridItemDecoration(
                        SizeUtils.dp2px(3f)
                    )
                )
            }
            val adapter = recyclerView.adapter as NearPersonCoverPicAdapter
            if (photo.size > 3) {
                // subList(0, 3) keeps the first three entries, so any position in the grid maps to
                // the same index in the full list.
                adapter.setList(photo.subList(0, 3))
            } else {
                adapter.setList(photo)
            }
            // The listener is replaced on every bind so it captures the current user's photo list,
            // and the full list is opened in the viewer.
            adapter.setOnItemClickListener { _, _, position ->
                BigImagePageActivity.start(context, photo, position)
            }
        }
    }
}
