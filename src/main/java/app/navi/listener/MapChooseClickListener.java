/*
 * On a tap, opens the map choose screen for a result, passing the activity's setType in a bundle
 * under the key "mapchooseBundle".
 */
package app.navi.listener;

import android.os.Bundle;
import android.view.View;

import com.galrevan.ite.navi.activity.MapChooseActivity;
import com.galrevan.ite.navi.activity.SetHomeAndcompanyActivity;

public class MapChooseClickListener implements View.OnClickListener {
    private final SetHomeAndcompanyActivity activity;

    public MapChooseClickListener(SetHomeAndcompanyActivity setHomeAndcompanyActivity) {
        this.activity = setHomeAndcompanyActivity;

    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // setType is read when the tap happens, not when the listener is built, so later changes
        // on the activity are carried over.
        bundle.putInt("setType", this.activity.setType);
        this.activity.startPageForResult(MapChooseActivity.class, bundle, "mapchooseBundle", 17);
    }
}
