/*
 * Drives a fixed onCreate sequence for subclasses: read the intent extras, inflate the bindLayout
 * id without a parent, set it as content, then call initView and doBusiness; initData runs before
 * any view exists.
 */
package com.helper.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    public Activity mActivity;

    public View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        initData(getIntent().getExtras());
        mContentView = LayoutInflater.from(this).inflate(bindLayout(), null);
        setContentView(mContentView);
        initView(savedInstanceState, mContentView);
        doBusiness();
    }
}
