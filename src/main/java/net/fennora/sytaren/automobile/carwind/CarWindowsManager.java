/*
 * Keeps the last known state of four openings (top, left, right and trunk) in one process-wide
 * instance and forwards each change to the registered ICarWindListener objects. The
 * package-private setters are the only writers of these fields. Each setter ignores a value equal
 * to the current one, so listeners hear only real changes. All four states start at 0, which is
 * the value of Type.CLOSED.
 */
package net.fennora.sytaren.automobile.carwind;

import net.fennora.sytaren.event.IListener;
import net.fennora.sytaren.event.ListenerImp;

public class CarWindowsManager implements IListener<ICarWindListener> {
    private int topType;
    private int leftType;
    private int rightType;
    private int carTrunkType;
    private final ListenerImp<ICarWindListener> listenerImp = new ListenerImp<>();

    private final CarWindSetting carWindSetting = new CarWindSetting();

    private CarWindowsManager() {

    }

    /**
     * The holder class defers building the instance until getInstance first touches it, and JVM
     * class initialisation creates it exactly once without explicit locking.
     */
    private static class InstanceHolder {
        private static final CarWindowsManager INSTANCE = new CarWindowsManager();
    }

    public static CarWindowsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void addListener(ICarWindListener listener) {
        listenerImp.addListener(listener);
    }

    public int getCarTrunkType() {
        return carTrunkType;
    }

    public int getLeftType() {
        return leftType;
    }

    public int getRightType() {
        return rightType;
    }

    public CarWindSetting getSetting() {
        return carWindSetting;
    }

    public int getTopType() {
        return topType;
    }

    @Override
    public void removeListener(ICarWindListener listener) {
        listenerImp.removeListener(listener);
    }

    void setCarTrunkType(int carTrunkType) {
        // Returning early on an equal value keeps duplicate reports from reaching listeners; for
        // example, OPEN followed by OPEN notifies once.
        if (this.carTrunkType == carTrunkType) return;
        this.carTrunkType = carTrunkType;
        listenerImp.notifyAll(listener -> listener.onCarTrunkType(CarWindowsManager.this.carTrunkType));
    }

    void setLeftType(int leftType) {
        if (this.leftType == leftType) return;
        this.leftType = leftType;
        listenerImp.notifyAll(listener -> listener.onLeftType(CarWindowsManager.this.leftType));
    }

    void setRightType(int rightType) {
        if (this.rightType == rightType) return;
        this.rightType = rightType;
        listenerImp.notifyAll(listener -> listener.onRightType(CarWindowsManager.this.rightType));
    }

    void setTopType(int topType) {
        if (this.topType == topType) return;
        this.topType = topType;
        listenerImp.notifyAll(listener -> listener.onTopType(CarWindowsManager.this.topType));
    }

    /**
     * Used only as a container for the int codes that the four type fields carry.
     */
    public @interface Type {
        int CLOSED = 0;
        int OPEN = 1;
        int OPEN_HALF = 2;
    }
}
