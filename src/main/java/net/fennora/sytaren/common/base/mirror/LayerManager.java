/*
 * A process-wide facade that forwards layer stack operations to one of two LayerManagerImpl
 * delegates supplied from outside. These operations are adding, replacing, popping, querying and
 * starting layers for a result. Most methods try carImpl first and reach phoneImpl only while
 * carImpl is null. When neither delegate is set, queries return null or 0 and commands quietly do
 * nothing. backToTripartitePage and onPhoneBackPressed use only phoneImpl, and onBackPressed uses
 * only carImpl. Delegates must be installed through setCarImpl/setPhoneImpl before anything is
 * routed, and releaseCarImpl, releasePhoneImpl or onDestroy release them and clear the fields.
 */
package net.fennora.sytaren.common.base.mirror;

import android.os.Bundle;

import java.util.List;

import net.fennora.sytaren.utils.L;

/**
 * 主要是管理 LayerManagerImpl 的逻辑，车机端优先，其次手机端
 *
 */
public class LayerManager {
    private static final String TAG = "LayerManager";
    /**
     * Preferred delegate: while it is non-null it receives every shared call, and phoneImpl is
     * used only by the phone-specific methods.
     */
    private LayerManagerImpl carImpl;
    /**
     * Fallback delegate for shared calls, reached only while carImpl is null.
     */
    private LayerManagerImpl phoneImpl;
    /**
     * volatile is required for the double-checked locking in get(), so another thread cannot see a
     * reference to a partly constructed instance.
     */
    private volatile static LayerManager instance;
    private LayerManager() {
    }
    //DoubleCheck 懒汉式单例
    public static LayerManager get() {
        // Unlocked fast path: once the instance exists, callers never enter the synchronized
        // block.
        if (instance == null) {
            synchronized (LayerManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new LayerManager();
                }
            }
        }
        return instance;
    }
    
    public void add(Class<? extends Layer> layerClass) {
        // Short overload that passes container id -1 and no Bundle; how -1 is treated is up to the
        // delegate.
        add(layerClass, -1, null);
    }
    
    public void add(Class<? extends Layer> layerClass, int layerContainerId, Bundle args) {
        // The log includes both delegates so that the chosen route can be reconstructed
        // afterwards.
        L.ps(TAG, "add() layerClass: " + layerClass + ", containerId:" + layerContainerId +", mCarManagerImpl=" + carImpl + ", mPhoneManagerImpl=" + phoneImpl);
        // Example: with both delegates set, only carImpl gets the layer. With neither set, nothing
        // is added and no error is raised.
        if (carImpl != null) {
            carImpl.add(layerClass, layerContainerId, args);
        } else if (phoneImpl != null) {
            phoneImpl.add(layerClass, layerContainerId, args);
        }
    }
    
    public void add(Class<? extends Layer> layerClass, Bundle args) {
        this.add(layerClass, -1, args);
    }
    
    public void add(Layer layer) {
        add(layer, -1, null);
    }
    
    /**
     * Same routing as the class-based add, but it hands over an already built Layer instance
     * instead of a class.
     */
    public void add(Layer layer, int layerContainerId, Bundle args) {
        L.ps(TAG, "add() layer: " + layer +  ", containerId:" + layerContainerId +", mCarManagerImpl=" + carImpl + ", mPhoneManagerImpl=" + phoneImpl);
        if (carImpl != null) {
            carImpl.add(layer, layerContainerId, args);
        } else if (phoneImpl != null) {
            phoneImpl.add(layer, layerContainerId, args);
        }
    }

    public void add(Layer layer, Bundle args) {
        this.add(layer, -1, args);
    }
    
    /**
     * Phone-only operation; it does nothing while just a car delegate is installed.
     */
    public void backToTripartitePage() {
        if (phoneImpl != null) {
            phoneImpl.backToTripartitePage();
        }
    }
    
    /**
     * The lookup is done only in the active delegate, so a layer held by phoneImpl is not found
     * while carImpl is set.
     */
    public Layer findLayerByTag(String tag) {
        if (carImpl != null) {
            return carImpl.findLayerByTag(tag);
        } else if (phoneImpl != null) {
            return phoneImpl.findLayerByTag(tag);
        }
        // Reached only when neither delegate is installed, so callers must handle null.
        return null;
    }
    
    public List<Layer> getAllLayer() {
        if (carImpl != null) {
            return carImpl.getAllLayer();
        } else if (phoneImpl != null) {
            return phoneImpl.getAllLayer();
        }
        // Returns null, not an empty list, when no delegate is installed.
        return null;
    }
    
    public LayerManagerImpl getCarImpl() {
        return carImpl;
    }
    
    public int getLayerCount() {
        if (carImpl != null) {
            return carImpl.getLayerCount();
        } else if (phoneImpl != null) {
            return phoneImpl.getLayerCount();
        }
        // A count of 0 here means no delegate, which is indistinguishable from an empty stack.
        return 0;
    }
    
    public LayerManagerImpl getPhoneImpl() {
        return phoneImpl;
    }
    
    public Layer getTop() {
        if (carImpl != null) {
            return carImpl.getTop();
        } else if (phoneImpl != null) {
            return phoneImpl.getTop();
        }
        return null;
    }

    /**
     * Uses the same car-first priority as getTop; the filtering itself is done inside the
     * delegate.
     */
    public Layer getTopExcludeSpeech() {
        if (carImpl != null) {
            return carImpl.getTopExcludeSpeech();
        } else if (phoneImpl != null) {
            return phoneImpl.getTopExcludeSpeech();
        }
        return null;
    }


    /**
     * Asks only carImpl and returns false when it is absent, even if phoneImpl is set; the phone
     * side has onPhoneBackPressed.
     */
    public boolean onBackPressed() {
        if (carImpl != null) {
            return carImpl.onBackPressed();
        }
        return false;
    }
    
    /**
     * Releases the car delegate, then the phone delegate. The singleton itself remains, and its
     * routed calls become no-ops until new delegates are set.
     */
    public void onDestroy() {
        releaseCarImpl();
        releasePhoneImpl();
    }
    
    public boolean onPhoneBackPressed() {
        if (phoneImpl != null) {
            return phoneImpl.onBackPressed();
        }
        return false;
    }
    
    /**
     * Pops from the active delegate only; the other delegate's stack is untouched.
     */
    public void pop() {
        if (carImpl != null) {
            carImpl.pop();
        } else if (phoneImpl != null) {
            phoneImpl.pop();
        }
    }
    
    public void popAll() {
        if (carImpl != null) {
            carImpl.popAll();
        } else if (phoneImpl != null) {
            phoneImpl.popAll();
        }
    }
    
    /**
     * Pops back to the layer with this tag in the active delegate; unmatched tags are handled by
     * the delegate.
     */
    public void popTo(String tag) {
        if (carImpl != null) {
            carImpl.popTo(tag);
        } else if (phoneImpl != null) {
            phoneImpl.popTo(tag);
        }
    }
    
    public void popTo(Layer layer) {
        if (carImpl != null) {
            carImpl.popTo(layer);
        } else if (phoneImpl != null) {
            phoneImpl.popTo(layer);
        }
    }
    
    /**
     * The log shows which delegate will receive the mirror back press.
     */
    public void pressMirrorBack() {
        L.ps(TAG, "pressMirrorBack: mCarManagerImpl:" + carImpl + ", mPhoneManagerImpl:" + phoneImpl);
        if (carImpl != null) {
            carImpl.pressMirrorBack();
        } else if (phoneImpl != null) {
            phoneImpl.pressMirrorBack();
        }
    }
    
    public void releaseCarImpl() {
        L.d(TAG, "releaseCarImpl: mCarManagerImpl:" + carImpl);
        if (carImpl != null) {
            // The delegate is released before the field is cleared. From then on, shared calls
            // fall through to phoneImpl if one is set; for example, add() switches from car to
            // phone.
            carImpl.release();
            carImpl = null;
        }
    }
    
    public void releasePhoneImpl() {
        L.d(TAG, "releasePhoneImpl: mPhoneManagerImpl:" + phoneImpl);
        if (phoneImpl != null) {
            phoneImpl.release();
            // Clearing the field makes later phone-only calls such as backToTripartitePage no-ops.
            phoneImpl = null;
        }
    }
    
    /**
     * Acts on the active delegate only; the effect on the tagged layer is defined by the delegate.
     */
    public void removeBackground(String tag) {
        if (carImpl != null) {
            carImpl.removeBackground(tag);
        } else if (phoneImpl != null) {
            phoneImpl.removeBackground(tag);
        }
    }
    
    public void removeBackground(Layer layer) {
        if (carImpl != null) {
            carImpl.removeBackground(layer);
        } else if (phoneImpl != null) {
            phoneImpl.removeBackground(layer);
        }
    }
    
    public void replace(Class<? extends Layer> layerClass) {
        replace(layerClass, -1, null);
    }
    
    /**
     * Same routing rule as add; the delegate decides what replace does to the current top layer.
     */
    public void replace(Class<? extends Layer> layerClass, int layerContainerId, Bundle args) {
        L.ps(TAG, "replace() layerClass: " + layerClass + ", layerClass:" + layerContainerId +", mCarManagerImpl=" + carImpl + ", mPhoneManagerImpl=" + phoneImpl);
        if (carImpl != null) {
            carImpl.replace(layerClass, layerContainerId, args);
        } else if (phoneImpl != null) {
            phoneImpl.replace(layerClass, layerContainerId, args);
        }
    }
    
    public void replace(Class<? extends Layer> layerClass, Bundle args) {
        replace(layerClass, -1, args);
    }
    
    public void replace(Layer layer) {
        replace(layer, -1, null);
    }
    
    public void replace(Layer layer, int layerContainerId, Bundle args) {
        L.ps(TAG, "replace() layer: " + layer +  ", layerClass:" + layerContainerId + ", mCarManagerImpl=" + carImpl + ", mPhoneManagerImpl=" + phoneImpl);
        if (carImpl != null) {
            carImpl.replace(layer, layerContainerId, args);
        } else if (phoneImpl != null) {
            phoneImpl.replace(layer, layerContainerId, args);
        }
    }

    public void replace(Layer layer, Bundle args) {
        replace(layer, -1, args);
    }
    
    public void replaceAll(Class<? extends Layer> layerClass) {
        replaceAll(layerClass, -1, null);
    }
    
    /**
     * replaceAll is forwarded unchanged; any clearing of the stack is done by the chosen delegate.
     */
    public void replaceAll(Class<? extends Layer> layerClass, int layerContainerId, Bundle args) {
        L.ps(TAG, "replaceAll() layerClass: " + layerClass + ", layerClass:" + layerContainerId +", mCarManagerImpl=" + carImpl + ", mPhoneManagerImpl=" + phoneImpl);
        if (carImpl != null) {
            carImpl.replaceAll(layerClass, layerContainerId, args);
        } else if (phoneImpl != null) {
            phoneImpl.replaceAll(layerClass, layerContainerId, args);
        }
    }
    
    public void replaceAll(Class<? extends Layer> layerClass, Bundle args) {
        replaceAll(layerClass, -1, args);
    }
    
    public void replaceAll(Layer layer) {
        replaceAll(layer, -1, null);
    }
    
    public void replaceAll(Layer layer, int layerContainerId, Bundle args) {
        L.ps(TAG, "replaceAll() layer: " + layer +  ", layerClass:" + layerContainerId + ", mCarManagerImpl=" + carImpl + ", mPhoneManagerImpl=" + phoneImpl);
        if (carImpl != null) {
            carImpl.replaceAll(layer, layerContainerId, args);
        } else if (phoneImpl != null) {
            phoneImpl.replaceAll(layer, layerContainerId, args);
        }
    }

    public void replaceAll(Layer layer, Bundle args) {
        replaceAll(layer, -1, args);
    }

    /**
     * Setting a non-null car delegate redirects all shared routing away from phoneImpl at once.
     * Setting null restores the phone fallback without calling release on the old delegate.
     */
    public void setCarImpl(LayerManagerImpl carImpl) {
        this.carImpl = carImpl;
        L.d(TAG, "setCarImpl: " + carImpl);
    }
    
    public void setPhoneImpl(LayerManagerImpl phoneImpl) {
        // Takes effect for shared calls only while carImpl is null; phone-only methods use it
        // right away.
        this.phoneImpl = phoneImpl;
    }

    public void startForResult(Class<? extends Layer> layerClass, int requestCode) {
        startForResult(layerClass, -1, null, requestCode);
    }
    
    /**
     * requestCode is passed through unchanged, and the active delegate handles result delivery.
     */
    public void startForResult(Class<? extends Layer> layerClass, int layerContainerId, Bundle args, int requestCode) {
        L.ps(TAG, "startForResult() layerClass: " + layerClass + ", containerId:" + layerContainerId +", mCarManagerImpl=" + carImpl + ", mPhoneManagerImpl=" + phoneImpl);
        if (carImpl != null) {
            carImpl.startForResult(layerClass, layerContainerId, args, requestCode);
        } else if (phoneImpl != null) {
            phoneImpl.startForResult(layerClass, layerContainerId, args, requestCode);
        }
    }
    
    public void startForResult(Class<? extends Layer> layerClass, Bundle args, int requestCode) {
        startForResult(layerClass, -1, args, requestCode);
    }
    
    public void startForResult(Layer layer, int requestCode) {
        startForResult(layer, -1, null, requestCode);
    }
    
    /**
     * Instance-based variant with the same car-first routing; when no delegate is installed,
     * nothing starts and no result will arrive.
     */
    public void startForResult(Layer layer, int layerContainerId, Bundle args, int requestCode) {
        L.ps(TAG, "startForResult() layer: " + layer + ", containerId:" + layerContainerId +", mCarManagerImpl=" + carImpl + ", mPhoneManagerImpl=" + phoneImpl);
        if (carImpl != null) {
            carImpl.startForResult(layer, layerContainerId, args, requestCode);
        } else if (phoneImpl != null) {
            phoneImpl.startForResult(layer, layerContainerId, args, requestCode);
        }
    }
    
    public void startForResult(Layer layer, Bundle args, int requestCode) {
        startForResult(layer, -1, args, requestCode);
    }
}
