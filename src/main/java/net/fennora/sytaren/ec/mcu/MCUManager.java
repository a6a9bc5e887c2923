package net.fennora.sytaren.ec.mcu;

import com.fennora.epsdk.EPMInstDataEnum;

import net.fennora.sytaren.ecmcu.EcMcuManager;

/** IMCUManager over the EP SDK's instrument data set (EcMcuManager). */
public class MCUManager implements IMCUManager {

    @Override
    public int getInt(EPMInstDataEnum dataEnum) {
        // EcMcuManager's instance is fetched on every call and no reference is held, so all four
        // getters always read the current data set.
        return EcMcuManager.getMcuManager().getInt(dataEnum);
    }

    @Override
    public String getString(EPMInstDataEnum dataEnum) {
        return EcMcuManager.getMcuManager().getString(dataEnum);
    }

    @Override
    public long getLong(EPMInstDataEnum dataEnum) {
        return EcMcuManager.getMcuManager().getLong(dataEnum);
    }

    @Override
    public double getDouble(EPMInstDataEnum dataEnum) {
        return EcMcuManager.getMcuManager().getDouble(dataEnum);
    }
}
