/*
 * Shows a grid of picture paths passed in the picBundle extra and returns the tapped index to its
 * caller. Tapping a cell sets result code 101 with the position under choosePosition and finishes.
 * PicViewPagerActivity reads that result in onActivityResult.
 */
package com.galrevan.ite.navi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.navi.listener.BaseActivity2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.adapter.GridviewAdapter;
import com.galrevan.ite.navi.view.TitleBar;

import java.util.ArrayList;

import app.city.StatusBarUtils;

public class PicGridShowActivity extends BaseActivity2 {

    @BindView(R.id.gridview)
    public GridView gridview;
    @BindView(R.id.titlebar)
    public TitleBar titlebar;

    public ArrayList<String> picList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_pic_grid_show);
        ButterKnife.bind(this);
        titlebar.setCenterTxt("图片列表");
        titlebar.setTitleBarCallBack(new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        // Requires picBundle containing picList; if either is absent, this line or the size log
        // below throws.
        Bundle bundle = getIntent().getBundleExtra("picBundle");
        picList = bundle.getStringArrayList("picList");

        Log.e("DTQ55", "picList.size = = " + picList.size());
        GridviewAdapter adapter = new GridviewAdapter(picList, this);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PicGridShowActivity.this, PicViewPagerActivity.class);
                Bundle bundle = new Bundle();
                // The position is the grid index, which is also the pager index, because both
                // screens use the same list order.
                bundle.putInt("choosePosition", position);

                intent.putExtra("picBundle", bundle);
                // The caller matches result code 101 together with its own request code 100; the
                // Intent's target class plays no part in result delivery.
                setResult(101, intent);
                finish();
                // Runs after finish so that the fade animations apply to the closing transition.
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            }
        });
    }
}
