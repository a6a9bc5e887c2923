/*
 * Describes one vehicle entry that Gson fills from JSON using the keys in the annotations, and
 * that travels between Android components as a hand-written Parcelable. writeToParcel and
 * Creator.createFromParcel must handle the fields in exactly the same order, so adding, removing
 * or moving a property means changing both. The nullable video is preceded by an int presence
 * flag. Small helpers turn int flags into booleans and pull display text out of the equity JSON
 * string.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.brinonex.utillibrary.util.GsonUtils

data class MotorSimple (
    @SerializedName("catalogueId")
    var catalogueId: String,
    @SerializedName("coverPicture")
    var coverPicture: String,
    @SerializedName("videoDTO")
    var video: MotorSimpleVideo?,
    @SerializedName("id")
    var id: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("orderType")
    var orderType: Int,
    // 3D推荐
    @SerializedName("isThreeD")
    var isThreeD: Int,
    @SerializedName("description")
    var describe: String?,
    // isDisPlay 决定是否是可切换状态
    @SerializedName("isDisPlay")
    var isChoose: Boolean,
    @SerializedName("vehicleCode")
    var vehicleCode: String?,
    // 车款 -- 精选车款图片显示
    @SerializedName("imageList")
    var gallery: List<String>?,
    @SerializedName("equity")
    var equity: String?,
    // 车款 -- 背景图
    @SerializedName("backImage")
    var backImage: String?,
    // 车款 -- 精选车款 -- 车款静态图
    @SerializedName("goodsImage")
    var goodsImage: String?,
    // 车款 -- 精选车展--主题展示id
    @SerializedName("commodityTopicId")
    var commodityTopicId: String?,
    @SerializedName("price")
    var price: String?,
    @SerializedName("goodsSpuImage")
    var goodsSpuImage: String?,
    @SerializedName("isSpecificationDisplay")
    // 车款 -- 立即预定购买； 如果1，先弹出SKU弹窗进行选择规格
    var bookChooseSku: Int = 0,
    var seriesName: String = ""
) : Parcelable {

    /**
     * True whenever a video object was attached, whatever its contents.
     */
    fun isVideoDesc(): Boolean {
        return video != null
    }

    /**
     * Only the value 1 counts as 3D; 0 or any other number gives false.
     */
    fun isThreeDModel(): Boolean {
        return isThreeD == 1
    }

    /**
     * Parses equity as a GoodsDescribe JSON string. It returns thirdContent when that is
     * non-empty, otherwise content through toString(). Null or empty equity, or any parse
     * exception, gives "". For example, thirdContent "" with content "x" returns "x".
     */
    fun getEquityH5Data(): String {
        try {
            if (equity.isNullOrEmpty()) return ""
            equity?.let {
                val describe = GsonUtils.fromJson<GoodsDescribe>(it, GoodsDescribe::class.java)
                return if (describe.thirdContent.isNullOrEmpty())
                    describe.content.toString()
                else
                    describe.thirdContent!!
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }

    fun isBookChooseSku() = bookChooseSku == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(catalogueId)
        parcel.writeString(coverPicture)
        // The 0/1 flag tells the reader whether video fields follow; createFromParcel reads it
        // before deciding to build a MotorSimpleVideo.
        if (video == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            video?.writeToParcel(parcel, flags)
        }
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(orderType)
        parcel.writeInt(isThreeD)
        parcel.writeString(describe)
        // The boolean is stored as an int; the reader treats any non-zero value as true.
        parcel.writeInt(if (isChoose) 1 else 0)
        parcel.writeString(vehicleCode)
        // A null list is written as a -1 length, and createStringArrayList turns that back into
        // null.
        parcel.writeStringList(gallery)
        parcel.writeString(equity)
        parcel.writeString(backImage)
        parcel.writeString(goodsImage)
        parcel.writeString(commodityTopicId)
        parcel.writeString(price)
        parcel.writeString(goodsSpuImage)
        parcel.writeInt(bookChooseSku)
        parcel.writeString(seriesName)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MotorSimple> {
        override fun createFromParcel(parcel: Parcel): MotorSimple {
            // Arguments follow the constructor order, which matches the write order. The !! calls
            // cover properties that were written from non-null values.
            return MotorSimple(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // Hands the same parcel to MotorSimpleVideo's creator, which consumes the
                    // video's fields at the current position.
                    MotorSimpleVideo.CREATOR.createFromParcel(parcel)
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MotorSimple?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MotorSimple> = Creator()
    }

}
