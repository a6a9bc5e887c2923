/*
 * An option row with a left icon, a title and a right icon that switches between an arrow and a
 * cancel mark. Each constructor inflates the layout through init(context), then reads the left
 * drawable and the title from the ComOptionImageView styled attributes, keeping that title in
 * orgTitle as the default text. setTitle with non-empty text shows it and enters choose mode
 * (cancel icon); null or empty text restores orgTitle and returns to the arrow. Tapping the right
 * icon in choose mode resets the row through setTitle("") before calling onCancel, so the listener
 * sees the row already reset.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.pelsano.ranyoumotorcycle.R

/**
 * Description 公用选项 带左侧标题图标
 */
class ComOptionImageView : LinearLayout {

    private var mContext: Context? = null

    // 点击布局
    private lateinit var mLinearLayout: LinearLayoutCompat

    // 标题
    private lateinit var mTitleText: TextView

    // 左侧图片
    private lateinit var mLeftImage: ImageView

    // 右侧图标
    private lateinit var mRightImage: ImageView

    // 当前是否选中
    private var isChoose = false

    // 功能可选择 一般在XML定义 保存默认文字
    private var orgTitle = ""

    private var mComOptionListener: ComOptionListener? = null

    /**
     * This constructor has no attributes to read, so orgTitle stays empty and no left icon is set.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // This must run first, because the lateinit views used below are only assigned there;
        // reading mTitleText earlier would throw UninitializedPropertyAccessException.
        init(context)
        val array: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ComOptionImageView, 0, 0
        )

        // The numeric indices select entries of the styleable array by position, so they must
        // follow its declared order.
        val title: CharSequence? = array.getText(1)
        if (title != null) { // 设置左侧标题
            orgTitle = title.toString()
            mTitleText.text = orgTitle
        }

        val leftImage : Drawable? = array.getDrawable(0)
        if (leftImage != null) { // 设置左侧图标
            mLeftImage.setImageDrawable(leftImage)
        }

        // The TypedArray goes back to the pool here, after its last read, and must not be touched
        // afterwards.
        array.recycle()
        // Only the right icon gets a click handler, and it acts only in choose mode; in arrow mode
        // a tap does nothing here.
        mRightImage.setOnClickListener {
            if (isChoose) {
                setTitle("")
                mComOptionListener?.onCancel()
            }
        }
    }

    private fun init(context: Context) {
        mContext = context
        val view: View =  LayoutInflater.from(context).inflate(R.layout.widget_com_option_image, this, true)
        mLinearLayout = view.findViewById(R.id.widget_com_option_image_ll)
        mTitleText= view.findViewById(R.id.widget_com_option_image_title)
        mLeftImage= view.findViewById(R.id.widget_com_option_image_left)
        mRightImage= view.findViewById(R.id.widget_com_option_image_arrow)
    }


    /**
     * 设置左侧标题
     * 如果为空则清空左侧标题
     */
    fun setTitle(title : String?) {
        // For example, setTitle("A") shows "A" with the cancel icon, and setTitle("") shows
        // orgTitle with the arrow.
        if (title != null && title.isNotEmpty()) {
            mTitleText.text = title
            setChooseMode(true)
        } else{
            setChooseMode(false)
            mTitleText.text = orgTitle
        }
    }

    /**
     * 设置选中模式 即设置右侧图标显示 取消图标/箭头
     */
    fun setChooseMode(isChoose: Boolean) {
        // Called directly, this changes only the flag and the icon, not the title text, so the
        // icon and the text can disagree.
        this.isChoose = isChoose
        if (isChoose) {
            mRightImage.setImageResource(R.drawable.ic_com_option_cancel)
        } else {
            mRightImage.setImageResource(R.drawable.ic_gray_arrow_right)
        }
    }

    interface ComOptionListener {
        fun onCancel()
    }

    /**
     * 设置取消监听
     */
    fun setComOptionListener(listener: ComOptionListener) {
        // Only one listener is held; a new call replaces the earlier one.
        mComOptionListener = listener
    }
}
