/*
 * Holds a login response mapped from JSON by Gson and passes it between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must handle fields in the same order.
 * Each nullable value is preceded by a presence flag, and the vehicle info crosses the parcel as a
 * Gson JSON string.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class LoginBean(
        @SerializedName("accountInfo") var accountInfo: AccountInfo? = null,
        @SerializedName("passwordExists") var passwordExists: Boolean = false,
        @SerializedName("bindingWechatState") var bindingWechatState: Int? = 0,
        @SerializedName("bindingQQState") var bindingQQState: Int? = 0,
        @SerializedName("userToken") var userToken: String? = "",
        @SerializedName("vehicleInfo") var vehicleInfo: MyCarBean? = null

) : Parcelable, Cloneable {
    /**
     * Object.clone copies only field references, so the copy shares the same accountInfo and
     * vehicleInfo instances.
     */
    public override fun clone(): LoginBean = super.clone() as LoginBean

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (accountInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            accountInfo!!.writeToParcel(dest, flags)
        }
        dest.writeInt(if (passwordExists) 1 else 0)
        // A null state writes only 0, while a value such as 2 writes 1 then 2; the reader consumes
        // the second int only after seeing 1.
        if (bindingWechatState == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(bindingWechatState!!)
        }
        if (bindingQQState == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(bindingQQState!!)
        }
        dest.writeString(userToken)
        // vehicleInfo travels as its JSON form, or null when absent.
        dest.writeString(vehicleInfo?.let { Gson().toJson(it) })

    }

    class Creator : Parcelable.Creator<LoginBean> {
        /**
         * Kotlin evaluates these arguments left to right, which keeps each read in step with the
         * matching write.
         */
        override fun createFromParcel(parcel: Parcel): LoginBean = LoginBean(
                if (parcel.readInt() == 0) null else AccountInfo.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                (if (parcel.readInt() != 0) parcel.readInt() else null),
                (if (parcel.readInt() != 0) parcel.readInt() else null),
                parcel.readString(),
                parcel.readString()?.let { Gson().fromJson(it, MyCarBean::class.java) }
        )

        override fun newArray(size: Int): Array<LoginBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginBean> = Creator()
    }
}
