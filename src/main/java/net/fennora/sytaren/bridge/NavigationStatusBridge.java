/*
 * Forwards navigation start, end and stop events for the two map variants to an implementation
 * class loaded by reflection. The module still compiles and runs when that class is absent. The
 * constructor builds the name by appending Impl to its own class name. Callers reach the one
 * instance through getImpl. If loading fails, the error is logged, impl stays null, and every
 * forwarding method silently does nothing.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class NavigationStatusBridge implements NavigationStatusBridgeInterface {

    private NavigationStatusBridgeInterface impl;

    /**
     * Holder idiom: the JVM initializes this nested class only when getImpl first reads it, and
     * runs that initialization once, so the instance is created lazily without explicit locking.
     */
    private static class NavigationStatusBridgeHolder {
        private static final NavigationStatusBridge instance = new NavigationStatusBridge();
    }

    public static NavigationStatusBridge getImpl() {
        return NavigationStatusBridgeHolder.instance;
    }

    private NavigationStatusBridge() {
        // For this class the loaded name is net.fennora.sytaren.bridge.NavigationStatusBridgeImpl,
        // so renaming or moving this class changes the lookup.
        String className = String.format("%sImpl", getClass().getName());

        try {
            // Class.newInstance needs an accessible no-arg constructor. Any failure, including a
            // missing class or a ClassCastException when the class does not implement the
            // interface, is caught below and leaves impl null.
            impl = (NavigationStatusBridgeInterface) Class.forName(className).newInstance();
        } catch (Exception e) {
            L.e("NavigationStatusBridge",
                    String.format("not support %s", className));
        }
    }

    @Override
    public void onStartBmapNavi(boolean fromSDK) {
        if (impl != null) {
            impl.onStartBmapNavi(fromSDK);
        }
    }

    @Override
    public void onBmapNaviEnd() {
        if (impl != null) {
            impl.onBmapNaviEnd();
        }
    }

    @Override
    public void onStartAmapNavi(boolean fromSDK) {
        if (impl != null) {
            impl.onStartAmapNavi(fromSDK);
        }
    }

    @Override
    public void onAmapNaviEnd() {
        if (impl != null) {
            impl.onAmapNaviEnd();
        }
    }

    @Override
    public void onStopAmapNavi(boolean fromSDK) {
        if (impl != null) {
            impl.onStopAmapNavi(fromSDK);
        }
    }

    @Override
    public void onStopBmapNavi(boolean fromSDK) {
        if (impl != null) {
            impl.onStopBmapNavi(fromSDK);
        }
    }
}
