/*
 * Shows a bottom popup that asks a server-side AI endpoint to write or rewrite post text for a
 * scene, and then types the reply out one character at a time. `requestAi` posts the request with
 * OkHttp, and the reply body is parsed as a sequence of JSON values. Each value becomes an
 * `AiResult` whose characters go into a thinking queue (type 1) or a content queue (type 2), while
 * type 3 marks the end. A coroutine started by `startGenerate` drains both queues onto the UI
 * thread until `isRunning` is cleared. The user can choose a theme tag or type a theme, toggle the
 * think mode, stop, regenerate, or hand the text back through `callBack`.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.KeyboardUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.DynamicContentAdapter
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpConfig
import com.pelsano.ranyoumotorcycle.beans.community.AiResult
import com.pelsano.ranyoumotorcycle.beans.community.ContentTags
import com.pelsano.ranyoumotorcycle.beans.request.AiCreateDynamicRequestBean
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomAiCreateBinding
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * `scene` is sent in every request and selects the tag list and the callback formatting.
 * `orgContent` is the source text sent with each request until Regenerate empties it.
 */
class BottomAiCreateDialog(private val mActivity: Activity, private val scene:Int, private var orgContent: String) : BottomPopupView(mActivity) {
    /**
     * Holds the in-flight request so Stop and `onDestroy` can cancel it; it is set to null on
     * failure or when a type 3 result arrives.
     */
    internal var mCall:Call? = null
    private var mSubscribe: Disposable? = null
    private lateinit var mViewBinding: DialogBottomAiCreateBinding
    private var runnable: Runnable? = null

    /**
     * Receives the generated text, then true from Replace or false from Add, then the last
     * `aiContentId` received.
     */
    var callBack: ((String,Boolean,String) -> Unit)? = null
    private lateinit var mThemeAdapter:DynamicContentAdapter
    /**
     * Sent as `thinkModel`; the value 2 also shows the thinking spinner.
     */
    private var mThinkMode = 1//1为极速，2为深度

    /**
     * Set true by `startGenerate` and cleared by Stop or by the drain loop; while it is true the
     * mode toggle is refused.
     */
    private val isRunning = AtomicBoolean(false)
    /**
     * Both queues are filled on the OkHttp callback thread and emptied by the drain coroutine, so
     * a blocking queue is used for the handoff.
     */
    private val mThinkQueue: BlockingQueue<Char> = LinkedBlockingQueue()
    private val mContentQueue: BlockingQueue<Char> = LinkedBlockingQueue()
    /**
     * The drain loop ends only when the content queue is empty and this flag is true, so text
     * already queued is still shown.
     */
    private var isFinish = false
    private val mainScope = CoroutineScope(Dispatchers.Default)
    private var mAiContentId = ""

    override fun onCreate() {
        super.onCreate()

        mViewBinding = DialogBottomAiCreateBinding.bind(popupImplView);
        mThemeAdapter = DynamicContentAdapter(true)
        // Toggles the tapped tag and clears all others, so at most one tag is chosen. Choosing a
        // tag empties the typed theme; the resulting `afterTextChanged` with length 0 only hides
        // the clear button, so the choice survives.
        mThemeAdapter.setOnItemClickListener { adapter, view, position ->
            mThemeAdapter.data.forEachIndexed{index, item ->
                if(index == position){
                    item.isChoose = !item.isChoose
                    if(item.isChoose){
                        mViewBinding.editTheme.setText("")
                        mViewBinding.editThemeClean.visibility = View.GONE
                    }
                }else{
                    item.isChoose = false
                }
            }
            mThemeAdapter.notifyDataSetChanged()
        }
        with(mViewBinding) {
            recyclerTheme.adapter = mThemeAdapter
            recyclerTheme.layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false)
            // The mode flip takes effect at once by sending a new request with the current theme
            // and `orgContent`.
            textDeep.clickWithTrigger {
                if(isRunning.get()){
                    ToastUtils.show("内容生成中，请稍后再试...")
                    return@clickWithTrigger
                }
                if(mThinkMode == 1){
                    textDeep.setBackgroundResource(R.drawable.shape_bg_deep)
                    textDeep.setTextColor(ContextCompat.getColor(mActivity,R.color.white))
                    mThinkMode = 2
                }else{
                    textDeep.setBackgroundResource(R.drawable.shape_soild_weight_gray_radius_14)
                    textDeep.setTextColor(ContextCompat.getColor(mActivity,R.color.font_bold))
                    mThinkMode = 1
                }
                requestAi(getTheme(),orgContent,mThinkMode)
            }

            // `finishGenerate` hides this button when `scene` is 2, so in practice this branch
            // runs for other scenes.
            textAdd.clickWithTrigger{
                if(scene == 2){
                    callBack?.invoke((if (textContent.text.isNullOrEmpty()) "" else textContent.text.toString()).replace("/r","</br>"),false,mAiContentId)
                }else{
                    callBack?.invoke(if (textContent.text.isNullOrEmpty()) "" else textContent.text.toString(),false,mAiContentId)
                }
                dismiss()
            }

            textReplace.clickWithTrigger {
                if(scene == 2){
                    // In scene 2, newlines become `</br>` before the text is passed on with the
                    // replace flag set to true.
                    callBack?.invoke((if (textContent.text.isNullOrEmpty()) "" else textContent.text.toString()).replace("\n","</br>"),true,mAiContentId)
                }else{
                    callBack?.invoke(if (textContent.text.isNullOrEmpty()) "" else textContent.text.toString(),true,mAiContentId)
                }
                dismiss()
            }

            // Clearing `isRunning` makes the drain loop exit at its next check, so characters
            // still queued are never shown.
            textStop.clickWithTrigger {
                mCall?.cancel()
                isRunning.set(false)
                finishGenerate()
            }

            editTheme.addTextChangedListener(object :TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Typing any text clears the tag choice, so `getTheme` returns the typed text
                // rather than a stale tag.
                override fun afterTextChanged(s: Editable?) {
                    val length = s.toString().length
                    if(length > 0){
                        cleanChooseTheme()
                        editThemeClean.visibility = View.VISIBLE
                    }else{
                        editThemeClean.visibility = View.GONE
                    }
                }


            })

            textRegenerate.clickWithTrigger {
                // Emptying the source text also affects later mode toggles, which then send an
                // empty source as well.
                orgContent = ""
                KeyboardUtils.hideSoftInput(editTheme)
                requestAi(getTheme(),orgContent,mThinkMode)
            }

            editThemeClean.clickWithTrigger {
                editTheme.setText("")
                editThemeClean.visibility = View.GONE
            }

            // The first request starts as soon as the popup is created, in mode 1, while the tag
            // list loads in parallel.
            requestAi(getTheme(),orgContent, mThinkMode)
            getThemeTags()
        }
    }


    /**
     * Typed text wins, then the chosen tag, then an empty string. For example, with an empty edit
     * box and a chosen tag "X", the result is "X". The `return` inside the inline `forEachIndexed`
     * exits `getTheme` itself.
     */
    private fun getTheme(): String {
        val editString = mViewBinding.editTheme.text.let { if (it.isNullOrEmpty()) "" else it.toString() }
        if(!editString.isNullOrEmpty()){
            return editString
        }
        mThemeAdapter.data.forEachIndexed{index,item->
            if(item.isChoose){
                return item.content
            }
        }
        return ""
    }

    private fun cleanChooseTheme(){
        mThemeAdapter.data.forEachIndexed{index,item->
            item.isChoose = false
        }
    }



    /**
     * Animates an index from 0 to `text.length` at a constant rate and shows the prefix up to it.
     * With 100 characters and the default 2000 ms, that is about 50 characters per second.
     */
    private fun printTextWithAnimator(textView: TextView, text:String,delay:Long = 2000L) {

        textView.text = ""
        val animator = ValueAnimator.ofInt(0, text.length)
        animator.duration = delay  // 总动画时长
        animator.interpolator = LinearInterpolator()  // 匀速动画
        animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            textView.text = text.substring(0, progress)
        }
        animator.start()
    }


    /**
     * A new `OkHttpClient` is built on each call. `startGenerate` resets the UI and starts the
     * drain loop before any reply arrives.
     */
    private fun requestAi(theme:String, sourceContent:String,thinkModel:Int) {
        if(thinkModel == 2){
            showThinkAnim()
        }
        // The spinner is shown before this call because `startGenerate` posts its work, and the
        // spinner also hides `scrollContent` until content arrives.
        startGenerate()

        val client = OkHttpClient()
        val bean = AiCreateDynamicRequestBean(scene,
                                              sourceContent,
                                              theme,
                                              true,
                                              thinkModel)
        LogUtils.d("AI生成参数："+bean);
        val json = GsonUtils.toJson(bean)

        val mediaType = "application/json".toMediaTypeOrNull()
        val requestBody = json.toRequestBody(mediaType)

        val request = Request.Builder()
            .url("${HttpConfig.baseUrl}ai-center/ai/generateContentByScene")
            .addHeader("token", MMKVDataUtils.getUserToken())
            .post(requestBody)
            .build()
        mCall = client.newCall(request)
        // Callbacks run on an OkHttp worker thread, which is why UI changes further down go
        // through `runOnUiThread`.
        mCall?.enqueue(object : Callback {
            // A failure, including one caused by cancelling, restores the idle UI.
            // `finishGenerate` sets `isFinish`, so the drain loop ends once the content queue is
            // empty.
            override fun onFailure(call: Call, e: IOException) {
                mCall = null
                LogUtils.e("处理请求失败："+e.message)
                stopThinkAnim()
                finishGenerate()
            }

            override fun onResponse(call: Call, response: Response) {
                // Only a successful reply is read; in all other cases nothing is queued here.
                if(response.isSuccessful){
                    onAiResult(response)
                }
            }
        })
    }

    /**
     * Each complete JSON value in the body is emitted as one string, however the bytes were split
     * across network reads.
     */
    private fun processStream(response: Response): Flow<String> = flow {
        response.body?.source()?.let { source ->
            val reader = JsonReader(InputStreamReader(source.inputStream(), Charsets.UTF_8))
            // Lenient mode lets the reader accept several top-level JSON values placed back to
            // back in one body.
            reader.setLenient(true)
            val gson = Gson()

            // peek returns END_DOCUMENT only at end of stream, so this loop blocks the calling
            // thread until the server closes the body.
            while (reader.peek() != JsonToken.END_DOCUMENT) {
                val element = gson.getAdapter(JsonElement::class.java).read(reader)
                emit(element.toString())
            }
        }
    }

    /**
     * `runBlocking` keeps the OkHttp callback thread until the stream ends, and passes each value
     * to `startTypewriterEffect` in arrival order.
     */
    fun onAiResult(response: Response) {
        if(response.isSuccessful){
            val flow = processStream(response)
            runBlocking {
                flow.collect { data ->
                    startTypewriterEffect(GsonUtils.fromJson(data, AiResult::class.java))
                }
            }
        }
    }

    /**
     * Every result overwrites `mAiContentId`, so the callback gets the id from the last result.
     * Types other than 1 to 3 only update the id.
     */
    internal fun startTypewriterEffect(aiResult: AiResult) {
        val text = aiResult.text
        mAiContentId = aiResult.aiContentId
        when(aiResult.type){
            1->{
                //思考
                if(!text.isNullOrEmpty()){
                    text.forEach {
                        mThinkQueue.offer(it)
                    }
                }

            }
            2->{
                //正文
                if(text.isNullOrEmpty()){
                    return
                }
                text.forEach {
                     mContentQueue.offer(it)
                }
            }
            // The end marker does not stop the UI directly; the drain loop finishes after the
            // queued content has been shown.
            3->{
                mCall = null
                isFinish = true
            }
        }
    }


    /**
     * Restores the controls hidden by `startGenerate`. It can be called from any thread because
     * all of its work is posted to the UI thread.
     */
    internal fun finishGenerate(){
       mActivity.runOnUiThread {
                mViewBinding.llTheme.visibility = View.VISIBLE
                mViewBinding.editTheme.visibility = View.VISIBLE
                mViewBinding.textRegenerate.visibility = View.VISIBLE
                if(scene == 2){
                    mViewBinding.textAdd.visibility = View.GONE
                }else{
                    mViewBinding.textAdd.visibility = View.VISIBLE
                }
                mViewBinding.textReplace.visibility = View.VISIBLE

                mViewBinding.rlStop.visibility = View.GONE
                isFinish = true
                mViewBinding.textAiTip.visibility = View.VISIBLE
                mViewBinding.editContentGradient.visibility = View.GONE
                stopThinkAnim()
            }
    }

    /**
     * Clears the previous text, hides the result actions and shows Stop. The drain loop is then
     * started from the UI thread.
     */
    private fun startGenerate(){
        mActivity.runOnUiThread {
            mViewBinding.textContent.setText("")

            mViewBinding.llTheme.visibility = View.INVISIBLE
            mViewBinding.textAdd.visibility = View.GONE
            mViewBinding.textReplace.visibility = View.GONE
            mViewBinding.textRegenerate.visibility = View.GONE
            mViewBinding.rlStop.visibility = View.VISIBLE
            mViewBinding.editContentGradient.visibility = View.GONE
            isRunning.set(true)
            isFinish = false
            mViewBinding.textAiTip.visibility = View.GONE
            starReceiveThread()
        }
    }

    /**
     * It only acts when `rlThink` is gone, so repeated deep requests do not restart the spinner or
     * clear the thinking text.
     */
    private fun showThinkAnim(){
        if(mViewBinding.rlThink.visibility == View.GONE){
            mViewBinding.rlThink.visibility = View.VISIBLE
            val rotateAnimation = AnimationUtils.loadAnimation(context,R.anim.rotate_anim)
            rotateAnimation.interpolator  = LinearInterpolator()
            mViewBinding.imageLoading.startAnimation(rotateAnimation)
            mViewBinding.textThink.setText("")
            mViewBinding.scrollContent.visibility = View.INVISIBLE
        }
    }

    /**
     * Called for every content character, but the visibility check means only the first call
     * changes anything.
     */
    private fun stopThinkAnim(){
        mActivity.runOnUiThread {
            if(mViewBinding.rlThink.visibility == View.VISIBLE){
                mViewBinding.imageLoading.clearAnimation()
                mViewBinding.rlThink.visibility = View.GONE
                mViewBinding.scrollContent.visibility = View.VISIBLE
            }
        }
    }




    /**
     * Thinking characters take priority: one is shown every 10 ms, and only when that queue is
     * empty does a content character follow after 50 ms. That gives roughly 100 and 20 characters
     * per second, so a 200-character body takes about 10 s. Both queues are cleared first, so
     * leftovers from an earlier run are dropped.
     */
    private fun starReceiveThread(){
        mThinkQueue.clear()
        mContentQueue.clear()
        mainScope.launch {
          while (isRunning.get()) {
              if(!mThinkQueue.isEmpty()){
                  Thread.sleep(10);
                  val take = mThinkQueue.poll()?.toString()?:""
                  mActivity.runOnUiThread {
                      mViewBinding.textThink.append(take)
                      mViewBinding.scrollThink.post {
                          mViewBinding.scrollThink.fullScroll(View.FOCUS_DOWN)
                      }
                  }
              }else{
                  Thread.sleep(50)
                  if(!mContentQueue.isEmpty()){
                      stopThinkAnim()
                      val take = mContentQueue.poll()?.toString()?:""
                      mActivity.runOnUiThread {
                          mViewBinding.textContent.append(take)
                          //操作滚动条至最底部
                          mViewBinding.scrollContent.post {
                              mViewBinding.scrollContent.fullScroll(View.FOCUS_DOWN)
                          }
                          // The fade overlay appears once the text is at least 180 dp tall.
                          mViewBinding.editContentGradient.visibility = if(mViewBinding.textContent.height >= SizeUtils.dp2px(180)) View.VISIBLE else View.GONE
                      }
                  }else if(isFinish){
                      isRunning.set(false)
                      finishGenerate()
                  }
              }
          }
        }
    }


    private fun getThemeTags(){
        // Each returned string becomes an unchosen tag whose id is its list index, and it replaces
        // the adapter's data.
        mSubscribe = EasyHttp.get("ai-center/ai/prompt/list")
            .params("scene",scene.toString())
            .execute<List<String>>(object : TypeToken<List<String>>() {}.type)
            .subscribe({val sList = mutableListOf<ContentTags>()
                it.forEachIndexed { index, s ->
                    sList.add(ContentTags(index.toLong(),s,false))
                }
                mThemeAdapter.setList(sList)

            },{
                HTTPErrorCode.dealError(it);
            });
    }
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_ai_create
    }

    /**
     * Releases the tag request and the network call, then cancels the scope that hosts the drain
     * loop.
     */
    override fun onDestroy() {
        super.onDestroy()
        runnable?.let {
            handler.removeCallbacks(it);
        }
        mSubscribe?.dispose()
        mCall?.cancel()
        mainScope.cancel()
    }
}
