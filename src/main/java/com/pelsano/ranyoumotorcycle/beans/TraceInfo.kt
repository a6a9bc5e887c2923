/*
 * A data class holds one trace record's fields and implements Parcelable, so Android can flatten
 * it into a Parcel and rebuild it. writeToParcel sets the byte order, and the secondary
 * constructor must read the fields back in exactly that order. The platform finds the CREATOR
 * companion and calls createFromParcel, which forwards to that constructor.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

data class TraceInfo(
    var activityId: Int,
    var accountInfo: AccountInfoInTraceList?,
    var aid: Long?,
    var collectCount: Int?,
    var commentCount: Int?,
    var content: String?,
    var createTime: Long?,
    var createTimeString: String?,
    var historyTrackDocument: HistoryTrackDocument?,
    var id: Long?,
    var imgPaths: List<String?>?,
    var thumbnailImgPaths: List<String?>?,
    var thumbnailImgUrls: String?,
    var isDel: Int?,
    var latitude: Double,
    var longtitude: Double,
    var modifyTime: Long,
    var modifyTimeString: String? = "",
    var praiseCount: Int,
    var routeId: String?,
    var sharingCount: Int,
    var traceStatus: Int,
    var vehicleType: Int
):Parcelable{
    /**
     * Each argument mirrors the write at the same position, so adding, removing or reordering a
     * field on only one side shifts every later read. The `as?` casts let a null written by
     * writeValue come back as null instead of failing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable(AccountInfoInTraceList::class.java.classLoader),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readParcelable(HistoryTrackDocument::class.java.classLoader),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(activityId)
        parcel.writeParcelable(accountInfo, flags)
        // Nullable numbers go through writeValue, which writes a type tag before the value so null
        // can be told apart. Non-null Int, Long and Double fields use the plain typed writes.
        parcel.writeValue(aid)
        parcel.writeValue(collectCount)
        parcel.writeValue(commentCount)
        parcel.writeString(content)
        parcel.writeValue(createTime)
        parcel.writeString(createTimeString)
        parcel.writeParcelable(historyTrackDocument, flags)
        parcel.writeValue(id)
        // A null list is written as length -1, and createStringArrayList turns that back into null
        // rather than an empty list.
        parcel.writeStringList(imgPaths)
        parcel.writeStringList(thumbnailImgPaths)
        parcel.writeString(thumbnailImgUrls)
        parcel.writeValue(isDel)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longtitude)
        parcel.writeLong(modifyTime)
        parcel.writeString(modifyTimeString)
        parcel.writeInt(praiseCount)
        parcel.writeString(routeId)
        parcel.writeInt(sharingCount)
        parcel.writeInt(traceStatus)
        parcel.writeInt(vehicleType)
    }

    /**
     * Zero means the flattened data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable code looks up a static field named CREATOR, so the companion must keep this name.
     */
    companion object CREATOR : Parcelable.Creator<TraceInfo> {
        override fun createFromParcel(parcel: Parcel): TraceInfo {
            return TraceInfo(parcel)
        }

        /**
         * The slots start out null, and the unparceling code fills them.
         */
        override fun newArray(size: Int): Array<TraceInfo?> {
            return arrayOfNulls(size)
        }
    }

}
