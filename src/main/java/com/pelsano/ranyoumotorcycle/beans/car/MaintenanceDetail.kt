/*
 * Holds one maintenance appointment record as read from JSON through Gson's SerializedName keys,
 * and passes it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same field order, because a Parcel is read back strictly in the
 * sequence it was written. CREATOR is the entry point the platform calls to rebuild the object.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MaintenanceDetail(
    @SerializedName("id")
    var id: String?,
    @SerializedName("vid")
    var motorId: String,
    @SerializedName("vehicleName")
    var motorName: String,
    @SerializedName("vehicleCover")
    var motorCover: String?,
    @SerializedName("licensePlate")
    var motorLicense: String?,
    @SerializedName("type")
    var maintenanceType: String,
    @SerializedName("typeStr")
    var maintenanceTypeName: String,
    @SerializedName("program")
    var maintenanceContent: String,
    @SerializedName("appointmentDate")
    var appointmentDate: Long, // 预约时间
    @SerializedName("dealerName")
    var dealerName: String?,
    @SerializedName("dealerCode")
    var dealerCode: String,
    @SerializedName("problem")
    var problem: String?,
    @SerializedName("picUrl")
    var picUrl: String?
) : Parcelable {
    /**
     * Rebuilds the object by reading values in exactly the order writeToParcel writes them; the !!
     * reads correspond to the properties declared non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(motorId)
        dest.writeString(motorName)
        dest.writeString(motorCover)
        dest.writeString(motorLicense)
        dest.writeString(maintenanceType)
        dest.writeString(maintenanceTypeName)
        dest.writeString(maintenanceContent)
        // appointmentDate is the only Long, so writeLong here must stay in ninth place to line up
        // with the constructor's readLong.
        dest.writeLong(appointmentDate)
        dest.writeString(dealerName)
        dest.writeString(dealerCode)
        dest.writeString(problem)
        dest.writeString(picUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform uses this to rebuild instances from a Parcel and to size typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<MaintenanceDetail> {
        override fun createFromParcel(parcel: Parcel): MaintenanceDetail {
            return MaintenanceDetail(parcel)
        }

        override fun newArray(size: Int): Array<MaintenanceDetail?> {
            return arrayOfNulls(size)
        }
    }


}
