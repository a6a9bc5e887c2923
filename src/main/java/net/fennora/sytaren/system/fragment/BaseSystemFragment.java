package net.fennora.sytaren.system.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.system.source_bean.StringBean;

/**
 * Base of the account and personal pages (login, profile, messages...). The page's view is built
 * in a fixed order each time it is created: getBundleExtras(arguments), inflate
 * getContentViewLayoutID(), assignViews, initPresenter, registListener, doAction.
 */
public abstract class BaseSystemFragment extends BaseFragment {
    /**
     * Set in onAttach, so these are null before the fragment is attached and in field
     * initializers.
     */
    protected Context mContext;
    protected FragmentActivity mFragmentActivity;
    protected StringBean mStringBean;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Stays null when the host context is not a FragmentActivity; check before use.
        if (context instanceof FragmentActivity) {
            mFragmentActivity = (FragmentActivity) context;
        }
        mStringBean = StringBean.getInstance(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs before the layout is chosen, so getContentViewLayoutID may depend on the arguments.
        getBundleExtras(getArguments());
        // Not attached to the container; the fragment manager adds the returned view itself.
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        assignViews(view);
        // After assignViews, so the presenter can reach the views; listeners and doAction come
        // after it.
        initPresenter();
        registListener();
        doAction();
        return view;
    }

    /**
     * The page's layout.
     */
    protected abstract int getContentViewLayoutID();

    /**
     * Reads the page's arguments (null when it was created without any). Nothing by default.
     */
    protected void getBundleExtras(Bundle extras) {
    }

    /**
     * Creates the page's presenter. Nothing by default.
     */
    protected void initPresenter() {
    }

    /**
     * Finds the page's views in the freshly inflated layout.
     */
    protected abstract void assignViews(View view);

    protected abstract void registListener();

    /**
     * Fills the page once its views, presenter and listeners are in place.
     */
    protected abstract void doAction();
}
