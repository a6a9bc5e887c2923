/*
 * An option row with an optional left icon, a title, right-side content text, an arrow and a
 * bottom divider. A tap on the inner row layout reaches onClick and from there the single
 * OnComOptionClickListener. The two- and three-argument constructors inflate through init(context)
 * and then apply the ComOptionView styled attributes: title, content, content color, divider flag
 * and left icon. The one-argument constructor only inflates, so the layout XML defaults stay.
 * setTitle and setContent ignore null or empty strings and keep the previous text, and
 * setContentColor ignores 0.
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
import androidx.core.content.ContextCompat
import com.pelsano.ranyoumotorcycle.R

/**
 * Description 公用选项
 */
class ComOptionView : LinearLayout, View.OnClickListener {

    private var mContext: Context? = null

    // 点击布局
    private lateinit var mLinearLayout: LinearLayout

    // 标题
    private lateinit var mTitleText: TextView

    // 右侧内容文本
    private lateinit var mContentText: TextView

    private lateinit var mLeftIcon: ImageView

    // 箭头
    private lateinit var mArrowImage: ImageView

    private lateinit var mLine: View

    private var mListener: OnComOptionClickListener? = null

    /**
     * No attributes are read here, so the left icon and divider keep whatever visibility the
     * layout XML gives them.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // This must come first, because the lateinit views used below are assigned only in
        // init(context).
        init(context)
        val array: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ComOptionView, 0, 0
        )
        // The numeric indices pick styleable entries by position, so they must follow the declared
        // order of R.styleable.ComOptionView.
        val title: CharSequence? = array.getText(1)
        if (title != null && title.isNotEmpty()) {
            mTitleText.text = title
        }

        // A missing attribute gives null, which setContent ignores, so the layout's own content
        // text stays.
        val content: CharSequence? = array.getText(4)
        setContent(content?.toString())

        // When the attribute is absent, R.color.font_regular is used. A color whose ARGB value is
        // 0 (fully transparent) is then skipped by setContentColor.
        val contentColor : Int = array.getColor(3,
                ContextCompat.getColor(context, R.color.font_regular))
        setContentColor(contentColor)

        // 是否需要底部分割线
        val needNoLine : Boolean = array.getBoolean(2, false)
        // The flag means "no line": true hides the divider with GONE, so it takes no space, and
        // the default false shows it.
        if (needNoLine) { // 不需要分割线
            mLine.visibility = View.GONE
        } else {
            mLine.visibility = View.VISIBLE
        }

        // 是否需要左侧图标
        val leftIcon : Drawable? = array.getDrawable(0)
        // Without a drawable the icon is set to GONE, so it takes no room in the row.
        if (leftIcon != null) {
            mLeftIcon.setImageDrawable(leftIcon)
            mLeftIcon.visibility = View.VISIBLE
        } else {
            mLeftIcon.visibility = View.GONE
        }

        array.recycle()
    }

    private fun init(context: Context) {
        mContext = context
        val view: View =  LayoutInflater.from(context).inflate(R.layout.widget_com_option, this, true)
        mLinearLayout = view.findViewById(R.id.widget_com_option_ll)
        // The click listener sits on the inner row layout, not on this view, so only taps that
        // land inside that layout reach onClick.
        mLinearLayout.setOnClickListener(this)
        mTitleText= view.findViewById(R.id.widget_com_option_title)
        mContentText= view.findViewById(R.id.widget_com_option_content)
        mArrowImage = view.findViewById(R.id.widget_com_option_arrow)
        mLeftIcon = view.findViewById(R.id.widget_com_option_icon)
        mLine = view.findViewById(R.id.widget_com_option_line)
    }

    override fun onClick(view: View?) {
        // With no listener set, a tap does nothing beyond the click being handled by the row
        // layout.
        if (mListener != null) {
            mListener!!.onComOptionClick()
        }
    }

    /**
     * 设置左侧标题
     */
    fun setTitle(title : String?) {
        // Null or empty input leaves the previous title, so this cannot clear the title.
        if (title != null && title.isNotEmpty()) {
            mTitleText.text = title
        }
    }

    /**
     * 设置右侧内容
     */
    fun setContent(content : String?) {
        // As with setTitle, an empty string leaves the shown content as it was.
        if (content != null && content.isNotEmpty()) {
            mContentText.text = content
        }
    }

    /**
     * 设置内容文本的颜色
     */
    fun setContentColor(contentColor: Int) {
        // Zero is treated as "no color", so the current text color stays.
        if (contentColor != 0) {
            mContentText.setTextColor(contentColor)
        }
    }

    /**
     * As a fun interface it lets Kotlin callers pass a lambda, as in setOnComOptionClickListener {
     * ... }.
     */
    fun interface OnComOptionClickListener {
        fun onComOptionClick()
    }

    /**
     * Only one listener is held; each call replaces the earlier one.
     */
    fun setOnComOptionClickListener(listener: OnComOptionClickListener) {
        mListener = listener
    }
}
