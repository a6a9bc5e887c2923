/*
 * A page fragment for club member management that inflates its layout. It keeps the club id and
 * pending-review flag that newInstance puts in its arguments and onCreate reads back.
 */
package com.pelsano.ranyoumotorcycle.ui.community.club

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.pelsano.ranyoumotorcycle.R

class ClubMemberManageFragment : Fragment() {

    private var mClubId = ""
    private var isPendingReview = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mClubId = it.getString(Club_Id).toString()
            // Bundle.getBoolean gives false if the key is missing, so a page made without
            // newInstance acts as the member-management page.
            isPendingReview = it.getBoolean(Pending_Review)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_club_member_manage, container, false)
    }

    companion object {
        /**
         * newInstance and onCreate share these keys, so the stored arguments are read back under
         * the same names.
         */
        const val Club_Id = "clubId"
        const val Pending_Review = "pendingReview"

        @JvmStatic
        fun newInstance(clubId: String,pendingReview: Boolean) =
            ClubMemberManageFragment().apply {
                arguments = Bundle().apply {
                    putString(Club_Id, clubId)
                    putBoolean(Pending_Review,pendingReview)
                }
            }
    }
}
