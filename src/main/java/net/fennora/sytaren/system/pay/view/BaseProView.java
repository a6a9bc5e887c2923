/*
 * Opens the personal pay web page in one of two ways, picked by type: 1 pushes an
 * H5PersonalPayFragment, 0 adds an H5PersonalPayCover to the activity's cover root. Nothing
 * happens for a context that is not a BaseActivity, when the top fragment is already the pay
 * fragment, or for any other type.
 */
package net.fennora.sytaren.system.pay.view;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.im.h5.H5Constant;
import net.fennora.sytaren.system.pay.fragment.H5PersonalPayFragment;

public class BaseProView {


    public void onPurchase(Context context, int type, String uid) {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        // Keeps a second pay fragment from stacking on top of one that is already showing.
        if (ActivityBridge.getImpl().getTopFragment() instanceof H5PersonalPayFragment) {
            return;
        }
        if (type == 1) {
            Bundle bundle = new Bundle();
            // Appends a separator and a millisecond timestamp query; for example, a base of "B" at
            // time 1700 gives "B/?/t=1700", so each opening gets a different URL.
            String url = H5Constant.get2CPayUrl() + File.separator + "?/t=" + System.currentTimeMillis();
            bundle.putString("url", url);
            bundle.putString("mUid", uid);
            ActivityBridge.getImpl().addFragment(new H5PersonalPayFragment(), bundle);
        } else if (type == 0) {
            // The cover path needs the activity's cover root and stops quietly when there is none.
            BaseCoverLayout coverRoot = ((BaseActivity) context).getCoverRoot();
            if (null == coverRoot) {
                return;
            }
            Bundle bundle = new Bundle();
            // Unlike the fragment path, the cover path passes the base URL without a timestamp.
            bundle.putString("url", H5Constant.get2CPayUrl());
            bundle.putString("mUid", uid);
            coverRoot.addCoverView(new H5PersonalPayCover(context, bundle));
        }
    }

}
