/*
 * Shows an error image with a line of description text in a RelativeLayout. Every constructor
 * inflates view_music_error and shows the no-search-result default, "没有搜索结果" ("no search
 * results"). showErrorStatus sets the same drawable for both error types, so only the text
 * supplied by the caller differs.
 */
package net.fennora.sytaren.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.music.R;

public class MusicErrorView extends RelativeLayout {


    public enum ErrorType{
        NO_NET,NO_RESULT
    }
    private ImageView iv_error_page;
    private TextView tv_error_desc;
    public MusicErrorView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // Inflated with no parent, so the layout root's own layout attributes are dropped and
        // addView uses default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.view_music_error,null);
        this.addView(view);
        iv_error_page = view.findViewById(R.id.iv_error_page);
        tv_error_desc = view.findViewById(R.id.tv_error_desc);
        showErrorDefault();
    }

    private void showErrorDefault(){
        showErrorStatus(ErrorType.NO_RESULT,"没有搜索结果");
    }

    /**
     * A null errorType matches neither branch and leaves the image and text unchanged.
     */
    public void showErrorStatus(ErrorType errorType,String desc){
        if(errorType == ErrorType.NO_NET){
            iv_error_page.setImageResource(R.drawable.request_content_failed);
            tv_error_desc.setText(desc);
        }else if(errorType == ErrorType.NO_RESULT){
            iv_error_page.setImageResource(R.drawable.request_content_failed);
            tv_error_desc.setText(desc);
        }
    }
    public MusicErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
