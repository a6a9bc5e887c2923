package net.fennora.sytaren.ec.mcu;

import com.fennora.epsdk.EPMInstDataEnum;

/** Reads the instrument (MCU) data the head unit reports. */
public interface IMCUManager {
    /**
     * Each getter reads dataEnum's value in the type that was asked for.
     */
    int getInt(EPMInstDataEnum dataEnum);

    String getString(EPMInstDataEnum dataEnum);

    long getLong(EPMInstDataEnum dataEnum);

    double getDouble(EPMInstDataEnum dataEnum);
}
