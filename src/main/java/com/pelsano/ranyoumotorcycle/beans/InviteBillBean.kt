/*
 * Carries a list of poster pictures and a share link, filled from JSON by Gson and passed through
 * an Android Parcel. writeToParcel writes the list size, then each InviteBillPic, then the link.
 * CREATOR reads them back in that same order, so the write and read sides must always change
 * together.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class InviteBillBean(@SerializedName("posterDTOList")var billPic:List<InviteBillPic>, @SerializedName("shareUrl")var shareUrl:String) :
    Parcelable {
    override fun describeContents(): Int {
return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count tells createFromParcel how many pictures follow; for example, 2 means two
        // pairs of strings come before the link.
        dest.writeInt(billPic.size)
        billPic.forEach {
            it.writeToParcel(dest,flags)
        }
        dest.writeString(shareUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InviteBillBean> = object : Parcelable.Creator<InviteBillBean> {
            override fun createFromParcel(source: Parcel): InviteBillBean {
                val size: Int = source.readInt()
                val billPics: MutableList<InviteBillPic> = mutableListOf()
                for (i in 0 until size) {
                    billPics.add(InviteBillPic.CREATOR.createFromParcel(source))
                }
                val shareUrl = source.readString()!!
                return InviteBillBean(billPics, shareUrl)
            }

            override fun newArray(size: Int): Array<InviteBillBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
