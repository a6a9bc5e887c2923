/*
 * Wraps a PoiItemV2 with an id and a history flag for parcelling. Fields are written and read in
 * the order id, flag, nested item, and both sides must change together.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.services.core.PoiItemV2

/**
 *    desc   :  PoiItemV2代理类
 */
data class NavigatePoiItem(
        var id: String,
        var isHistory: Boolean=false,
        var poiItem: PoiItemV2
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The Boolean travels as an int, 1 for true and 0 for false, and reading treats any
        // nonzero value as true.
        dest.writeInt(if (isHistory) 1 else 0)
        dest.writeParcelable(poiItem, flags)
    }

    class Creator : Parcelable.Creator<NavigatePoiItem> {
        override fun createFromParcel(parcel: Parcel): NavigatePoiItem = NavigatePoiItem(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readParcelable<PoiItemV2>(NavigatePoiItem::class.java.classLoader) as PoiItemV2
        )

        override fun newArray(size: Int): Array<NavigatePoiItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatePoiItem> = Creator()
    }
}
