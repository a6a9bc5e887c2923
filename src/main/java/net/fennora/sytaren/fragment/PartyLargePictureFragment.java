/*
 * Full-screen picture pager built from fragment arguments. onCreateView inflates the layout, finds
 * the pager and calls initPictures(). That method reads the "PICTURES" list, the "CURRENT" start
 * index and "SIZE" (default 90), and passes the list and size to LargePictureAdapter. Any tap
 * reported by the adapter, or a missing list, leaves the screen through the activity's back press.
 */
package net.fennora.sytaren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.fennora.sytaren.adapter.LargePictureAdapter;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.ec.R;
import com.quabetor.imagebrowse.HackyViewPager;

public class PartyLargePictureFragment extends BaseFragment {
    private HackyViewPager viewPager;

    protected int createLayout(Bundle savedInstanceState) {
        return R.layout.activity_party_large_picture;
    }

    @Override
    public String getSelfTag() {
        return "PartyLargePictureFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unconsumed here.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result of this call is discarded; the super view is returned only when createLayout
        // gives 0.
        super.onCreateView(inflater, container, savedInstanceState);
        int layout = createLayout(savedInstanceState);
        if (layout != 0) {
            View rootView = inflater.inflate(layout, container, false);
            viewPager = rootView.findViewById(R.id.view_pager);
            initPictures();
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initPictures() {
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<String> pictures = args.getStringArrayList("PICTURES");
            // Without a picture list there is nothing to show, so the screen is closed at once.
            // With no arguments at all, the pager is simply left without an adapter.
            if (pictures == null) {
                mActivity.onBackPressed();
                return;
            }
            int current = args.getInt("CURRENT", 0);
            int borderSize = args.getInt("SIZE", 90);
            LargePictureAdapter adapter = new LargePictureAdapter(pictures, borderSize);
            adapter.setActionListener(position -> mActivity.onBackPressed());
            viewPager.setAdapter(adapter);
            // Index 0 is the pager's starting page already, so it is only moved for a later index.
            if (current != 0) {
                viewPager.setCurrentItem(current);
            }
        }
    }
}
