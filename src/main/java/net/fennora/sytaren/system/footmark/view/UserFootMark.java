/*
 * Wraps a FootMarkView and a hint TextView inflated from one layout, and shows exactly one of them
 * at a time, driven by callbacks that FootMarkView raises. When a request starts, the hint shows
 * the given text and the FootMarkView is hidden. When data filling ends, either the hint shows a
 * no-data message or the FootMarkView becomes visible. The last empty-result flag is stored and
 * passed back into FootMarkView.display. Lifecycle calls from the host are forwarded to
 * FootMarkView, and the network-off and failure callbacks are passed on to an optional
 * OnActionListener.
 */
package net.fennora.sytaren.system.footmark.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.system.R;

public class UserFootMark extends FrameLayout{
    private Context mContext;
    private OnActionListener mActionListener;
    private FootMarkView mFootMarkView;
    private TextView mTvHint;
    /**
     * Last empty-result flag from onFootMarkDataFillFinish. It is reset to false whenever a
     * request starts and is read by display().
     */
    private boolean isNoHasFootMark = false;

    public void setActionListener(OnActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    public UserFootMark(Context context) {
        super(context);
        init(context);
    }

    public UserFootMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserFootMark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        inflate(context, R.layout.foot_mark_info, this);
        mFootMarkView = (FootMarkView) findViewById(R.id.foot_mark_view);
        mTvHint = (TextView) findViewById(R.id.tv_hint);

        // Instance field initializers run before the constructor body calls init, so
        // mFootMarkActionListener is already assigned when it is registered here.
        mFootMarkView.setOnActionListener(mFootMarkActionListener);
    }

    /**
     * Each lifecycle method only forwards to FootMarkView, so the host must call them from its own
     * matching lifecycle callbacks.
     */
    public void onCreate(Bundle savedInstanceState){
        mFootMarkView.onCreate(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState){
        mFootMarkView.onSaveInstanceState(outState);
    }

    public void onResume(){
        mFootMarkView.onResume();
    }

    public void onPause(){
        mFootMarkView.onPause();
    }

    public void onDestroyView(){
        mFootMarkView.onDestroyView();
    }

    public void display() {
        mFootMarkView.display(isNoHasFootMark);
    }

    public void hideDeleteStatus(){
        if(mFootMarkView != null){
            mFootMarkView.hideDeleteStatus();
        }
    }

    public boolean isLongClickStatus(){
        return mFootMarkView != null && mFootMarkView.isLongClickStatus();
    }

    public void changeLayoutOnMain(boolean isMainLayout){
        if(mFootMarkView != null){
            mFootMarkView.autoLayout(isMainLayout);
        }
    }

    private  FootMarkView.OnFootMarkActionListener mFootMarkActionListener = new FootMarkView.OnFootMarkActionListener() {

        @Override
        public void onNotOpenNewWork() {
            if(mActionListener != null){
                mActionListener.onNotOpenNewWork();
            }
        }

        @Override
        public void onStartRequest(int requestTextResId) {
            // Clearing the flag at request start keeps a later display() from reusing an empty
            // result from the previous request.
            isNoHasFootMark = false;
            mFootMarkView.setVisibility(GONE);
            mTvHint.setText(requestTextResId);
            mTvHint.setVisibility(VISIBLE);
        }

        @Override
        public void onFootMarkDataFillFinish(boolean isNoHasFootMark) {
            // The parameter shadows the field, so the outer instance is qualified explicitly. For
            // example, true hides the map view and shows no_has_foot_mark, while false shows the
            // map view and hides the hint.
            UserFootMark.this.isNoHasFootMark = isNoHasFootMark;
            if(isNoHasFootMark){
                mFootMarkView.setVisibility(GONE);
                mTvHint.setText(R.string.no_has_foot_mark);
                mTvHint.setVisibility(VISIBLE);
            }else{
                mTvHint.setVisibility(GONE);
                mFootMarkView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onRequestFailure() {
            if(mActionListener != null){
                mActionListener.onRequestFailure();
            }
        }
    };

    /**
     * Both callbacks are optional, because every call site checks for a null listener first.
     */
    public interface OnActionListener {
        void onNotOpenNewWork();
        void onRequestFailure();
    }
}
