package net.sytaren.baidumap.communication;

import net.sytaren.baidumap.event.ListenerImp;
import net.sytaren.baidumap.utils.BdMapSettingManager;
import net.fennora.sytaren.bridge.BMapBridge;

/**
 * Input the app collects for the map: the search key of the (head unit's) keyboard and the plate
 * number typed in the plate setting page. A plate is stored for the current vehicle type and
 * passed on to the listening map views.
 */
public class DataInputManager {
    private static final DataInputManager INSTANCE = new DataInputManager();

    public interface OnDataInputListener {
        default void onKeyboardSearchClick() {
        }

        default void onCarNumChanged(String carNum, int motorcycleCC) {
        }
    }

    /**
     * The same listener is kept once, and null is ignored.
     */
    private final ListenerImp<OnDataInputListener> listeners = new ListenerImp<>();

    public static DataInputManager get() {
        return INSTANCE;
    }

    public void addListener(OnDataInputListener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(OnDataInputListener listener) {
        listeners.removeListener(listener);
    }

    public void onKeyboardSearchClick() {
        listeners.notifyAll(OnDataInputListener::onKeyboardSearchClick);
    }

    /**
     * carNum is the province prefix (one character) followed by the number; an empty carNum
     * clears the stored plate.
     */
    public void onCarNumCallBack(String carNum, int motorcycleCC) {
        // A null plate is handled like an empty one, which clears the stored plate.
        String plate = carNum == null ? "" : carNum;
        // The first character is the province prefix. "A12345" gives "A" and "12345", "A" gives
        // "A" and "", and "" gives "" and "".
        String province = plate.isEmpty() ? "" : plate.substring(0, 1);
        String number = plate.length() > 1 ? plate.substring(1) : "";
        // The plate is stored for the current vehicle type only, so the other types keep their own
        // plates.
        BdMapSettingManager.getInstance().setCarInfo(BMapBridge.get().getVehicleType().value, province, number, motorcycleCC);
        // Listeners get the whole plate, not the split parts. They get "" where carNum was null.
        listeners.notifyAll(l -> l.onCarNumChanged(plate, motorcycleCC));
    }
}
