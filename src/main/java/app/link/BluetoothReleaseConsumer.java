package app.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.galrevan.ite.fragment.link.main.LinkFragment;

import io.reactivex.functions.Consumer;

/**
 * Ticks while the dash is connected (every 200 ms on the main thread): when Bluetooth has been
 * switched off the link is gone, so it is released and the ticks stop.
 */
public class BluetoothReleaseConsumer implements Consumer<Long> {
    public final LinkFragment fragment;

    public BluetoothReleaseConsumer(LinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Long tick) {
        Context context = fragment.getContext();
        // No context means the fragment is detached. After a release there is nothing left to
        // stop.
        if (context == null || fragment.released) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A missing adapter counts as Bluetooth switched off. The timer is disposed first so no
        // later tick starts a second release.
        if (adapter == null || !adapter.isEnabled()) {
            fragment.disposeGroupTimer();
            fragment.releaseConnectionNotify();
        }
    }
}
