/*
 * A title bar that shows one of three voice animations (listening, loading, broadcasting) plus
 * optional back and done buttons. The constructor reads shared dot sizes from XML attributes and
 * inflates its layout. It then hands itself to each child animation view through
 * OnDispatchListener, so the children read those sizes via the getters. Callers then drive it
 * through setSpeechState, setVoiceVolume, setMode or onThemeChanged, and setOnActionListener.
 */
package net.fennora.sytaren.speech.view.mirrortitle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.VoiceBroadcastingView;
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.VoiceListeningView;
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.VoiceLoadingView;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.ScreenUtils;

/**
 * <p/> 语音状态标题view
 */
public class MirrorSpeechTitle extends RelativeLayout implements OnThemeChangedListener {
    public static final int BLACK_MODE = 0;
    public static final int WHITE_MODE = 1;
    /**
     * Both default to 0 when the attribute is absent; VoiceLoadingView and VoiceListeningView only
     * take these over their own defaults when they are nonzero.
     */
    private float maxMoveDistance;
    private float maxScaleDistance;

    /**
     * Dot size and gap shared by all three child views, defaulting to 10 dp and 15 dp.
     */
    private float diameter;
    private float dotMargin;

    /**
     * Source-only marker with no list of allowed values, applied to setMode's parameter; it does
     * not restrict which ints can be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    private ImageView backButton;
    private ImageView doneButton;
    /**
     * Starts at 0, the same value as the listening state, so a first setSpeechState(0) returns
     * early and leaves child visibility as the layout inflated it.
     */
    private int speechState;
    private VoiceBroadcastingView broadcastingView;
    private VoiceListeningView listeningView;
    private VoiceLoadingView loadingView;
    private OnMirrorSpeechActionListener actionListener;
    /**
     * Routes clicks by view id to the action listener; clicks that arrive before a listener is set
     * are dropped.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int vId = v.getId();
            if (vId == R.id.iv_back) {
                if (actionListener != null) {
                    actionListener.onBackClick(v);
                }
            } else if (vId == R.id.iv_done) {
                if (actionListener != null) {
                    actionListener.onDoneClick(v);
                }
            }
        }
    };

    public MirrorSpeechTitle(Context context) {
        this(context, null);
    }

    public MirrorSpeechTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorSpeechTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MirrorSpeechTitle);
        maxMoveDistance = typedArray.getDimension(R.styleable.MirrorSpeechTitle_maxMoveDistance, 0);
        maxScaleDistance = typedArray.getDimension(R.styleable.MirrorSpeechTitle_maxScaleDistance, 0);
        diameter = typedArray.getDimension(R.styleable.MirrorSpeechTitle_voiceChildWidth, ScreenUtils.dp2px(context, 10));
        dotMargin = typedArray.getDimension(R.styleable.MirrorSpeechTitle_voiceChildMargin, ScreenUtils.dp2px(context, 15));
        // Recycled before inflating; all four values have already been copied into fields.
        typedArray.recycle();
        inflate(context, R.layout.view_mirror_title_for_second, this);
        findViews();
        // Must run after findViews and after the dimension fields are set, because each child
        // pulls diameter, dotMargin and the distances from this title here.
        dispatchDataToViews();
        bindClickListeners();
        // Both buttons start hidden until a caller shows them.
        setBackVisible(false);
        setDownVisible(false);
    }

    public float getDiameter() {
        return diameter;
    }

    public float getDotMargin() {
        return dotMargin;
    }

    public float getMaxMoveDistance() {
        return maxMoveDistance;
    }

    public float getMaxScaleDistance() {
        return maxScaleDistance;
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        doneButton = (ImageView) findViewById(R.id.iv_done);

        loadingView = (VoiceLoadingView) findViewById(R.id.view_voice_loading);
        listeningView = (VoiceListeningView) findViewById(R.id.view_voice_listening);
        broadcastingView = (VoiceBroadcastingView) findViewById(R.id.view_voice_broadcasting);
    }

    private void dispatchDataToViews() {
        listeningView.onDispatchData(this);
        loadingView.onDispatchData(this);
        broadcastingView.onDispatchData(this);
    }


    private void bindClickListeners() {
        backButton.setOnClickListener(clickListener);
        doneButton.setOnClickListener(clickListener);
    }

    public int getSpeechState() {
        return speechState;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        setBackgroundColor(theme.color(R.color.voice_bg));
    }

    /**
     * A plain class with empty hooks, so a caller overrides only the clicks it cares about.
     */
    public static class OnMirrorSpeechActionListener {
        protected void onBackClick(View v) {
        }

        protected void onDoneClick(View v) {
        }


    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    public void setBackVisible(boolean visible) {
        if (visible) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    public void setDownSource(int rid) {
        doneButton.setImageResource(rid);
    }

    public void setDownVisible(boolean visible) {
        if (visible) {
            doneButton.setVisibility(View.VISIBLE);
        } else {
            doneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both modes paint an opaque background, black or white, and hide the back button; any other
     * value changes nothing.
     */
    public void setMode(@Mode int mode) {
        switch (mode) {
            case BLACK_MODE: {
                setBackgroundColor(0xff000000);
                setBackVisible(false);
            }
            break;
            case WHITE_MODE: {
                setBackgroundColor(0xffffffff);
                setBackVisible(false);
            }
            break;
        }
    }

    public void setOnActionListener(OnMirrorSpeechActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * An equal state returns early. A recognised state leaves exactly one child VISIBLE and the
     * others GONE, and GONE children are not drawn. The loading and broadcasting views reschedule
     * themselves from onDraw, so they stop advancing while hidden. Values other than 0, 1 and 2
     * are stored but leave visibility unchanged.
     */
    public void setSpeechState(int speechState) {
        if (this.speechState != speechState) {
            this.speechState = speechState;
            // 0: 接收, 1: 加载, 2: 播报
            if (speechState == 0) {
                loadingView.setVisibility(GONE);
                broadcastingView.setVisibility(GONE);
                listeningView.setVisibility(VISIBLE);
            } else if (speechState == 1) {
                loadingView.setVisibility(VISIBLE);
                broadcastingView.setVisibility(GONE);
                listeningView.setVisibility(GONE);
            } else if (speechState == 2) {
                loadingView.setVisibility(GONE);
                broadcastingView.setVisibility(VISIBLE);
                listeningView.setVisibility(GONE);
            }
        }
    }

    /**
     * Forwarded as-is; VoiceListeningView does the scaling and clamping.
     */
    public void setVoiceVolume(int volume) {
        listeningView.setVolume(volume);
    }

    /**
     * Implemented by the three child views; each receives this title once, from the constructor.
     */
    public interface OnDispatchListener {
        void onDispatchData(MirrorSpeechTitle title);
    }
}
