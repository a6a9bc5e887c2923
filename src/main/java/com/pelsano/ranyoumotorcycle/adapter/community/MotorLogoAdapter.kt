/*
 * Draws a row of motorcycle-model badges whose colours depend on the brand, the display type and
 * whether the badge is out of date. The static showMotorLogo builds the list for a given
 * RecyclerView, optionally appends an official-account badge, and reuses one adapter per
 * RecyclerView across rebinds. The convert method then styles each badge from the fields that list
 * carries.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo

class MotorLogoAdapter : BaseQuickAdapter<MotorLogo, BaseViewHolder>(R.layout.item_motor_logo) {
    override fun convert(holder: BaseViewHolder, item: MotorLogo) {
        holder.setText(R.id.item_motor_logo_text, item.displayName)
        val bgLayout = holder.getView<LinearLayout>(R.id.item_motor_logo_text_ll)
        // The out-of-date check runs first and returns early, so displayType is ignored for such
        // items.
        if (item.isOutOfDate) {
            holder.setTextColorRes(R.id.item_motor_logo_text, R.color.always_white)
            // Brand "1" gets one drawable set; every other brand value, including null, gets the
            // other.
            if (item.brand == "1") {
                bgLayout.setBackgroundResource(R.drawable.shape_motor_logo_bnl_unbind)
            } else {
                bgLayout.setBackgroundResource(R.drawable.shape_motor_logo_qj_unbind)
            }
            return
        }
        // Values other than 0, 1, 2 and -1 set neither text colour nor background here.
        when (item.displayType) {
            0 -> {
                holder.setTextColorRes(R.id.item_motor_logo_text, R.color.always_white)
                if (item.brand == "1") {
                    bgLayout.setBackgroundResource(R.drawable.shape_motor_logo_bnl)
                } else {
                    bgLayout.setBackgroundResource(R.drawable.shape_motor_logo_qj)
                }
            }
            // Types 1 and 2 share an outlined style with brand-coloured text instead of white text
            // on a filled shape.
            1, 2 -> {
                if (item.brand == "1") {
                    holder.setTextColor(R.id.item_motor_logo_text, ColorUtils.getColor(context, R.color._009042))
                    bgLayout.setBackgroundResource(R.drawable.shape_border_1ea032_radius_4)
                } else {
                    holder.setTextColor(R.id.item_motor_logo_text, ColorUtils.getColor(context, R.color._cc291e))
                    bgLayout.setBackgroundResource(R.drawable.shape_border_fa8451_radius_4)
                }
            }
            -1 -> {
                holder.setTextColorRes(R.id.item_motor_logo_text, R.color.always_white)
                bgLayout.setBackgroundResource(R.drawable.shape_motor_logo_official)
            }
        }

    }

    companion object {
        /**
         * Example: two logos with isOfficialAccount true gives three badges; a null list with
         * false gives none and hides the row.
         */
        fun showMotorLogo(
            logoRecyclerView: RecyclerView,
            logo: List<MotorLogo>?,
            isOfficialAccount: Boolean
        ) {
            // A fresh list is built so the caller's list is never modified when the official badge
            // is appended.
            val logoList = arrayListOf<MotorLogo>()
            if (!logo.isNullOrEmpty()) {
                logoList.addAll(logo)
            }
            if (isOfficialAccount) {
                logoList.add(MotorLogo(-1, "", "官方", false))
            }

            if (logoList.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the row's space in the layout.
                logoRecyclerView.visibility = View.INVISIBLE
            } else {
                logoRecyclerView.visibility = View.VISIBLE
                // The adapter and horizontal layout manager are created only on first use, so
                // rebinding the same view just swaps the list.
                if (logoRecyclerView.adapter == null) {
                    logoRecyclerView.adapter =
                        MotorLogoAdapter()
                    logoRecyclerView.layoutManager = LinearLayoutManager(
                        logoRecyclerView.context,
                        LinearLayoutManager.HORIZONTAL, false
                    )
                }
                (logoRecyclerView.adapter as MotorLogoAdapter).setList(logoList)
            }
        }
    }
}
