/*
 * A status icon beside a sent chat message that shows sending, failure and done states for one
 * ITalkieMessage. setSendingState posts a delayed start through a weakly referencing handler; the
 * handler shows the sending icon and, while the message's progress is still 1, starts a repeating
 * spin. The spin watches progress: it stops early at 100, and if progress is still 1 when it ends,
 * the failure icon appears and its click retries the message through the chat view.
 * setTextChatView must come first, since every state check reads the stored message.
 */
package net.fennora.sytaren.navi.driver.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class ContentSendImage extends ImageView implements Animation.AnimationListener{

    private TextChatView chatView;
    private ITalkieMessage talkieMessage;
    private Handler handler = new ContentSendImageHandler(this);

    public ContentSendImage(Context context) {
        super(context);
    }

    public ContentSendImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentSendImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextChatView(TextChatView textChatView, ITalkieMessage textChatData){
        this.chatView = textChatView;
        this.talkieMessage = textChatData;
    }

    public ITalkieMessage getTextChatData(){
        return talkieMessage ;
    }

    /**
     * 设置失败时显示的图片
     */
    public void setFailState() {
        setClickable(true);
        setVisibility(View.VISIBLE);
        setImageResource(R.drawable.textchat_content_defeat);
        // The listener captures chatView and talkieMessage as they are now, with chatView acting
        // as the retry callback, and hands 5000 to the OnSingleClickListener constructor.
        setOnClickListener(new SendContentListener(5000,chatView, talkieMessage));
    }

    /**
     * 设置发送中的按钮状态
     */
    public void setSendingState() {
        // Does nothing while an animation is set, so repeated calls don't restart a running spin;
        // otherwise the icon is hidden for 50 ms before the handler decides whether to show it.
        if( null==this.getAnimation()){
            setVisibility(View.GONE);
            Message message  = handler.obtainMessage(HANDLER_START);
            handler.sendMessageDelayed(message,50);
        }
    }
    /**
     * 设置发送完成的状态
     */
    public void setSendingFinishState() {
        setImageDrawable(null);
        setVisibility(View.GONE);
    }


    private static final int HANDLER_START = 0;
    private static final int HANDLER_TIMEOUT = 1;

    static class ContentSendImageHandler extends WeakReferenceHandler<ContentSendImage>{

        public ContentSendImageHandler(ContentSendImage reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            ContentSendImage image = mWeakReferenceInstance.get();
            // A cleared reference means the view is gone, so the message is dropped.
            if (image == null){
                return;
            }
            switch (msg.what){
                case HANDLER_START:
                    // Only while progress equals 1 is the sending icon shown; the timeout message
                    // is sent at once and either starts the spin, if progress is still 1, or hides
                    // the icon.
                    if(image.talkieMessage!=null && 1 == image.talkieMessage.getProgress()){
                        image.setVisibility(View.VISIBLE);
                        image.setImageResource(R.drawable.textchat_content_sending);
                        android.os.Message messagel  = obtainMessage(HANDLER_TIMEOUT);
                        sendMessage(messagel);
                    }
                    break;
                case HANDLER_TIMEOUT:
                    if(image.talkieMessage!=null && 1 == image.talkieMessage.getProgress()){
                        startRotation(image);
                    }else{
                        image.setVisibility(GONE);
                    }
                    break;
            }
        }

    }

    public interface OnRetryListener{
        void retry(ITalkieMessage message);
    }

    public class SendContentListener extends OnSingleClickListener {


        OnRetryListener retryListener ;
        ITalkieMessage mVTM;

        public SendContentListener(int milliscond ,OnRetryListener retryListener,ITalkieMessage vtm) {
            super(milliscond);
            this.retryListener = retryListener;
            this.mVTM = vtm;
        }

        @Override
        public void onSingleClick(View v) {
            // With a network, the spin restarts at once and the message is retried; without one, a
            // network error text goes to the chat view and the failure icon stays.
            if(NetUtils.isOpenNetWork(getContext())){
                setVisibility(View.VISIBLE);
                setImageResource(R.drawable.textchat_content_sending);
                startRotation(ContentSendImage.this);
                 retryListener.retry(mVTM);
            }else{
                chatView.sendMsg(1,getContext().getString(R.string.im_network_error));
            }
        }
    }



    /**
     * 开始播放动画
     */
    static void startRotation(ContentSendImage image) {
        RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        // Ten repeats make eleven 500 ms turns, about 5.5 seconds in all, before onAnimationEnd
        // decides the outcome.
        animation.setRepeatCount(10);
        image.startAnimation(animation);
        animation.setAnimationListener(image);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        L.p("ContentSendImage","animation end progress = " + (null==talkieMessage ?"":talkieMessage.getProgress()));
        // Progress still 1 at the end counts as failure: the failure icon is shown and progress is
        // reset to 0, so later checks no longer treat the message as sending. 100 hides the icon,
        // and any other value leaves it as it is.
        if(talkieMessage!=null){
            if(talkieMessage.getProgress() == 1){
                setFailState();
                clearAnimation();
                talkieMessage.setProgress(0);
            }else if(talkieMessage.getProgress() == 100){
                clearAnimation();
                setImageDrawable(null);
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Checked on each turn, so progress reaching 100 ends the spin at the next turn instead of
        // after all eleven.
        if(talkieMessage!=null&&100==talkieMessage.getProgress()){
            animation.cancel();
        }
    }
}
