/*
 * Wraps a map search PoiItem with an id and a choose flag so it can be parcelled. Writing and
 * reading follow the same order: id, flag, then the nested PoiItem.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.services.core.PoiItem

/**
 *    desc   :  PoiItem代理类
 */
data class MyPoiItem(
        var id: String,
        var choose: Boolean=false,
        var poiItem: PoiItem
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(if (choose) 1 else 0)
        dest.writeParcelable(poiItem, flags)
    }

    class Creator : Parcelable.Creator<MyPoiItem> {
        /**
         * This class's class loader is passed so the nested PoiItem class can be found while
         * reading.
         */
        override fun createFromParcel(parcel: Parcel): MyPoiItem = MyPoiItem(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readParcelable<PoiItem>(MyPoiItem::class.java.classLoader) as PoiItem
        )

        override fun newArray(size: Int): Array<MyPoiItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyPoiItem> = Creator()
    }
}
