/*
 * A compound view that shows one to four rounded images in one of four preset layouts, plus an
 * optional type label. setDynamicImageType keeps a copy of the strings, shows only the group that
 * matches the list size and loads each image through ImageLoader. Every image's click handler
 * passes its index within its group to navigateToBigImage. That method either hands the index to
 * onImageViewClickListener or opens BigImagePageActivity with the stored list. Clicks do nothing
 * until setDynamicImageType has stored a list, because the index is checked against that list.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity

class DynamicImageView : LinearLayout {

    private lateinit var mContext: Context

    private lateinit var mDynamicImageBody: RelativeLayout
    private lateinit var mRoundImageView1: RoundedImageView

    private lateinit var mLinearLayout2: LinearLayout
    private lateinit var mRoundImageView21: RoundedImageView
    private lateinit var mRoundImageView22: RoundedImageView

    private lateinit var mLinearLayout3: LinearLayout
    private lateinit var mRoundImageView31: RoundedImageView
    private lateinit var mRoundImageView32: RoundedImageView
    private lateinit var mRoundImageView33: RoundedImageView

    private lateinit var mRelativeLayout4: RelativeLayout
    private lateinit var mRoundImageView41: RoundedImageView
    private lateinit var mRoundImageView42: RoundedImageView
    private lateinit var mRoundImageView43: RoundedImageView
    private lateinit var mRoundImageView44: RoundedImageView

    private lateinit var mTypeText: TextView

    /**
     * When set, this replaces the built-in full-screen viewer: taps report only the index and no
     * activity is started.
     */
    var onImageViewClickListener : OnImageViewClickListener? = null

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    /**
     * Every constructor ends here, so the layout is inflated and the click handlers are wired
     * exactly once per instance.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        // Because attachToRoot is true, inflate returns this view itself, and the lookups below
        // search the inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_dynamic_image_view, this, true)
        mDynamicImageBody = view.findViewById(R.id.widget_dynamic_image)
        mRoundImageView1 = view.findViewById(R.id.widget_dynamic_image_1)

        mLinearLayout2 = view.findViewById(R.id.widget_dynamic_imageLl_2)
        mRoundImageView21 = view.findViewById(R.id.widget_dynamic_imageLl_2_1)
        mRoundImageView22 = view.findViewById(R.id.widget_dynamic_imageLl_2_2)

        mLinearLayout3 = view.findViewById(R.id.widget_dynamic_imageLl_3)
        mRoundImageView31 = view.findViewById(R.id.widget_dynamic_imageLl_3_1)
        mRoundImageView32 = view.findViewById(R.id.widget_dynamic_imageLl_3_2)
        mRoundImageView33 = view.findViewById(R.id.widget_dynamic_imageLl_3_3)

        mRelativeLayout4 = view.findViewById(R.id.widget_dynamic_imageLl_4)
        mRoundImageView41 = view.findViewById(R.id.widget_dynamic_imageLl_4_1)
        mRoundImageView42 = view.findViewById(R.id.widget_dynamic_imageLl_4_2)
        mRoundImageView43 = view.findViewById(R.id.widget_dynamic_imageLl_4_3)
        mRoundImageView44 = view.findViewById(R.id.widget_dynamic_imageLl_4_4)

        // The index passed is the position inside the visible group, which matches the position in
        // mImageList. That is why the first view of every group passes 0.
        mRoundImageView1.clickWithTrigger {
            navigateToBigImage(0)
        }

        mRoundImageView21.clickWithTrigger {
            navigateToBigImage(0)
        }
        mRoundImageView22.clickWithTrigger {
            navigateToBigImage(1)
        }

        mRoundImageView31.clickWithTrigger {
            navigateToBigImage(0)
        }
        mRoundImageView32.clickWithTrigger {
            navigateToBigImage(1)
        }
        mRoundImageView33.clickWithTrigger {
            navigateToBigImage(2)
        }

        mRoundImageView41.clickWithTrigger {
            navigateToBigImage(0)
        }

        mRoundImageView42.clickWithTrigger {
            navigateToBigImage(1)
        }
        mRoundImageView43.clickWithTrigger {
            navigateToBigImage(2)
        }
        mRoundImageView44.clickWithTrigger {
            navigateToBigImage(3)
        }

        mTypeText = view.findViewById(R.id.widget_dynamic_type)
    }

    /**
     * It is an ArrayList because putStringArrayListExtra needs one. It holds the raw strings, not
     * the URLs built by HttpConstance.getImgUrl, and those raw strings are sent to the viewer.
     */
    private val mImageList = arrayListOf<String>()

    /**
     * Safe to call again on a reused view: the label, the stored list and every group's visibility
     * are reset on each call.
     */
    fun setDynamicImageType(imageList : List<String>, type : String) {

        if (type.isEmpty()) {
            mTypeText.visibility = View.GONE
        }else {
            mTypeText.visibility = View.VISIBLE
            mTypeText.text = type

        }

        // Copying the elements means later changes to the caller's list do not change what a click
        // opens.
        mImageList.clear()
        mImageList.addAll(imageList)
        mDynamicImageBody.visibility = View.VISIBLE
        // Hide all four groups before choosing one, so a group shown by an earlier call does not
        // stay visible beside the new one.
        mRoundImageView1.visibility = View.GONE
        mLinearLayout2.visibility = View.GONE
        mLinearLayout3.visibility = View.GONE
        mRelativeLayout4.visibility = View.GONE
        when(imageList.size) {
            0 -> {
                // Only the empty case hides the whole body; each call shows it again first, so
                // a later non-empty list on the same view is displayed.
                mDynamicImageBody.visibility = View.GONE

            }
            1 -> {
                mRoundImageView1.visibility = View.VISIBLE
                loadImage(imageList[0], mRoundImageView1)
            }
            2 -> {
                mLinearLayout2.visibility = View.VISIBLE
                loadImage(imageList[0], mRoundImageView21)
                loadImage(imageList[1], mRoundImageView22)
            }
            3 -> {
                mLinearLayout3.visibility = View.VISIBLE
                loadImage(imageList[0], mRoundImageView31)
                loadImage(imageList[1], mRoundImageView32)
                loadImage(imageList[2], mRoundImageView33)
            }
            4 -> {
                mRelativeLayout4.visibility = View.VISIBLE
                loadImage(imageList[0], mRoundImageView41)
                loadImage(imageList[1], mRoundImageView42)
                loadImage(imageList[2], mRoundImageView43)
                loadImage(imageList[3], mRoundImageView44)
            }
            else -> {

            }
        }
    }

    private fun loadImage(img: String, view: ImageView) {
        ImageLoader.load(HttpConstance.getImgUrl(img), view, context, R.drawable.shape_image_placeholder,R.drawable.shape_image_placeholder)
    }

    /**
     * For example, with three images, tapping the third calls this with 2. Since 3 > 2, the viewer
     * opens at index 2. With an empty list the size check fails and nothing happens.
     */
    private fun navigateToBigImage(currentPosition : Int) {
        // A listener, if set, takes priority over the built-in viewer.
        if (onImageViewClickListener == null) {
            if (mImageList.size > currentPosition) {
                val intent = Intent(context, BigImagePageActivity::class.java)
                intent.putStringArrayListExtra("urls", mImageList)
                intent.putExtra("currentPosition", currentPosition)
                context.startActivity(intent)
            }

        }else {
            onImageViewClickListener?.onImageViewClick(currentPosition)
        }
    }

    interface OnImageViewClickListener {
        fun onImageViewClick(position : Int)
    }

}
