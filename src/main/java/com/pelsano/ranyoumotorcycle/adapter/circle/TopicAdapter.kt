/*
 * Shows four topic cards, each with an image, title, summary and count of related posts. The cards
 * are filled from sample testData entries added when the adapter is created. A short image code
 * picks a bundled drawable, and null fields fall back to empty text.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.pelsano.ranyoumotorcycle.R

class TopicAdapter :BaseQuickAdapter<TopicAdapter.testData, BaseViewHolder>(R.layout.circle_topic_item){

    /**
     * Every field is nullable; convert turns a null title, content or count into empty text and a
     * blank imgUrl into a default image.
     */
    data class testData(var imgUrl:String?,var title:String?,var content:String?,var count:Int?)

    /**
     * Runs at construction, so the four entries are already in data before the list is first
     * bound.
     */
    init {
        data.add(testData("1","骑士穿搭","把日常觉得酷炫的骑行装备晒出来，让大家看看是属于哪一类",203))
        data.add(testData("2","我的骑行路书","分享你的骑行线路，制作路书晒出你的美好骑行时光",56))
        data.add(testData("3","城市摩托车骑行的10种技巧","骑行摩托车的两大优势就是强大的动力和易操控，这些是你保持安全的有利条件，但...",12))
        data.add(testData("4","如何安全地摔车","不管是自行车还是摩托车，摔车绝对是两轮运动的一部分，什么时候什么地点什么情...",401))
    }

    override fun convert(holder: BaseViewHolder, item: testData) {
        val ivImgUrl=holder.getView<RoundedImageView>(R.id.ivTopicImage)
        val tvTitle=holder.getView<TextView>(R.id.tvTopicTitle)
        val tvContent=holder.getView<TextView>(R.id.tvTopicContent)
        val tvCount=holder.getView<TextView>(R.id.tvTopicCount)

        //imgUrl 为本地测试图片的编号
        if(item.imgUrl.isNullOrBlank()){
            ivImgUrl.setImageResource(R.mipmap.img_activity_list_moto1)
        }else{
            // Codes "1" to "4" map to bundled drawables; any other non-blank code sets no image.
            when(item.imgUrl){
                "1"->ivImgUrl.setImageResource(R.drawable.timg1)
                "2"->ivImgUrl.setImageResource(R.drawable.timg2)
                "3"->ivImgUrl.setImageResource(R.drawable.timg3)
                "4"->ivImgUrl.setImageResource(R.drawable.timg4)
            }
        }

        tvTitle.text=item.title?:""
        tvContent.text=item.content?:""
        // With count 203 the label reads 203条相关内容; a null count clears the label.
        if(item.count==null){
            tvCount.text=""
        }else{
            tvCount.text="${item.count}条相关内容"
        }
    }

}
