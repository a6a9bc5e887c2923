package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.databinding.WidgetTitleBinding

/**
 * 通用标题栏（R.layout.widget_title）：左侧返回图标和文字、中间标题、右侧文字、图片和关闭按钮。
 * 右侧文字、图片和关闭按钮默认隐藏，设置内容后才显示；各区域的点击通过对应的监听回调。
 */
class TitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the title layout becomes this FrameLayout's child and
     * the binding holds its views.
     */
    private val mBinding: WidgetTitleBinding =
        WidgetTitleBinding.inflate(LayoutInflater.from(context), this, true)

    private var mLeftListener: OnTitleViewLeftClickListener? = null
    private var mLeftTextListener: OnTitleViewLeftTextClickListener? = null
    private var mRightListener: OnTitleViewRightClickListener? = null
    private var mRightTextListener: OnTitleViewRightTextClickListener? = null
    private var mRightCloseListener: OnTitleViewRightCloseClickListener? = null

    /**
     * The optional parts start hidden and only show once a setter gives them content or a
     * listener. The click handlers read the listener fields at tap time, so a listener set later
     * still works and a null one makes the tap do nothing.
     */
    init {
        mBinding.widgetTitleLeftText.visibility = View.GONE
        mBinding.widgetTitleRightText.visibility = View.GONE
        mBinding.widgetTitleRightImg.visibility = View.GONE
        mBinding.widgetTitleRightCloseImg.visibility = View.GONE
        mBinding.widgetTitleLeftImg.setOnClickListener { mLeftListener?.onTitleViewLeftClick() }
        mBinding.widgetTitleLeftText.setOnClickListener { mLeftTextListener?.onTitleViewLeftTextClick() }
        mBinding.widgetTitleRightImg.setOnClickListener { mRightListener?.onTitleViewRightClick() }
        mBinding.widgetTitleRightText.setOnClickListener { mRightTextListener?.onTitleViewRightTextClick() }
        mBinding.widgetTitleRightCloseImg.setOnClickListener { mRightCloseListener?.onTitleViewRightCloseClick() }
    }

    //中间标题
    fun setTitle(title: String?) {
        // A null title clears the text.
        mBinding.widgetTitleCenterText.text = title ?: ""
    }

    fun setLeftListener(listener: OnTitleViewLeftClickListener?) {
        mLeftListener = listener
    }

    fun setLeftTextListener(listener: OnTitleViewLeftTextClickListener?) {
        mLeftTextListener = listener
        // The left text shows only while it has a listener; passing null hides it again.
        mBinding.widgetTitleLeftText.visibility = if (listener == null) View.GONE else View.VISIBLE
    }

    //右侧图片的点击
    fun setRightListener(listener: OnTitleViewRightClickListener?) {
        mRightListener = listener
    }

    fun setRightTextListener(listener: OnTitleViewRightTextClickListener?) {
        mRightTextListener = listener
        // Same rule for the right text: a listener shows it, null hides it. A later
        // setRightTxt("") hides it whatever the listener is.
        mBinding.widgetTitleRightText.visibility = if (listener == null) View.GONE else View.VISIBLE
    }

    fun setRightCloseListener(listener: OnTitleViewRightCloseClickListener?) {
        // Only stores the listener; the close button stays hidden until
        // setRightCloseVisibility(true).
        mRightCloseListener = listener
    }

    //右侧文字，空文字时隐藏
    fun setRightTxt(text: String) {
        mBinding.widgetTitleRightText.text = text
        // An empty string hides the right text, so passing "" clears it.
        setRightTxtGone(text.isEmpty())
    }

    //右侧图片（网络地址）
    fun setRightImgUrl(url: String) {
        ImageLoader.load(url, mBinding.widgetTitleRightImg, context)
        // The image view is shown as soon as loading starts, before the picture arrives.
        setRightImgGone(false)
    }

    fun setRightTxtGone(isGone: Boolean) {
        mBinding.widgetTitleRightText.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    fun setRightImgGone(isGone: Boolean) {
        mBinding.widgetTitleRightImg.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    //右上角关闭按钮（经销商页面使用）
    fun setRightCloseVisibility(isVisible: Boolean) {
        mBinding.widgetTitleRightCloseImg.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    //隐藏整个标题栏
    fun setAllTitleGone(isGone: Boolean) {
        // Hides or shows this whole view, not only its inner parts.
        visibility = if (isGone) View.GONE else View.VISIBLE
    }

    fun interface OnTitleViewLeftClickListener {
        fun onTitleViewLeftClick()
    }

    fun interface OnTitleViewLeftTextClickListener {
        fun onTitleViewLeftTextClick()
    }

    fun interface OnTitleViewRightClickListener {
        fun onTitleViewRightClick()
    }

    fun interface OnTitleViewRightTextClickListener {
        fun onTitleViewRightTextClick()
    }

    fun interface OnTitleViewRightCloseClickListener {
        fun onTitleViewRightCloseClick()
    }
}
