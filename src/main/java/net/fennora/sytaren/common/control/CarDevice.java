/*
 * Represents one device reported by the car, holding its did, name and properties, and turns
 * property operations into Actions sent through the owning PhoneControlCarManager. Each outgoing
 * call builds an Action from the did, the property's siid and an aiid, then hands it to the
 * manager, which sends it only while the channel is supported. Incoming notifications reach the
 * device through onInvokeAction, which writes new data into the matching property in place.
 * Equality and hashing use only did.
 */
package net.fennora.sytaren.common.control;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.common.control.bean.Action;
import net.fennora.sytaren.common.control.bean.ControlAbility;
import net.fennora.sytaren.common.control.bean.Property;

public final class CarDevice {

    private final String did;
    private final String name;
    private final PhoneControlCarManager mManager;

    /**
     * Stored as passed in, not copied; lookups scan it in order, so with duplicate siids the first
     * match wins.
     */
    private final List<Property> properties;

    /**
     * Package-private: the manager creates one per device entry in a get-devices reply.
     */
    CarDevice(String did, String name, List<Property> properties,
              PhoneControlCarManager mManager) {
        this.did = did;
        this.name = name;
        this.mManager = mManager;
        this.properties = properties;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public void invokeActionByGetValue(Property property) {
        // Passes null values, so the Action goes out with aiid 0x1000 and no "in" list.
        invokeAction(property.getSiid(), 0x1000, null);
    }

    public void invokeActionByControl(Property property, int index) {
        invokeAction(property.getSiid(), 0x1001, Collections.singletonList(index));
    }

    public void invokeActionBySetValue(Property property, ControlAbility controlAbility) {
        // Sends the ability's key, not the ability object, as the single input value.
        invokeAction(property.getSiid(), 0x1001, Collections.singletonList(controlAbility.getKey()));
    }

    public void invokeActionBySetValue(Property property, int value) {
        invokeAction(property.getSiid(), 0x1001, Collections.singletonList(value));
    }

    public void invokeActionBySetValue(Property property, double value) {
        invokeAction(property.getSiid(), 0x1001, Collections.singletonList(value));
    }

    public void invokeActionBySetValue(Property property, List<Object> values) {
        invokeAction(property.getSiid(), 0x1001, values);
    }

    /**
     * Returns null when no property has this siid.
     */
    public Property getProperty(int siid) {
        Property property = null;
        for (Property item: properties) {
            if (item.getSiid() == siid) {
                property = item;
                break;
            }
        }
        return property;
    }

    private void invokeAction(int siid, int aiid, List<Object> values) {
        Action action = new Action();
        action.setDid(did);
        action.setSiid(siid);
        action.setAiid(aiid);
        // A null or empty list leaves "in" unset instead of setting an empty list.
        if (values != null && values.size() > 0) {
            action.setIn(values);
        }
        mManager.invokeAction(action);
    }

    /**
     * Replaces the data of the first property with this siid and returns it; returns null when
     * none matches, so the manager notifies no listener.
     */
    Property onInvokeAction(int siid, List<Object> values) {
        Property property = null;
        for (Property item: properties) {
            if (item.getSiid() == siid) {
                item.setData(values);
                property = item;
                break;
            }
        }
        return property;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CarDevice.class != o.getClass()) return false;
        CarDevice carDevice = (CarDevice) o;
        // Two devices with the same did are equal whatever their name or properties, matching the
        // did key of the manager's device map.
        return Objects.equals(did, carDevice.did);
    }

    @Override
    public int hashCode() {
        return Objects.hash(did);
    }

    @Override
    public String toString() {
        return "CarDevice{"
                + "did='"
                + did
                + '\''
                + ", name='"
                + name
                + '\''
                + '}';
    }
}
