package com.helper.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment counterpart of BaseActivity: initData with the arguments, then the layout of bindLayout
 * is inflated, initView and doBusiness run.
 */
public abstract class BaseFragment extends Fragment implements IBaseView {

    /**
     * Set only when the context is an Activity; otherwise it stays null.
     */
    public Activity mActivity;

    public View mContentView;

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData runs before inflation, so bindLayout can depend on the arguments, which may be
        // null.
        initData(getArguments());
        // Not attached here; the fragment manager adds the view to container.
        mContentView = inflater.inflate(bindLayout(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created again, such as on return from the back stack.
        initView(savedInstanceState, view);
        doBusiness();
    }
}
