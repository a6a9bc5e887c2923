package net.fennora.sytaren.navi.presenter;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.navi.state.CarType;
import net.fennora.sytaren.navi.state.SupportNaviMode;
import net.fennora.sytaren.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The vehicle that navigation plans for: when the head unit reports its navigation modes
 * (NaviDataManager.setSupportNaviMode), the type the rider chose and the settings keep stays,
 * as long as the modes include it and no activation info says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationSettingTest {
    @After
    public void tearDown() {
        NaviDataManager.get().destroy();
    }

    @Test
    public void savedElectricBikeStaysWithoutActivationInfo() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        SpUtil.put(app, "CurrentCarType", CarType.ELE_BIKE.type());

        NaviDataManager.get().setSupportNaviMode(SupportNaviMode.MOTO_ONLY.value() | SupportNaviMode.ELE_BIKE.value());

        assertEquals(CarType.ELE_BIKE, NaviDataManager.setting().getCurrentCarType());
    }
}
