/*
 * Shows the saved home and company addresses and lets the user open a screen to change either one.
 * Each label is read from its own SharedPreferences file ("HOME" or "COMPANY"). Tapping a row
 * starts SetHomeAndcompanyActivity for a result, and a RESULT_OK reply makes both labels reload
 * from storage. EventBus receives FlagHint(true) when the screen is created and FlagHint(false)
 * when it is destroyed, so subscribers can tell while this page is open.
 */
package com.galrevan.ite.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.navi.listener.BaseActivity2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.SetHomeAndcompanyActivity;

import app.model.FlagHint;

import org.greenrobot.eventbus.EventBus;

public class HomeCompanyActivity extends BaseActivity2  {
    /**
     * ButterKnife.bind(this) in onCreate fills these fields, so they are null until then and the
     * show methods must not run earlier.
     */
    @BindView(R.id.tv_home)
    public TextView tvHome;
    @BindView(R.id.tv_home_address)
    public TextView tvHomeAddress;
    @BindView(R.id.rl_edit_home)
    public RelativeLayout rlEditHome;
    @BindView(R.id.tv_company_address)
    public TextView tvCompanyAddress;
    @BindView(R.id.rl_edit_company)
    public RelativeLayout rlEditCompany;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_company);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout. It also has to precede the show calls below, which write to tvCompanyAddress and
        // tvHomeAddress.
        ButterKnife.bind(this);
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText("常用地址设置");
        parentLayout.setFitsSystemWindows(true);

        showCompanyAddress();
        showHomeAddress();

        //通知进入常用地址页面
        EventBus.getDefault().post(new FlagHint(true));
    }

    /**
     * 展示家的地址
     */
    public final void showHomeAddress() {
        // NAME takes precedence over ADDRESS. With NAME "A" and ADDRESS "B" the label shows "A".
        // With an empty NAME and ADDRESS "B" it shows "B". When both are empty or never stored
        // (default ""), it shows the prompt to set a home address.
        SharedPreferences sharedPreferences = getSharedPreferences("HOME", MODE_PRIVATE);
        String address = sharedPreferences.getString("ADDRESS", "");
        String name = sharedPreferences.getString("NAME", "");

        if (TextUtils.isEmpty(address) && TextUtils.isEmpty(name)) {
            tvHomeAddress.setText("请设置家地址");
        } else {
            if (!TextUtils.isEmpty(name)) {
                tvHomeAddress.setText(name);
            } else {
                tvHomeAddress.setText(address);
            }
        }
    }

    /**
     * 展示公司的地址
     */
    public final void showCompanyAddress() {

        // Follows the same NAME-before-ADDRESS rule as the home label, but reads the separate
        // "COMPANY" preferences file.
        SharedPreferences sharedPreferences = getSharedPreferences("COMPANY", MODE_PRIVATE);
        String address = sharedPreferences.getString("ADDRESS", "");
        String name = sharedPreferences.getString("NAME", "");

        if (TextUtils.isEmpty(address) && TextUtils.isEmpty(name)) {
            tvCompanyAddress.setText("请设置公司地址");
        } else {
            if (!TextUtils.isEmpty(name)) {
                tvCompanyAddress.setText(name);
            } else {
                tvCompanyAddress.setText(address);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both rows use request code 13, so one result reloads both labels. A cancelled or failed
        // result leaves the labels as they were.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            showCompanyAddress();
            showHomeAddress();
        }
    }

    @OnClick({R.id.layout_home, R.id.layout_company, })
    public void onClick(View view) {
        Bundle bundle = null;
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_home:
                // setType 1 marks the home row and 2 the company row. The value sits inside a
                // nested Bundle under the extra key "set", so the receiver has to read that bundle
                // first.
                bundle = new Bundle();
                bundle.putInt("setType", 1);
                intent = new Intent(HomeCompanyActivity.this, SetHomeAndcompanyActivity.class);
                intent.putExtra("set", bundle);
                startActivityForResult(intent, 13);
                break;
            case R.id.layout_company:
                bundle = new Bundle();
                bundle.putInt("setType", 2);
                intent = new Intent(HomeCompanyActivity.this, SetHomeAndcompanyActivity.class);
                intent.putExtra("set", bundle);
                startActivityForResult(intent, 13);
                break;
            default:
                break;
        }
        return;
    }

    @Override
    public void onDestroy() {
        // Posts FlagHint(false) to pair with the FlagHint(true) sent in onCreate.
        super.onDestroy();
        //退出常用地址页面
        EventBus.getDefault().post(new FlagHint(false));
    }
}
