/*
 * Footer for a search result list: the constructor inflates footer_list_search_result straight
 * into this layout, then ButterKnife fills the six annotated fields. setState switches which of
 * the first-load, loading and no-more sections shows, and setTotal writes the count once until the
 * totalSet flag is cleared.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrevan.ite.R;

public class FooterView extends LinearLayout {

    /**
     * setState acts only on 1 and 2, so this value, like any other, leaves visibility unchanged.
     */
    public static final int DEFAULT_STATE = 0;
    @BindView(R.id.firstLoadTV)
    public TextView firstLoadTV;
    @BindView(R.id.firstLoadLinear)
    public LinearLayout firstLoadLinear;
    @BindView(R.id.loadingTV)
    public TextView loadingTV;
    @BindView(R.id.loadingLinear)
    public LinearLayout loadingLinear;
    @BindView(R.id.noMoreText)
    public TextView noMoreText;
    @BindView(R.id.showList)
    public RelativeLayout showList;
    public Context context;

    public boolean totalSet=false;

    public FooterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.footer_list_search_result, this);//给父类
        // Must follow the inflate, since binding looks up each id among the views just added.
        ButterKnife.bind(this);
    }

    public void setState(int state) {
        if (state == 1) {  // 底部加载数据中
            firstLoadLinear.setVisibility(GONE);
            noMoreText.setVisibility(GONE);
            loadingLinear.setVisibility(VISIBLE);

        } else if (state == 2) { //底部没有更多数据
            firstLoadLinear.setVisibility(View.GONE);
            noMoreText.setVisibility(View.VISIBLE);
            loadingLinear.setVisibility(View.GONE);
        }
    }

    public void setTotal(int total) {
        // Only the first call writes text: setTotal(12) puts 12 in the label, and a later
        // setTotal(30) is ignored until setTotal(false) resets the flag.
        if(!totalSet){
            firstLoadTV.setText("点击查看全部" + total + "");
        }
        totalSet=true;
    }

    public void setTotal(boolean totalSet) {
        this.totalSet = totalSet;
    }
}
