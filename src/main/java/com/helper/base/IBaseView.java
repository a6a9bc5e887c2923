/*
 * Contract that BaseActivity calls during onCreate: initData, then bindLayout, initView and
 * doBusiness, each once in that order.
 */
package com.helper.base;

import android.os.Bundle;
import android.view.View;

public interface IBaseView {
    /**
     * 绑定页面布局
     */
    int bindLayout();

    /**
     * 获取bundle数据
     */
    void initData(Bundle bundle);

    /**
     * 初始化视图
     */
    void initView(Bundle savedInstanceState, View mContentView);

    /**
     * 业务
     */
    void doBusiness();
}
