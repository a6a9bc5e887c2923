/*
 * Adapts a Bluetooth ITPMSDevice into this Device subtype and converts it back with
 * getITPMSDevice. The four tyre references and one shared settings object are passed in both
 * directions. Identity depends only on the device address.
 */
package net.fennora.sytaren.common.entity;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bluetooth.bean.ITyre;

public class TPMSDevice extends Device {
    public ITyre leftFront;
    public ITyre rightFront;
    public ITyre leftBehind;
    public ITyre rightBehind;

    public ITPMSDevice.Settings settings;

    /**
     * Two devices are equal exactly when their addresses are equal, or both are null. Tyre data
     * and settings are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TPMSDevice that = (TPMSDevice) o;

        return address != null ? address.equals(that.address) : that.address == null;

    }

    /**
     * Hashes only the address, matching equals; a null address gives 0.
     */
    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }

    /**
     * With a null argument nothing is copied, and type, name and address keep their defaults. With
     * a non-null device, all four tyres must be non-null, or assigning their settings throws
     * NullPointerException.
     */
    public TPMSDevice(ITPMSDevice device) {
        if (device != null) {
            this.type = Type.TPMS;
            this.name = device.name;
            this.address = device.address;
            this.uuid = device.uuid;
            this.battery = device.battery;
            this.hardware_revision = device.hardware_revision;
            this.software_revision = device.software_revision;
            this.leftFront = device.leftFront;
            this.rightFront = device.rightFront;
            this.leftBehind = device.leftBehind;
            this.rightBehind = device.rightBehind;
            // The same settings reference is handed to all four tyres, so a change made through
            // one tyre's settings shows on the others and on this device.
            settings = device.getSettings();
            leftFront.settings = settings;
            rightFront.settings = settings;
            leftBehind.settings = settings;
            rightBehind.settings = settings;
        }
    }

    public ITPMSDevice getITPMSDevice() {
        // Passes null as the last constructor argument and then copies the remaining fields. The
        // tyre objects are shared by reference, not duplicated.
        ITPMSDevice innerDevice = new ITPMSDevice(IDevice.Type.TPMS, device, name, address, uuid, null);
        innerDevice.battery = battery;
        innerDevice.hardware_revision = hardware_revision;
        innerDevice.software_revision = software_revision;
        innerDevice.leftFront = leftFront;
        innerDevice.rightFront = rightFront;
        innerDevice.leftBehind = leftBehind;
        innerDevice.rightBehind = rightBehind;
        innerDevice.setSettings(settings);
        return innerDevice;
    }
}
