package net.fennora.sytaren.bluetooth;

import java.util.EnumSet;
import java.util.List;

/**
 * Which BLE accessories a client of BleService asked for. The client passes the Type names as a
 * string list in the bind intent under BleService.KEY_SUPPORT.
 */
public class SupportType {
    private final EnumSet<Type> types = EnumSet.noneOf(Type.class);

    /** Replaces the set with the given Type names; unknown names and null are ignored. */
    public void set(List<String> names) {
        // Cleared first, so a null or empty list leaves nothing supported and supportOne false.
        types.clear();
        if (names == null) return;
        for (String name : names) {
            if (name == null) continue;
            try {
                // valueOf is case-sensitive, so "hud" is dropped and only "HUD" matches; a
                // repeated name adds nothing.
                types.add(Type.valueOf(name));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public boolean supportOne() {
        return !types.isEmpty();
    }

    public boolean supportWrc() {
        return types.contains(Type.WRC);
    }

    public boolean supportHud() {
        return types.contains(Type.HUD);
    }

    public boolean supportTPMS() {
        return types.contains(Type.TPMS);
    }

    public enum Type {
        WRC, HUD, TPMS
    }
}
