package net.fennora.sytaren.music.ui.normal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.common.base.BaseFragment;

/**
 * A fragment whose content is set from onCreateView(Bundle) through setContentView, so a subclass can
 * show a placeholder first and put the real layout in later (see MusicBaseFragment).
 */
public abstract class MusicLazyFragment extends BaseFragment {
    protected LayoutInflater inflater;
    protected Context context;
    private View contentView;
    private ViewGroup container;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If this has not run by onCreateView, the context falls back to the inflater's.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        if (context == null) {
            context = inflater.getContext();
        }
        // The subclass hook runs first. If it set no content, the base class's view is returned
        // instead.
        onCreateView(savedInstanceState);
        return contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
    }

    /** Builds the content with setContentView. */
    protected void onCreateView(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResID) {
        // Works only between onCreateView and onDestroyView, which clears the inflater. The view
        // is not attached here because the fragment manager adds the returned view.
        setContentView(inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    /** The context the content is built with. */
    public Context getCustomContext() {
        return context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the old view tree is not held after the view is destroyed.
        contentView = null;
        container = null;
        inflater = null;
    }
}
