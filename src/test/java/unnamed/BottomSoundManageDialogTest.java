package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.beans.car.CustomSounds;
import com.pelsano.ranyoumotorcycle.beans.car.SoundsDetail;
import com.pelsano.ranyoumotorcycle.beans.car.SystemSounds;
import com.pelsano.ranyoumotorcycle.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The sound picker of the sound settings (DialogUtils.showBottomSoundManageDialog): a custom sound
 * chosen over the system one comes back with its index after the system sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomSoundManageDialogTest {

    @Test
    public void choosingACustomSoundReportsItsIndexAfterTheSystemSounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoundsDetail sound = new SoundsDetail(
                Arrays.asList(new CustomSounds("c1", "喇叭", "http://127.0.0.1:9/c1.wav", false, false),
                        new CustomSounds("c2", "口哨", "http://127.0.0.1:9/c2.wav", false, false)),
                true,
                Arrays.asList(new SystemSounds("s1", true, "经典", 0, 2, "http://127.0.0.1:9/s1.wav", true, false),
                        new SystemSounds("s2", true, "清脆", 0, 2, "http://127.0.0.1:9/s2.wav", false, false),
                        new SystemSounds("s3", true, "低沉", 0, 2, "http://127.0.0.1:9/s3.wav", false, false)));
        Object[] result = {null};
        DialogUtils.Companion.showBottomSoundManageDialog(activity, sound, false, (on, type, position) -> {
            result[0] = new Object[]{on, type, position};
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("锁定音效", ((TextView) dialog.findViewById(R.id.dialog_sound_manage_title)).getText().toString());

        RecyclerView custom = dialog.findViewById(R.id.dialog_sound_manage_recycler_custom);
        // The row is as tall as the list, so the first layout binds only position 0.
        // scrollToPosition and a second measure and layout are needed before position 1 has a view
        // holder.
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        custom.measure(exactly, exactly);
        custom.layout(0, 0, 1000, 1000);
        custom.scrollToPosition(1);   // the generated row layout is as tall as the list
        custom.measure(exactly, exactly);
        custom.layout(0, 0, 1000, 1000);
        custom.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_dialog_sound_rbt).performClick();
        dialog.findViewById(R.id.dialog_sound_manage_sure).performClick();
        // Idling for a second lets the dismissal posted by "sure" run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());

        // The index counts the system sounds first: 3 system + custom position 1 = 4.
        assertArrayEquals(new Object[]{true, BottomSoundManageDialog.CustomType, 4}, (Object[]) result[0]);
        assertFalse(sound.getSystemSoundsList().get(0).isChoose());   // the system choice is cleared
    }
}
