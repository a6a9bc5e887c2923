/*
 * ScrollView that swaps a page title bar between two looks as it scrolls: onScrollChanged casts
 * its listener to NearbyMainActivity.NearbyScrollCallback and changes that callback's activity
 * views directly.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.NearbyMainActivity;

/**
 * 监听滑动变色
 */

public class MyMoveSrcollView extends ScrollView{
  public ScrollViewListener scrollViewListener;
  public MyMoveSrcollView(Context context) {
    super(context);
  }

  public MyMoveSrcollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public MyMoveSrcollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public MyMoveSrcollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollViewListener != null){
      // Any listener set here must be a NearbyScrollCallback, or this cast throws
      // ClassCastException on the first scroll.
      NearbyMainActivity.NearbyScrollCallback m = (NearbyMainActivity.NearbyScrollCallback) this.scrollViewListener;
      //上滚向下
      if (oldt > 0 && t != 0){
        //改变背景
        if (m.activity.title_view.getVisibility() == View.INVISIBLE){
          // Away from the top: shows the title bar with the dark back icon and #333333 text, only
          // while it is still hidden.
          m.activity.iv_back.setBackgroundResource(R.mipmap.btn_return);
          m.activity.tv_title_bar.setTextColor(Color.parseColor("#333333"));
          m.activity.title_view.setVisibility(VISIBLE);
        }
      }else {
        // At the top, or on the first move off it (oldt is 0), hides the bar and restores the
        // white icon and text.
        if (m.activity.title_view.getVisibility() == View.VISIBLE){
          m.activity.title_view.setVisibility(INVISIBLE);
          m.activity.iv_back.setBackgroundResource(R.mipmap.icon_back_white);
          m.activity.tv_title_bar.setTextColor(Color.parseColor("#FFFFFF"));
        }
      }
    }
  }


  public void setScrollViewListener(ScrollViewListener scrollViewListener) {
    this.scrollViewListener = scrollViewListener;
  }
  /**
   * Declares no methods; it only types the listener field.
   */
  public interface ScrollViewListener {

  }
}
