package com.galrevan.ite.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.R;
import com.galrevan.ite.mine.activity.LabActivity;
import com.galrevan.ite.mine.activity.PhoneAppActivity;
import com.galrevan.sdk.EryaSDK;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.FuncItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lab, opened from the link screen's function list: switching on phone apps adds their entry. */
@RunWith(RobolectricTestRunner.class)
public class LabSwitchTest {

    @Test
    public void phoneAppsSwitchIsStoredAndShownOnTheLinkScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarTestSupport.mountExternalStorage();
        EryaSDK.init(RuntimeEnvironment.getApplication());
        EryaSDK.startConnect(host);
        Main2Activity link = Robolectric.buildActivity(Main2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // This entry starts an activity; the lab screen is then built by hand from that intent.
        link.linkFragment.openFunction(item(link, "实验室"));
        Intent lab = shadowOf(link).getNextStartedActivity();
        assertEquals(LabActivity.class.getName(), lab.getComponent().getClassName());
        LabActivity labScreen = Robolectric.buildActivity(LabActivity.class, lab).setup().get();

        labScreen.findViewById(R.id.layout_app).performClick();
        // The stored switch is read only after the looper turn that follows the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(labScreen.getSharedPreferences("mpreference", Context.MODE_PRIVATE).getBoolean("mirror", false));
        // The entry is looked up again, so the link screen's list must reflect the switch without
        // being rebuilt.
        assertEquals(PhoneAppActivity.class, item(link, "手机应用").target);
    }

    private static FuncItem item(Main2Activity link, String title) {
        for (FuncItem item : link.linkFragment.funcItems) {
            if (title.equals(item.title)) return item;
        }
        throw new AssertionError("no entry " + title);
    }

}
