/*
 * A title bar with a back button and two tabs, foot mark and mileage ranking. The selected tab is
 * held only in the visibility of two underline views. Clicking a tab moves the underline, recolors
 * the tab texts when both are shown, and calls startRequest. startRequest checks the network: when
 * it is available, onDisplay tells the listener which content to show based on the visible
 * underline, and otherwise it reports onNotOpenNetWork. showTitle decides which tabs appear, and
 * setCheckItem moves the underline without triggering any request.
 */
package net.fennora.sytaren.system.footmark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.NetUtils;

public class UserFootMarkTitle extends FrameLayout{
      private Context mContext;
      private View mBack;
      private LinearLayout mIndicator;
      private TextView mFootMark;
      private TextView mMileageRanking;
      private View mFootMarkLine;
      private View mRankLine;
      /**
       * Optional; every callback is null-checked, so clicks with no listener set only change the
       * underline and colors.
       */
      private OnTitleActionListener mActionListener;

    // 0: both tabs, 1: only foot mark, 2: only mileage ranking
    public void showTitle(int switchStatus) {
        if (switchStatus == 0){
            mIndicator.setVisibility(VISIBLE);
            mFootMark.setVisibility(VISIBLE);
            mMileageRanking.setVisibility(VISIBLE);
        } else {
            // Any nonzero value hides the indicator. A value other than 1 or 2 leaves both tab
            // visibilities as they were before.
            mIndicator.setVisibility(GONE);
            if (switchStatus == 1){
                mFootMark.setVisibility(VISIBLE);
                mMileageRanking.setVisibility(GONE);
            } else if(switchStatus == 2){
                mFootMark.setVisibility(GONE);
                mMileageRanking.setVisibility(VISIBLE);
            }
        }
    }

    public void setOnTitleActionListener(OnTitleActionListener listener){
        this.mActionListener = listener;
    }

    private OnSingleClickListener mBackClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(mActionListener != null){
                mActionListener.onBackClick();
            }
        }
    };

    private OnSingleClickListener mFootMarkListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            mFootMarkLine.setVisibility(VISIBLE);
            mRankLine.setVisibility(INVISIBLE);
            // Colors change only when both tabs are shown. In single-tab mode the text color stays
            // as it is and only the underline moves.
            if(mFootMark.getVisibility() == VISIBLE && mMileageRanking.getVisibility() == VISIBLE){
                mFootMark.setTextColor(mContext.getResources().getColor(R.color.all_text_blue));
                mMileageRanking.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            // The request fires even when this tab was already selected, so a repeated click
            // reloads the content.
            startRequest();
        }
    };

    private OnSingleClickListener mMileageRankingListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            mRankLine.setVisibility(VISIBLE);
            mFootMarkLine.setVisibility(INVISIBLE);
            if(mMileageRanking.getVisibility() == VISIBLE && mFootMark.getVisibility() == VISIBLE) {
                mMileageRanking.setTextColor(mContext.getResources().getColor(R.color.all_text_blue));
                mFootMark.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            startRequest();
        }
    };

    public UserFootMarkTitle(Context context) {
        super(context);
        init(context);
    }

    public UserFootMarkTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserFootMarkTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        inflate(context, R.layout.foot_mark_title, this);
        initView();
        initListener();
    }

    private void initView(){
        mBack = findViewById(R.id.iv_system_back);
        mIndicator = (LinearLayout) findViewById(R.id.ll_indicator);

        mFootMark = (TextView) findViewById(R.id.cb_my_foot_mark);
        mMileageRanking = (TextView) findViewById(R.id.cb_mileage_ranking);

        mFootMarkLine = findViewById(R.id.view_footmark);
        mRankLine = findViewById(R.id.view_rank);
    }

    private void initListener(){
        mBack.setOnClickListener(mBackClickListener);
        mFootMark.setOnClickListener(mFootMarkListener);
        mMileageRanking.setOnClickListener(mMileageRankingListener);
    }

    /**
     * Only moves the underline, with no network check and no listener callback. Compare
     * setMyFootMarkChecked and setRankingChecked, which also call onDisplay.
     */
    public void setCheckItem(boolean isFootMark) {
        if(isFootMark){
            changeChecked(mFootMarkLine, mRankLine);
        }else{
            changeChecked(mRankLine, mFootMarkLine);
        }
    }

    private void changeChecked(View showView, View hideView){
        showView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden underline's layout space, so the tabs do not
        // shift when the selection changes.
        hideView.setVisibility(INVISIBLE);
    }

    /**
     * With the network open, the click goes straight to onDisplay. With it closed, only
     * onNotOpenNetWork is raised and the underline stays moved, so a later onDisplay uses the new
     * selection.
     */
    public void startRequest() {
        if(NetUtils.isOpenNetWork(mContext)){
            onDisplay();
        }else{
            if(mActionListener != null){
                mActionListener.onNotOpenNetWork();
            }
        }
    }

    public void onDisplay() {
        // The foot-mark underline is checked first. If neither underline is VISIBLE, no callback
        // is made.
        if(mFootMarkLine.getVisibility() == VISIBLE){
            if(mActionListener != null){
                mActionListener.onDisplayMyFootMarkInfo();
            }
        }else if(mRankLine.getVisibility() == VISIBLE){
            if(mActionListener != null){
                mActionListener.onDisplayMileageRanking();
            }
        }
    }

    public void onDestroyView(){

    }

    /**
     * Tab state has no separate field and is read back from the underline visibility.
     */
    public boolean isCheckedMileageRanking(){
        return mRankLine.getVisibility() == VISIBLE;
    }

    public boolean isCheckedFootmark(){
        return mFootMarkLine.getVisibility() == VISIBLE;
    }

    /**
     * Calls onDisplay directly and skips the network check that startRequest performs.
     */
    public void setMyFootMarkChecked(){
        changeChecked(mFootMarkLine, mRankLine);
        onDisplay();
    }

    public void setRankingChecked(){
        changeChecked(mRankLine, mFootMarkLine);
        onDisplay();
    }

    public interface OnTitleActionListener{
        void onBackClick();
        void onDisplayMyFootMarkInfo();
        void onDisplayMileageRanking();
        void onNotOpenNetWork();
    }
}
