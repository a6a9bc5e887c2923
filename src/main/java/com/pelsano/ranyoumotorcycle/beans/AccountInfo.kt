/*
 * Holds a user account's profile, filled by Gson from the named JSON keys and passed between
 * Android components as a Parcelable. writeToParcel and createFromParcel must keep the same
 * nine-field order, because the parcel is read back by position.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AccountInfo(
    var isFollow: Boolean = true,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("id")
    var id: String = "",
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("nickName")
    var nickName: String? = null,
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("signature")
    var signature: String? = "",
    //圈子范围（公里）
    @SerializedName("scope")
    var scope: Long? = null,
    @SerializedName("emergencyPhone")
    var emergencyPhone: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are written as 1 or 0, and createFromParcel treats any non-zero int as true.
        dest.writeInt(if (isFollow) 1 else 0)
        dest.writeString(avatar)
        dest.writeString(id)
        dest.writeString(mobile)
        dest.writeString(nickName)
        dest.writeString(name)
        dest.writeString(signature)
        // writeValue, unlike a primitive write, keeps a null scope, and readValue gives it back as
        // null.
        dest.writeValue(scope)
        dest.writeString(emergencyPhone)
    }

    companion object CREATOR : Parcelable.Creator<AccountInfo> {
        override fun createFromParcel(parcel: Parcel): AccountInfo {
            // id is declared non-null and written that way, so the !! on its read holds for
            // parcels written by this class.
            return AccountInfo(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AccountInfo?> {
            return arrayOfNulls(size)
        }
    }
}
