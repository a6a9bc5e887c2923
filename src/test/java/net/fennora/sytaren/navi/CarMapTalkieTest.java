package net.fennora.sytaren.navi;

import android.app.Application;
import android.os.Looper;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.im.IImCallback;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.layer.helper.MirrorImHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car map's talkie bridge (MirrorImHelper, which AMapLayer makes with its map): it listens on
 * ImDispatcher for the talkie service's answers from the start, before any map page is attached to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarMapTalkieTest {
    private MirrorImHelper helper;

    @After
    public void tearDown() {
        if (helper != null) helper.onDestroy();
        ImDispatcher.get().onDestroy();
    }

    /** A failed user-info answer while no map page is attached passes quietly; the other listeners still get it. */
    @Test
    public void failedUserInfoBeforeAMapPageIsAttachedIsPassedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        helper = new MirrorImHelper(null);
        List<IResult> heard = new ArrayList<>();
        ImDispatcher.get().registeImCallback(new SafeImCallback() {
            @Override
            public void onUserInfoResp(IResult ret, IUser user) {
                heard.add(ret);
            }
        });

        // as ImService answers a user-info request that failed (its client callback is the dispatcher's)
        IImCallback.Stub fromService = ReflectionHelpers.getField(ImDispatcher.get(), "imCallback");
        fromService.onUserInfoResp(new IResult(1, "user not found"), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertEquals("user not found", heard.get(0).errMsg);
    }
}
