package com.pelsano.ranyoumotorcycle.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

/**
 * 文章富文本编辑器：WebView 里一个 contentEditable 的编辑区，通过 JS 插入图片、视频、文字，设置段落标题，
 * 内容变化、光标处样式变化、点击图片通过 JS 接口回调到页面。
 * getHtml 返回最近一次回传（或设置）的 HTML；页面加载完成前的操作先排队，加载完成后依次执行。
 * 插入的图片为 `<img src="路径" width="100%"><br>`，删除图片时按这个写法匹配。
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class RichEditor @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    /** 光标处的样式 */
    enum class Type { BOLD, H1, H2, H3, H4, H5, H6 }

    interface OnTextChangeListener {
        fun onTextChange(text: String)
    }

    interface OnDecorationStateListener {
        fun onStateChangeListener(text: String, types: MutableList<Type>)
    }

    interface AfterInitialLoadListener {
        fun onAfterInitialLoad(isReady: Boolean)
    }

    interface ImageClickListener {
        fun onImageClick(imageUrl: String)
    }

    /**
     * This flips once, on the first onPageFinished. Later page finishes are ignored, so the queue
     * never runs twice.
     */
    private var isReady = false

    //页面加载完成前要执行的脚本（父类构造时可能已调用 setPadding，所以不在声明处初始化）
    private var mPendingJs: MutableList<String>? = null

    /**
     * mContents is set both by the html setter and by the page's onTextChange callback.
     */
    private var mContents: String = ""
    private var mTextInHtml: String = ""

    private var mTextChangeListener: OnTextChangeListener? = null
    private var mDecorationStateListener: OnDecorationStateListener? = null
    private var mLoadListener: AfterInitialLoadListener? = null
    private var mImageClickListener: ImageClickListener? = null

    private val mMainHandler = Handler(Looper.getMainLooper())

    init {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        // The name "RichBridge" must match the calls in EDITOR_HTML.
        addJavascriptInterface(Bridge(), "RichBridge")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (isReady) return
                isReady = true
                // Queued scripts run in the order they were issued. After this, exec runs scripts
                // at once.
                mPendingJs?.forEach { evaluateJavascript(it, null) }
                mPendingJs = null
                mLoadListener?.onAfterInitialLoad(true)
            }
        }
        //本地图片、视频用 file:// 路径，基准地址也取 file
        loadDataWithBaseURL("file:///", EDITOR_HTML, "text/html", "utf-8", null)
    }

    /** 编辑区的 HTML */
    var html: String
        get() = mContents
        set(value) {
            // The getter returns the new value immediately, before the page reports it back
            // through onTextChange.
            mContents = value
            // quote turns the value into a JSON string literal, so quotes, backslashes and
            // newlines survive as one JS argument.
            exec("RE.setHtml(${quote(value)});")
        }

    /** 编辑区的文字，换行写作 &lt;br&gt;（不含图片、视频） */
    val textInHtml: String
        get() = mTextInHtml

    fun setOnTextChangeListener(listener: OnTextChangeListener?) {
        mTextChangeListener = listener
    }

    fun setOnDecorationChangeListener(listener: OnDecorationStateListener?) {
        mDecorationStateListener = listener
    }

    fun setOnInitialLoadListener(listener: AfterInitialLoadListener?) {
        mLoadListener = listener
    }

    fun setImageClickListener(listener: ImageClickListener?) {
        mImageClickListener = listener
    }

    fun setEditorFontSize(px: Int) {
        exec("RE.setStyle('fontSize', '${px}px');")
    }

    fun setEditorFontColor(color: Int) {
        exec("RE.setStyle('color', '${cssColor(color)}');")
    }

    fun setEditorBackgroundColor(color: Int) {
        // Both the view and the page body get the color, so the two backgrounds match.
        super.setBackgroundColor(color)
        exec("RE.setBackground('${cssColor(color)}');")
    }

    /** 编辑区内边距，单位为页面像素（与 dp 相同），不换算 */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // super is not called, so the view's own padding never changes. The values go to the page
        // body as CSS px.
        exec("RE.setPadding('${left}px', '${top}px', '${right}px', '${bottom}px');")
    }

    fun setPlaceholder(placeholder: String) {
        exec("RE.setPlaceholder(${quote(placeholder)});")
    }

    fun setInputEnabled(enabled: Boolean) {
        exec("RE.setInputEnabled($enabled);")
    }

    fun focusEditor() {
        requestFocus()
        exec("RE.focus();")
    }

    /** 当前段落设为标题 h1~h6 */
    fun setHeading(heading: Int) {
        // Pass 1 to 6. These are the tags reported back as H1 to H6.
        exec("RE.setBlock('h$heading');")
    }

    /** 当前段落恢复为普通段落 */
    fun removeHeadingTag() {
        exec("RE.setBlock('div');")
    }

    fun insertText(text: String) {
        exec("RE.insertText(${quote(text)});")
    }

    fun insertImage(url: String) {
        exec("RE.insertHTML(${quote("<img src=\"$url\" width=\"100%\"><br>")});")
    }

    /** 插入视频，宽度占满，高度 height（页面像素） */
    fun insertVideoH(url: String, height: Int) {
        exec("RE.insertHTML(${quote("<video src=\"$url\" width=\"100%\" height=\"$height\" controls=\"controls\"></video><br>")});")
    }

    fun scrollToBottom() {
        exec("RE.scrollToBottom();")
    }

    /** 开始监听内容高度（图片、视频加载后变高），高度变化时重新布局，wrap_content 时跟随内容 */
    fun startMonitor() {
        exec("RE.startMonitor();")
    }

    /**
     * Before the page is ready, scripts are queued. Afterwards they run immediately and their
     * results are discarded.
     */
    private fun exec(js: String) {
        if (isReady) {
            evaluateJavascript(js, null)
        } else {
            (mPendingJs ?: mutableListOf<String>().also { mPendingJs = it }).add(js)
        }
    }

    private fun cssColor(color: Int): String {
        // CSS alpha runs from 0 to 1. For example, 0x80FF0000 becomes rgba(255,0,0,0.5019608).
        return "rgba(${Color.red(color)},${Color.green(color)},${Color.blue(color)},${Color.alpha(color) / 255f})"
    }

    private fun quote(text: String): String = JSONObject.quote(text)

    /** JS 回调在 JavaBridge 线程，转到主线程 */
    private inner class Bridge {
        @JavascriptInterface
        fun onTextChange(html: String, textInHtml: String) {
            mMainHandler.post {
                mContents = html
                mTextInHtml = textInHtml
                mTextChangeListener?.onTextChange(html)
            }
        }

        @JavascriptInterface
        fun onDecoration(text: String, types: String) {
            mMainHandler.post {
                // The types arrive as comma-joined names. Unknown names and an empty string give
                // no entries.
                val list = types.split(",").mapNotNull { name -> Type.values().firstOrNull { it.name == name } }
                mDecorationStateListener?.onStateChangeListener(text, list.toMutableList())
            }
        }

        @JavascriptInterface
        fun onImageClick(src: String) {
            mMainHandler.post {
                //点击图片时先停止输入，弹窗关闭后由页面恢复
                setInputEnabled(false)
                mImageClickListener?.onImageClick(src)
            }
        }

        @JavascriptInterface
        fun onContentHeight(height: Int) {
            // The reported height is not used. The call only asks for a new layout, so the view is
            // measured again.
            mMainHandler.post { requestLayout() }
        }
    }

    private companion object {
        /**
         * saveRange keeps the last caret inside the editor, so that text, images and blocks are
         * inserted there after a toolbar tap. With no saved caret, insertion goes to the end.
         * textInHtml escapes &, < and > and writes newlines as <br>. startMonitor reports only
         * heights that differ from the last one.
         */
        const val EDITOR_HTML = """<!DOCTYPE html>
<html><head><meta charset="utf-8">
<meta name="viewport" content="width=device-width,initial-scale=1,user-scalable=no">
<style>
html,body{margin:0;padding:0;height:auto;}
#editor{outline:0;min-height:100%;word-wrap:break-word;white-space:pre-wrap;}
#editor:empty:before{content:attr(placeholder);color:#999;}
#editor img,#editor video{max-width:100%;display:block;}
</style></head>
<body><div id="editor" contenteditable="true"></div>
<script>
var RE={};
RE.editor=document.getElementById('editor');
RE.range=null;
RE.saveRange=function(){var s=window.getSelection();if(s.rangeCount>0&&RE.editor.contains(s.anchorNode)){RE.range=s.getRangeAt(0).cloneRange();}};
RE.restoreRange=function(){var s=window.getSelection();s.removeAllRanges();
 if(RE.range){s.addRange(RE.range);}else{var r=document.createRange();r.selectNodeContents(RE.editor);r.collapse(false);s.addRange(r);}};
RE.textInHtml=function(){var t=RE.editor.innerText||'';
 return t.replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\n/g,'<br>');};
RE.changed=function(){RichBridge.onTextChange(RE.editor.innerHTML,RE.textInHtml());RE.decoration();};
RE.decoration=function(){RE.saveRange();var t=[];
 if(document.queryCommandState('bold'))t.push('BOLD');
 var b=(document.queryCommandValue('formatBlock')||'').toUpperCase();if(/^H[1-6]$/.test(b))t.push(b);
 var s=window.getSelection();RichBridge.onDecoration(s?s.toString():'',t.join(','));};
RE.setHtml=function(h){RE.editor.innerHTML=h;RE.range=null;RE.changed();};
RE.setStyle=function(k,v){document.body.style[k]=v;};
RE.setBackground=function(c){document.body.style.backgroundColor=c;};
RE.setPadding=function(l,t,r,b){var s=document.body.style;s.paddingLeft=l;s.paddingTop=t;s.paddingRight=r;s.paddingBottom=b;};
RE.setPlaceholder=function(p){RE.editor.setAttribute('placeholder',p);};
RE.setInputEnabled=function(e){RE.editor.contentEditable=String(e);};
RE.focus=function(){RE.editor.focus();RE.restoreRange();};
RE.setBlock=function(tag){RE.focus();document.execCommand('formatBlock',false,'<'+tag+'>');RE.changed();};
RE.insertHTML=function(h){RE.focus();document.execCommand('insertHTML',false,h);RE.changed();};
RE.insertText=function(t){RE.focus();document.execCommand('insertText',false,t);RE.changed();};
RE.scrollToBottom=function(){window.scrollTo(0,document.body.scrollHeight);};
RE.startMonitor=function(){var last=0;var report=function(){var h=document.body.scrollHeight;if(h!==last){last=h;RichBridge.onContentHeight(h);}};
 if(window.ResizeObserver){new ResizeObserver(report).observe(document.body);}
 document.addEventListener('load',report,true);report();};
RE.editor.addEventListener('input',RE.changed);
RE.editor.addEventListener('keyup',RE.decoration);
RE.editor.addEventListener('click',function(e){if(e.target.tagName==='IMG'){RichBridge.onImageClick(e.target.getAttribute('src'));}else{RE.decoration();}});
document.addEventListener('selectionchange',RE.saveRange);
</script></body></html>"""
    }
}
