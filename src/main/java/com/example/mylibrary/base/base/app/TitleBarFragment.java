package com.example.mylibrary.base.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 *    desc   : 带标题栏的 Fragment 业务基类
 * Inflates getLayoutId(), then runs initView() and initData(); its arguments are read with
 * getString(name).
 */
public abstract class TitleBarFragment<A extends AppActivity> extends Fragment {

    private View mView;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so both methods can use findViewById.
        initView();
        initData();
    }

    public <V extends View> V findViewById(int id) {
        // Valid only after onCreateView; before that mView is null.
        return mView.findViewById(id);
    }

    /** A text argument of this fragment. */
    public String getString(String name) {
        Bundle arguments = getArguments();
        return arguments == null ? null : arguments.getString(name);
    }
}
