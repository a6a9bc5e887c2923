/*
 * Pages through a list of picture paths, shows the current index as position/total, and can hand
 * off to PicGridShowActivity to pick a picture from a grid. onCreate reads the list and the start
 * index from the intent. The page listener keeps position and the counter text in sync. A pick
 * from the grid returns through onActivityResult, which moves the pager to the chosen index.
 */
package com.galrevan.ite.navi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.ImagePagerAdapter;
import app.navi.listener.BaseActivity2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrevan.ite.R;
import com.example.mylibrary.base.base.widget.PhotoViewPager;

import java.util.ArrayList;

public class PicViewPagerActivity extends BaseActivity2 {


    @BindView(R.id.photo_viewpager)
    public PhotoViewPager photoViewpager;
    @BindView(R.id.tv_position)
    public TextView tvPosition;
    @BindView(R.id.rl_back)
    public RelativeLayout rlBack;
    @BindView(R.id.rl_show_piclist)
    public RelativeLayout rlShowPiclist;

    public ArrayList<String> picList;
    public ImagePagerAdapter picAdapter;
    public int position = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the grid's result is handled: request 100 is sent in onViewClicked and 101 is set
        // on a tap there. Backing out of the grid yields a cancelled result, which is ignored.
        if (requestCode == 100 && resultCode == 101) {
            Bundle bundle = data.getBundleExtra("picBundle");
            position = bundle.getInt("choosePosition");
            // The jump is not smooth-scrolled. If the index changes, the page listener updates
            // position and tvPosition.
            photoViewpager.setCurrentItem(position, false);
            picAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_view_pager);
        ButterKnife.bind(this);
        // Reads its extras under the key "com.galrevan.ite.navi.activity.SearchActivity"; if that
        // bundle is missing, the next line throws.
        Bundle bundle = getIntent().getBundleExtra("com.galrevan.ite.navi.activity.SearchActivity");
        picList = bundle.getStringArrayList("picList");
        // Defaults to the first picture when choosePosition is absent.
        position = bundle.getInt("choosePosition", 0);

        // The counter is one-based: index 0 of five pictures shows 1/5.
        tvPosition.setText((position + 1) + "/" + picList.size());
        picAdapter = new ImagePagerAdapter(picList, this);
        photoViewpager.setAdapter(picAdapter);
        photoViewpager.setCurrentItem(position, false);

        photoViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                super.onPageSelected(index);
                // position tracks the visible page, so the grid and the counter stay aligned with
                // swipes.
                position = index;
                tvPosition.setText((position + 1) + "/" + picList.size());
            }
        });


    }

    @OnClick({R.id.rl_back, R.id.rl_show_piclist})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_show_piclist:
                Intent intent = new Intent(this, PicGridShowActivity.class);
                Bundle bundle = new Bundle();
                // The grid receives this list, so a grid position maps to the same pager index.
                bundle.putStringArrayList("picList", picList);

                intent.putExtra("picBundle", bundle);
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
        }
    }

}
