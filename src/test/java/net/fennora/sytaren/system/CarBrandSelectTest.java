package net.fennora.sytaren.system;

import android.app.Application;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.entity.CarEntity;
import net.fennora.sytaren.common.utils.CarUtil;
import net.fennora.sytaren.system.carcollection.SelectCarDialog;
import net.fennora.sytaren.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The car model page (SelectCarDialog, opened from the personal details page) lists the
 * brands of the bundled carBrand.json; a picked brand shows its cars, and the id path
 * "brand#series#car" saved for the user reads back as the car's name.
 */
@RunWith(RobolectricTestRunner.class)
public class CarBrandSelectTest {

    @Test
    public void brandsListedAndPickedCarNamed() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ThemeManager.get().init(app, null); // as EcManager.initApp does
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectCarDialog page = SelectCarDialog.getInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        ListView brands = page.getView().findViewById(R.id.car_company_listview);
        assertEquals(3, brands.getAdapter().getCount());
        assertEquals("BMW", ((CarEntity) brands.getAdapter().getItem(1)).getCname());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a tap, not a double tap at start-up
        brands.performItemClick(brands.getAdapter().getView(1, null, brands), 1, 1);
        ListView cars = page.getView().findViewById(R.id.sub_car_collection_list);
        assertEquals("the BMW series' cars", 3, cars.getAdapter().getCount());
        assertEquals("530Li", ((CarEntity) cars.getAdapter().getItem(2)).getCname());

        assertEquals("530Li", CarUtil.getCarCnName(app, "201#2012#20121"));
        assertEquals("an id path of other than three parts names nothing", "", CarUtil.getCarCnName(app, "201#2012"));
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
    }

    @Test
    public void downloadedListWithEmptyGroupsShowsTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ThemeManager.get().init(app, null);
        // A downloaded brand list whose letter A has no brands and whose BMW has a series without cars
        File downloaded = new File(app.getExternalFilesDir(null), "carBrand.json");
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            out.write(("[{\"id\": 1, \"cname\": \"A\", \"sub_data_list\": []},"
                    + " {\"id\": 2, \"cname\": \"B\", \"sub_data_list\": [{\"id\": 201, \"cname\": \"BMW\", \"sub_data_list\": ["
                    + "{\"id\": 2011, \"cname\": \"1 Series\", \"sub_data_list\": []},"
                    + " {\"id\": 2012, \"cname\": \"5 Series\", \"sub_data_list\": [{\"id\": 20121, \"cname\": \"530Li\"}]}]}]}]")
                    .getBytes(StandardCharsets.UTF_8));
        }
        List<CarEntity> cached = ReflectionHelpers.getStaticField(CarUtil.class, "brandList");
        cached.clear();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectCarDialog page = SelectCarDialog.getInstance();
        try {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            ShadowLooper.idleMainLooper();

            ListView brands = page.getView().findViewById(R.id.car_company_listview);
            assertEquals(1, brands.getAdapter().getCount());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
            ListView cars = page.getView().findViewById(R.id.sub_car_collection_list);
            assertEquals(1, cars.getAdapter().getCount());
            cars.getAdapter().getView(0, null, cars);
            assertEquals("530Li", ((CarEntity) cars.getAdapter().getItem(0)).getCname());
        } finally {
            activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            downloaded.delete();
            cached.clear();
        }
    }
}
