/*
 * Shows a read-only text passage under a title bar whose back action closes the screen.
 */
package com.galrevan.ite.navi.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.TitleBar;

import app.city.StatusBarUtils;
import app.navi.listener.BaseActivity2;

public class IntroductionActivity extends BaseActivity2 {


    @BindView(R.id.titlebar)
    public TitleBar titlebar;
    @BindView(R.id.tv_introduce)
    public TextView tvIntroduce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_introduction);
        ButterKnife.bind(this);
        titlebar.setCenterTxt("概况");
        // The bundle is stored under the SearchActivity class-name key and must carry an introduce
        // string, since neither the bundle nor the string is null-checked.
        Bundle bundleExtra = getIntent().getBundleExtra("com.galrevan.ite.navi.activity.SearchActivity");
        String introduce = bundleExtra.getString("introduce");
        // Turns each two-character sequence of a backslash followed by n into a real line break,
        // so the stored text renders on separate lines.
        introduce = introduce.replace("\\n","\n");
        tvIntroduce.setText(introduce);
        titlebar.setTitleBarCallBack(new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }
}
