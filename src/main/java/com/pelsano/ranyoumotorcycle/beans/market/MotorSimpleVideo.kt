/*
 * Holds a video URL and cover image, filled by Gson from the JSON keys "imgUrl" and "surfacePlot",
 * and passed between Android components as a Parcelable.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

//***********************************************
//描述：电动车小视频
//***********************************************
data class MotorSimpleVideo(
    @SerializedName("imgUrl")
    var videoUrl:String,
    @SerializedName("surfacePlot")
    var videoCover:String
): Parcelable {
    override fun describeContents(): Int {
        return  0
    }

    /**
     * Writes the URL and then the cover, so createFromParcel must read them in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoUrl)
        dest.writeString(videoCover)
    }
    companion object CREATOR :  Parcelable.Creator<MotorSimpleVideo> {
        override fun createFromParcel(parcel: Parcel): MotorSimpleVideo{
            // Each `!!` throws if the matching string was written as null.
            return MotorSimpleVideo(
                parcel.readString()!!,
                parcel.readString()!!,
                )
        }
        override fun newArray(size: Int): Array<MotorSimpleVideo?> {
            return arrayOfNulls(size)
        }
    }
}
