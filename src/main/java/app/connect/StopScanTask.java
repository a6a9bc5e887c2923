package app.connect;

import com.galrevan.ite.BlueService;

import app.log.Logger2;

/** Ends BlueService's BLE scan (posted ten seconds after it started). */
public class StopScanTask implements Runnable {
    public final BlueService service;

    public StopScanTask(BlueService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.bluetoothAdapter != null && service.bluetoothAdapter.getBluetoothLeScanner() != null) {
            service.bluetoothAdapter.getBluetoothLeScanner().stopScan(service.scanCallback);
        }
        BlueService.setScanning(service, false);
        Logger2.logError("bleLog", "scan stopped");
    }
}
