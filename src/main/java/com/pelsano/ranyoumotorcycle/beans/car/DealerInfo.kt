/*
 * Holds one dealer record whose fields Gson fills from JSON keys, and lets Android pass it between
 * components as a Parcel. writeToParcel flattens the fields in a fixed order, and
 * Creator.createFromParcel rebuilds the object by reading them back in that same order. Any field
 * added or moved must change both methods the same way.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Car dealer information
 *
 * 车辆经销商信息
 */
data class DealerInfo(
    /**
     * 授权品牌
     */
    @SerializedName("authorizeBrand")
    var authorizeBrand: String,

    /**
     * 经销商地址
     */
    @SerializedName("dealerAdd")
    var dealerAdd: String?,

    /**
     * 经销商归属市
     */
    @SerializedName("dealerCityStr")
    var dealerCityStr: String?,

    /**
     * 经销商Code
     */
    @SerializedName("dealerCode")
    var dealerCode: String?,

    /**
     * 经销商归属区
     */
    @SerializedName("dealerDistrict")
    var dealerDistrict: String,

    /**
     * 经销商名称
     */
    @SerializedName("dealerName")
    var dealerName: String?,

    /**
     * 经销商手机号
     */
    @SerializedName("dealerPhone")
    var dealerPhone: String?,

    /**
     * The distance between the dealer and the user<br></br>
     *
     * 经销商距离用户的距离
     */
    @SerializedName("distance")
    var distance: Float = 0F,

    /**
     * 位置纬度
     */
    @SerializedName("latitude")
    var latitude: Double?,

    /**
     * 位置经度
     */
    @SerializedName("longitude")
    var longitude: Double?,

    /**
     * 所属车购车车款
     */
    @SerializedName("modelName")
    var modelName: String?,

    /**
     * 车辆车架号
     */
    @SerializedName("vmId")
    var vmId: String?,

    /**
     * The currently selected dealer<br></br>
     *
     * 当前选择的经销商
     */
    var isChoose: Boolean = false
) : Parcelable {

    /**
     * isChoose has no JSON name but is still written, so the selection state carries across the
     * Parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.authorizeBrand)
        dest.writeString(this.dealerAdd)
        dest.writeString(this.dealerCityStr)
        dest.writeString(this.dealerCode)
        dest.writeString(this.dealerDistrict)
        dest.writeString(this.dealerName)
        dest.writeString(this.dealerPhone)
        dest.writeFloat(this.distance)
        // Nullable doubles are written as a presence flag followed by the value
        if (this.latitude == null) {
            // A 0 flag is written with no double after it, so the reader skips readDouble; for
            // example, a null latitude and a longitude of 31.2 produce 0, then 1, then 31.2.
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(latitude!!)
        }
        if (this.longitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(longitude!!)
        }
        dest.writeString(this.modelName)
        dest.writeString(this.vmId)
        // The reader turns any nonzero int back into true.
        dest.writeInt(if (this.isChoose) 1 else 0)
    }

    /**
     * Returns 0 because no special contents, such as file descriptors, are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DealerInfo> {
        /**
         * The !! on the first and fifth strings matches the non-null authorizeBrand and
         * dealerDistrict, which writeToParcel can never write as null.
         */
        override fun createFromParcel(parcel: Parcel): DealerInfo {
            return DealerInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DealerInfo?> {
            return arrayOfNulls(size = size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealerInfo> = Creator()
    }
}
