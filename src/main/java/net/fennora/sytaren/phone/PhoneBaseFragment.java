package net.fennora.sytaren.phone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import net.fennora.sytaren.common.base.BaseFragment;

/**
 * A page of the phone screen (call log, dial pad): it inflates its layout, binds its views, and
 * answers the remote keys that PhonePageNewFragment hands to the page on top.
 */
public abstract class PhoneBaseFragment extends BaseFragment {
    /** The hosting activity while attached, else null. */
    protected Context mContext;

    public abstract int getLayoutViewId();

    public abstract void initView(View view);

    /** The remote key for the row at position (0 to 3) was pressed: call that row. */
    public abstract void BLECallPhone(int position);

    public abstract void BLEPageUp();

    public abstract void BLEPageDown();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Null again after onDetach, so key handlers check it, as PhoneDialFragment.BLECallPhone
        // does.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutViewId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses bind their views in initView, which runs here once the layout is inflated.
        initView(view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }
}
