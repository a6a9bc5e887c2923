/*
 * Back handling for fragments with nested children: child fragments get the first chance to
 * consume the press, then this fragment pops its own child back stack.
 */
package com.helper.base;

import com.helper.utils.FragmentUtils;

/**
 * 处理Fragment 返回事件 的父类
 */
public abstract class BaseFragmentImplBackListener extends BaseFragment implements FragmentUtils.OnBackClickListener {
    @Override
    public boolean onBackClick() {
        //先查看子Fragment是否有onBack()消费事件, 自身的back消费事件在自身返回键事件
        if (FragmentUtils.dispatchBackPress(getChildFragmentManager())) {
            return true;
        }

        //如果子Fragment没有消费返回键事件, 自己的栈里还有Fragment,则返回键自己消费, 返回上一个Fragment
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            // An empty child back stack leaves nothing to pop here, so false lets the caller
            // handle the press.
            return false;
        } else {
            getChildFragmentManager().popBackStack();  //弹出当前维护的Fragment栈栈顶的Fragment
            return true;
        }
    }

}
