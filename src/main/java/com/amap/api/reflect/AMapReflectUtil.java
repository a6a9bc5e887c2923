/*
 * Reaches into the map and navigation SDK by reflection to read, replace or null fields and to
 * call methods the SDK does not expose, and wraps a few public SDK calls. Most lookups build a
 * class name from PACKAGE_PREFIX plus a short suffix, so setPackagePrefix and
 * setResourcesUtilClassName have to run before other calls if the defaults do not match the
 * bundled SDK. Map helpers chain: getMapDelegate reads the AMap delegate, getMapOverlayViewGroup
 * and getInfoWindowDelegate read fields of it, and getGLThread reads a field of the overlay view
 * group. Reflective steps sit in try/catch blocks that log and then return null or do nothing.
 * Shared state is limited to the static name settings, the cross-model resource id and the cached
 * phone Resources.
 */
package com.amap.api.reflect;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.CrossOverlayOptions;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.view.AMapModeCrossOverlay;
import com.amap.api.navi.view.AbstractNaviView;
import com.amap.api.navi.view.AmapCameraOverlay;
import com.amap.api.services.core.ServiceSettings;
import com.autonavi.ae.maps.CoreMapViewPadding;
import com.autonavi.amap.mapcore.interfaces.IUiSettings;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieViewManager;
import com.autonavi.base.ae.gmap.gloverlay.AVectorCrossAttr;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.mapcore.MapConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

/**
 * 定义一个用于map sdk反射的util类
 */
public class AMapReflectUtil {
    private final static String TAG = "AMapReflectUtil";
    /**
     * Opaque light grey used as the map shadow color for the day theme; getMapShadowColor picks
     * between this and the night value.
     */
    public final static int SHADOW_COLOR_DAY = Color.argb(255, 235, 235, 235);
    public final static int SHADOW_COLOR_NIGHT = Color.argb(255, 21, 21, 21);
    /**
     * Names of public static methods looked up on the resource-util class. Several are all "a" and
     * getMethod tells them apart only by parameter list: (Context) for changeContext, none for
     * releaseResources, (Context, int, ViewGroup) for inflate.
     */
    private static final String METHOD_changeContext = "a";
    private static final String METHOD_releaseResources = "a";
    private static final String METHOD_getResources = "b";
    private static final String METHOD_inflate = "a";
    /**
     * Drawable resource id decoded as the cross-model bitmap in getModelCrossOverlayOptions;
     * setModelCrossRes replaces it at runtime.
     */
    private static int MODEL_CROSS_RES = 2130837836;
    /**
     * Prefix joined to every short class name passed to Class.forName here; it is not final, and
     * setPackagePrefix changes it for every later lookup.
     */
    private static String PACKAGE_PREFIX = "com.amap.api.col.3nl.";
    /**
     * Suffix joined to PACKAGE_PREFIX by getResourceUtilClass; with the defaults the lookup is for
     * com.amap.api.col.3nl.hx.
     */
    private static String CLASS_NAME_ResourceUtil = "hx";
    /**
     * Filled once by generatePhoneResources and returned by getGdPhoneResources; null until then,
     * and while navi is disabled.
     */
    private static Resources resourcesPhone = null;

    /**
     * Wakes every thread waiting on the static lock object read by getGLTextureViewLock. The
     * synchronized block is required, because notifyAll throws IllegalMonitorStateException unless
     * the caller owns that monitor.
     */
    public static void GLTextureView_notifyAll() {
        try {
            Object glTextureViewLock = getGLTextureViewLock();
            // Null means the field read failed and was already logged, so there is nothing to
            // notify.
            if (glTextureViewLock != null) {
                try {
                    synchronized (glTextureViewLock) {
                        glTextureViewLock.notifyAll();
                    }
                    L.d(TAG, "GLTextureView lock notifyAll");
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Releases the resource-util's current resources first and then installs the application
     * context, so later resource lookups through that class resolve against the app context.
     * Returns at once when the custom-made config has navi support off.
     */
    public static void change2AppContext(Context context, String from) {
        if (!CustomMadeManager.config().supportNavi()) return;
        releaseResources("change2AppContext() context: " + context);
        changeContext(context.getApplicationContext(), from);
    }

    /**
     * Same order as change2AppContext, but installs a wrapper whose getApplicationContext returns
     * the given context itself. Any getApplicationContext call on the installed context therefore
     * yields this context rather than the app context.
     */
    public static void change2PresentationContext(Context context, String from) {
        if (!CustomMadeManager.config().supportNavi()) return;
        releaseResources("change2PresentationContext() context: " + context);
        changeContext(new ContextWrapper(context) {
            @Override
            public Context getApplicationContext() {
                return context;
            }
        }, from);
    }

    /**
     * Invokes the static METHOD_changeContext(Context) on the resource-util class with a null
     * receiver. A missing class or method is logged and swallowed, leaving the previous context in
     * place.
     */
    private static void changeContext(Context context, String from) {
        try {
            Class<?> cls = getResourceUtilClass();
            cls.getMethod(METHOD_changeContext, Context.class).invoke(null, context);
            L.d(TAG, String.format("changeContext() %s.%s(%s) invoke from:%s", cls.getName(), METHOD_changeContext, context.getApplicationContext(), from));
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Replaces the camera overlay held deep inside the navi view. The chain reads
     * AMapNaviView.core, then field q of class ib, field w of class ie, and field d of class id,
     * each from the previous object. The old overlay is destroyed before a new one built on the
     * view's context is stored. A failed lookup is logged and leaves the field unchanged.
     */
    public static void changeNaviOverlayResources(AMapNaviView naviView, String from) {
        try {
            Field coreField = AMapNaviView.class.getDeclaredField("core");
            coreField.setAccessible(true);
            Object core = coreField.get(naviView);
            Field coreChildField = Class.forName(PACKAGE_PREFIX + "ib").getDeclaredField("q");
            coreChildField.setAccessible(true);
            Object coreChild = coreChildField.get(core);

            Field overlayHolderField = Class.forName(PACKAGE_PREFIX + "ie").getDeclaredField("w");
            overlayHolderField.setAccessible(true);
            Object overlayHolder = overlayHolderField.get(coreChild);

            Field filedCameraOverlay = Class.forName(PACKAGE_PREFIX + "id").getDeclaredField("d");
            filedCameraOverlay.setAccessible(true);
            AmapCameraOverlay oldCameraOverlay = (AmapCameraOverlay) filedCameraOverlay.get(overlayHolder);

            //释放原资源
            if (oldCameraOverlay != null) oldCameraOverlay.destroy();
            //重新设置资源
            filedCameraOverlay.set(overlayHolder, new AmapCameraOverlay(naviView.getContext()));
            L.d(TAG, "changeNaviCameraResource() from:" + from);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * 清除AMap工作线程内部的事件缓存
     */
    public static void clearQueueEvent(AMap map, String from) {
        // Walks every declared field of the GL thread object and logs each name and value. It
        // empties the field named q when that field is an ArrayList, which drops queued events
        // before they run. getDeclaredFields covers only the runtime class, so superclass fields
        // are not visited.
        try {
            Object glThreadObj = getGLThread(map);
            if (glThreadObj != null) {
                Field[] fields = glThreadObj.getClass().getDeclaredFields();
                for (Field f : fields) {
                    f.setAccessible(true);
                    String fieldName = f.getName();
                    Object fieldValue = f.get(glThreadObj);
                    L.d(TAG, String.format("from:%s filed(%s) = %s", from, fieldName, fieldValue));
                    if (fieldName.equals("q") && (fieldValue instanceof ArrayList)) {
                        //注意：ArrayList的非线程安全问题。
                        ((ArrayList) fieldValue).clear();
                        L.d(TAG, "clearQueueEvent()");
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Constructs class ha through its public (Context) constructor and returns it only if it is an
     * AbstractNaviView. Otherwise, or on any reflective failure, it returns null.
     */
    public static AbstractNaviView createAMapNaviCoreEyrieView(Context context) {
        AbstractNaviView naviView;
        try {
            Class<?> cls = Class.forName(PACKAGE_PREFIX + "ha");
            Constructor<?> naviViewConstructor = cls.getConstructor(Context.class);
            Object newObject = naviViewConstructor.newInstance(context);
            if (newObject instanceof AbstractNaviView) {
                naviView = (AbstractNaviView) newObject;

                // The private mContext is read only to log the display metrics the new view will
                // use; it does not affect the result.
                Field field = AbstractNaviView.class.getDeclaredField("mContext");
                field.setAccessible(true);
                Object fieldValue = field.get(naviView);
                if (fieldValue instanceof Context) {
                    L.d(TAG, "navi displayMetrics: " + ((Context) fieldValue).getResources().getDisplayMetrics());
                }

                return naviView;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    /**
     * 反射到具体的类并开启日志
     */
    public static void enableLinkLog() {
        try {
            // Swaps the static map field a of class dp for a new ConcurrentHashMap. In the new map
            // "normal" is a dynamic proxy of dq and "overlay" is the original entry. Keys other
            // than these two are not carried into the new map.
            Class<?> clazz = Class.forName(PACKAGE_PREFIX + "dp");
            Field field = clazz.getDeclaredField("a");
            field.setAccessible(true);
            Object field1 = field.get(null);
            L.d(TAG, clazz.getName() + " a: " + field1);
            if (field1 instanceof Map) {
                Map map = (Map) field1;
                Object normalInterface = map.get("normal");
                Object overlayInterface = map.get("overlay");
                Class<?> normalCls = Class.forName(PACKAGE_PREFIX + "dq");
                // Proxy.newProxyInstance accepts only interfaces, so dq must be one. The proxy is
                // created in dq's own class loader.
                Object normalProxy = Proxy.newProxyInstance(normalCls.getClassLoader(), new Class[]{normalCls}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Only three-argument calls are logged, and only their third argument.
                        // Every call, logged or not, is then forwarded to the original "normal"
                        // object and its return value is passed back unchanged.
                        if (args != null && args.length == 3) L.d(TAG, args[2] + "");
                        return method.invoke(normalInterface, args);
                    }
                });
                ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
                concurrentHashMap.put("overlay", overlayInterface);
                concurrentHashMap.put("normal", normalProxy);

                // The swap happens only when field a held a Map. The static field is replaced
                // rather than mutated, so code still holding the old map keeps the unproxied
                // entry.
                field.set(null, concurrentHashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableLog(boolean enable) {
        try {
            // Sets the public static boolean fields a and b of class dm to the same value, one
            // after the other. If a is set and b is missing, a keeps the new value while the
            // exception is logged.
            Class<?> cls = Class.forName(PACKAGE_PREFIX + "dm");
            cls.getField("a").setBoolean(null, enable);
            L.d(TAG, String.format("enableLog(%s) set a = %s", cls.getName(), enable));
            cls.getField("b").setBoolean(null, enable);
            L.d(TAG, String.format("enableLog(%s) set b = %s", cls.getName(), enable));
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Lazily fetches Resources for the Application through getResources and caches them, so later
     * calls skip the lookup. Nothing happens while NaviBridge reports navi disabled. A failed
     * lookup caches null, so the next call tries again.
     */
    public static void generatePhoneResources() {
        final Application app = MainApplication.getInstance();
        if (NaviBridge.getImpl().enableNavi()) {
            if (resourcesPhone == null) {
                resourcesPhone = getResources(app);
                L.d(TAG, "generatePhoneResources() resourcesPhone:" + resourcesPhone);
            } else {
                L.d(TAG, "generatePhoneResources() skip when already has one!");
            }
        }
    }

    /**
     * 通过反射取出导航视图内部持有的AMapNaviCoreEyrieViewManager，
     * 它没有提供getter方法，所以无法直接调用
     */
    private static AMapNaviCoreEyrieViewManager getAMapNaviCoreEyrieViewManager(AbstractNaviView abstractEyrieViewInstance) {
        // Reads the declared field c of class ha from the given view. It returns null when the
        // view is not a ha instance, because field.get throws IllegalArgumentException and that is
        // logged. It also returns null when the value has another type.
        AMapNaviCoreEyrieViewManager amapEyrieViewManageInstance = null;
        try {
            Field field = Class.forName(PACKAGE_PREFIX + "ha").getDeclaredField("c");
            field.setAccessible(true);
            Object fieldValue = field.get(abstractEyrieViewInstance);
            if (fieldValue instanceof AMapNaviCoreEyrieViewManager) {
                amapEyrieViewManageInstance = ((AMapNaviCoreEyrieViewManager) fieldValue);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return amapEyrieViewManageInstance;
    }

    /**
     * Reads the static field a of class m with a null receiver. The result serves only as the
     * monitor in GLTextureView_notifyAll.
     */
    private static Object getGLTextureViewLock() {
        try {
            Field field = Class.forName(PACKAGE_PREFIX + "m").getDeclaredField("a");
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    /**
     * Field c is declared on the superclass of the overlay view group's runtime class.
     * getSuperclass is needed because getDeclaredField searches a single class level.
     */
    private static Object getGLThread(AMap map) {
        try {
            Object mapOverlayViewGroup = getMapOverlayViewGroup(map);
            if (mapOverlayViewGroup != null) {
                Field fieldGLThread = mapOverlayViewGroup.getClass().getSuperclass().getDeclaredField("c");
                fieldGLThread.setAccessible(true);
                Object fieldGLThreadValue = fieldGLThread.get(mapOverlayViewGroup);
                L.d(TAG, "glThread: " + fieldGLThreadValue);
                return fieldGLThreadValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Resources getGdPhoneResources() {
        return resourcesPhone;
    }

    /**
     * Field w of the map delegate's runtime class; null if the delegate or the field is
     * unavailable.
     */
    private static Object getInfoWindowDelegate(AMap map) {
        try {
            IAMapDelegate iAmapDelegate = getMapDelegate(map);
            if (iAmapDelegate != null) {
                Field field = iAmapDelegate.getClass().getDeclaredField("w");
                field.setAccessible(true);
                return field.get(iAmapDelegate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the public getMapConfig on the delegate reflectively, returning null unless the result
     * is a MapConfig.
     */
    private static MapConfig getMapConfig(AMap map) {
        try {
            IAMapDelegate iamapDelegate = getMapDelegate(map);
            if (iamapDelegate != null) {
                Method getMapConfigMethodInstance = iamapDelegate.getClass().getMethod("getMapConfig");
                if (getMapConfigMethodInstance != null) {
                    Object getMapConfigReturnValue = getMapConfigMethodInstance.invoke(iamapDelegate);
                    if (getMapConfigReturnValue instanceof MapConfig) {
                        return (MapConfig) getMapConfigReturnValue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Entry point for every AMap-based helper here. It reads the private mapDelegate field.
     * getDeclaredField searches only aMap.getClass(), not its superclasses.
     */
    private static IAMapDelegate getMapDelegate(AMap aMap) {
        try {
            Field fieldMapDelegate = aMap.getClass().getDeclaredField("mapDelegate");
            fieldMapDelegate.setAccessible(true);
            Object mapDelegateObject = fieldMapDelegate.get(aMap);
            if (mapDelegateObject instanceof IAMapDelegate) {
                return (IAMapDelegate) mapDelegateObject;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Field C of the delegate. queueEvent, getGLThread and releaseMapOverlayViewGroup all start
     * from this object.
     */
    private static Object getMapOverlayViewGroup(AMap map) {
        try {
            IAMapDelegate iAmapDelegate = getMapDelegate(map);
            if (iAmapDelegate != null) {
                Field field = iAmapDelegate.getClass().getDeclaredField("C");
                field.setAccessible(true);
                return field.get(iAmapDelegate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks the day or night shadow color from the current map theme in ThemeManager.
     */
    public static int getMapShadowColor() {
        return getMapShadowColor(ThemeManager.get().getMapTheme().isMapNight());
    }


    /**
     * Builds a model cross overlay in day mode, sized and placed by rect; a rect of (0,0,400,300)
     * gives width 400 and height 300. It reads the overlay's private attr and pairs it with the
     * bitmap decoded from MODEL_CROSS_RES, using the Resources that getResources(context) returns.
     * Any failure returns null.
     */
    public static CrossOverlayOptions getModelCrossOverlayOptions(Context context, AMap aMap, Rect rect) {
        CrossOverlayOptions crossOverlayOptions = null;
        try {
            AMapModeCrossOverlay crossOverlay = new AMapModeCrossOverlay(context, aMap);
            crossOverlay.setWidth(rect.width());
            crossOverlay.setHeight(rect.height());
            crossOverlay.setCrossOverlayLocation(rect);
            crossOverlay.setDayMode(true);
            Field field = AMapModeCrossOverlay.class.getDeclaredField("attr");
            field.setAccessible(true);
            AVectorCrossAttr attr = (AVectorCrossAttr) field.get(crossOverlay);
            crossOverlayOptions = new CrossOverlayOptions().setAttribute(attr).setRes(BitmapFactory.decodeResource(getResources(context), MODEL_CROSS_RES));
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return crossOverlayOptions;
    }

    /**
     * Returns the raw q field of the GL thread, the same list clearQueueEvent empties, or null on
     * failure.
     */
    private static Object getQueueArray(AMap map) {
        try {
            Object glThreadObj = getGLThread(map);
            if (glThreadObj != null) {
                Field fieldQ = glThreadObj.getClass().getDeclaredField("q");
                fieldQ.setAccessible(true);
                Object fieldQValue = fieldQ.get(glThreadObj);
                return fieldQValue;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    /**
     * Resolves PACKAGE_PREFIX + CLASS_NAME_ResourceUtil on every call, so changes from the setters
     * apply immediately. ClassNotFoundException is left to the caller's catch.
     */
    private static Class<?> getResourceUtilClass() throws Exception {
        String ResourceUtilClassName = PACKAGE_PREFIX + CLASS_NAME_ResourceUtil;
        return Class.forName(ResourceUtilClassName);
    }

    /**
     * Invokes the static METHOD_getResources(Context) on the resource-util class and returns its
     * result. Any failure yields null, including a non-Resources result, since its
     * ClassCastException is caught as well.
     */
    public static Resources getResources(Context context) {
        Resources resources;
        try {
            Class<?> cls = getResourceUtilClass();
            Method method = cls.getMethod(METHOD_getResources, Context.class);
            L.d(TAG, String.format("getResources() %s.%s(%s) invoke", cls.getName(), METHOD_getResources, context));
            resources = (Resources) method.invoke(null, context);
        } catch (Exception e) {
            resources = null;
            L.e(TAG, e);
        }
        return resources;
    }

    /**
     * Reads uiSettingsDelegate from the object that map.getUiSettings() returns, and returns it
     * only when it is an IUiSettings; otherwise it returns null.
     */
    private static IUiSettings getUiSettings(AMap map) {
        try {
            Field field = map.getUiSettings().getClass().getDeclaredField("uiSettingsDelegate");
            field.setAccessible(true);
            Object fieldVal = field.get(map.getUiSettings());
            if (fieldVal instanceof IUiSettings) {
                return (IUiSettings) fieldVal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inflates resource into root through the resource-util's static METHOD_inflate(Context, int,
     * ViewGroup) and returns the resulting View, or null if any step throws.
     */
    public static View inflate(Context context, int resource, ViewGroup root) {
        View rootView = null;
        try {
            Class<?> cls = getResourceUtilClass();
            Method method = cls.getMethod(METHOD_inflate, Context.class, int.class, ViewGroup.class);
            L.d(TAG, String.format("inflate() %s.%s(%s, %s, %s) invoke", cls.getName(), METHOD_inflate, context, resource, root));
            rootView = (View) method.invoke(null, context, resource, root);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return rootView;
    }

    /**
     * 用于查看当前GLThread下所有Fields的值
     */
    public static void printGlThreadField(AMap map, String from) {
        // Same field walk as clearQueueEvent, but it only logs and changes nothing.
        try {
            Object glThreadObj = getGLThread(map);
            if (glThreadObj != null) {
                Field[] fields = glThreadObj.getClass().getDeclaredFields();
                for (Field f : fields) {
                    f.setAccessible(true);
                    String fieldName = f.getName();
                    Object fieldValue = f.get(glThreadObj);
                    L.d(TAG, String.format("from:%s filed(%s) = %s", from, fieldName, fieldValue));
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Hands r to the overlay view group's public queueEvent(Runnable). If the group cannot be
     * read, r is dropped and never runs.
     */
    public static void queueEvent(AMap map, Runnable r) {
        try {
            Object mapOverlayViewGroup = getMapOverlayViewGroup(map);
            if (mapOverlayViewGroup != null) {
                Method method = mapOverlayViewGroup.getClass().getMethod("queueEvent", Runnable.class);
                method.invoke(mapOverlayViewGroup, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls field i of the info-window delegate, so the delegate stops referencing that object.
     */
    public static void releaseInfoWindowDelegate(AMap map) {
        try {
            Object infoWindowDelegateObj = getInfoWindowDelegate(map);
            if (infoWindowDelegateObj != null) {
                Class<?> clazz = infoWindowDelegateObj.getClass();
                Field field = clazz.getDeclaredField("i");
                field.setAccessible(true);
                field.set(infoWindowDelegateObj, null);
                L.d(TAG, "releaseInfoWindowDelegate() i:" + field.toGenericString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls field B on the map delegate; nothing happens when the delegate cannot be read.
     */
    public static void releaseMapDelegate(AMap map) {
        try {
            IAMapDelegate iAmapDelegate = getMapDelegate(map);
            if (iAmapDelegate != null) {
                Class<?> clazz = iAmapDelegate.getClass();
                Field field = clazz.getDeclaredField("B");
                field.setAccessible(true);
                field.set(iAmapDelegate, null);
                L.d(TAG, "releaseInfoWindowDelegate() B:" + field.toGenericString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls fields f, g, h, i, j, k and l of the overlay view group held in delegate field C, and
     * then nulls C itself. Fields are cleared one at a time, so a missing name stops the sequence
     * there: fields before it stay cleared, while later ones and C keep their values. Once C is
     * null, getMapOverlayViewGroup returns null, so queueEvent and getGLThread do nothing for this
     * map.
     */
    public static void releaseMapOverlayViewGroup(AMap map) {
        try {
            IAMapDelegate iAmapDelegate = getMapDelegate(map);
            if (iAmapDelegate != null) {
                Class<?> clazz = iAmapDelegate.getClass();
                Field field = clazz.getDeclaredField("C");
                field.setAccessible(true);
                Object obj = field.get(iAmapDelegate);
                if (obj != null) {
                    Field field2 = obj.getClass().getDeclaredField("f");
                    field2.setAccessible(true);
                    field2.set(obj, null);

                    Field field3 = obj.getClass().getDeclaredField("g");
                    field3.setAccessible(true);
                    field3.set(obj, null);

                    Field field5 = obj.getClass().getDeclaredField("h");
                    field5.setAccessible(true);
                    field5.set(obj, null);

                    Field field6 = obj.getClass().getDeclaredField("i");
                    field6.setAccessible(true);
                    field6.set(obj, null);

                    Field field7 = obj.getClass().getDeclaredField("j");
                    field7.setAccessible(true);
                    field7.set(obj, null);

                    Field field9 = obj.getClass().getDeclaredField("k");
                    field9.setAccessible(true);
                    field9.set(obj, null);

                    Field field10 = obj.getClass().getDeclaredField("l");
                    field10.setAccessible(true);
                    field10.set(obj, null);

                    field.set(iAmapDelegate, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invokes the no-argument static METHOD_releaseResources on the resource-util class. Both
     * change2 methods call this before installing a new context.
     */
    public static void releaseResources(String from) {
        try {
            Class<?> cls = getResourceUtilClass();
            cls.getMethod(METHOD_releaseResources).invoke(null);
            L.d(TAG, String.format("releaseResources() %s.%s() invoke from:%s", cls.getName(), METHOD_releaseResources, from));
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Forwards to the navi view's core eyrie view manager. If the manager cannot be read the call
     * does nothing.
     */
    public static void setCarCompassRadius(AbstractNaviView naviView, int carCompassRadius) {
        AMapNaviCoreEyrieViewManager amapEyrieViewManage = getAMapNaviCoreEyrieViewManager(naviView);
        if (amapEyrieViewManage != null) {
            amapEyrieViewManage.setCarCompassRadius(carCompassRadius);
        }
    }

    /**
     * Eagle-eye position passed straight through; skipped when the manager lookup returns null.
     */
    public static void setEaglePosition(AbstractNaviView naviView, float mEaglePosX, float mEaglePosY) {
        AMapNaviCoreEyrieViewManager amapEyrieViewManage = getAMapNaviCoreEyrieViewManager(naviView);
        if (amapEyrieViewManage != null) {
            amapEyrieViewManage.setEaglePosition(mEaglePosX, mEaglePosY);
        }
    }

    /**
     * Replaces the id decoded by getModelCrossOverlayOptions; only later calls see it.
     */
    public static void setModelCrossRes(int resId) {
        MODEL_CROSS_RES = resId;
    }

    /**
     * Nothing here caches resolved classes, so every later Class.forName call in this class,
     * including the resource-util lookup, uses the new prefix.
     */
    public static void setPackagePrefix(String packagePrefix) {
        PACKAGE_PREFIX = packagePrefix;
    }

    /**
     * Page padding passed through to the manager; skipped when the lookup returns null.
     */
    public static void setPagePadding(AbstractNaviView naviView, CoreMapViewPadding coreMapViewPadding) {
        AMapNaviCoreEyrieViewManager amapEyrieViewManage = getAMapNaviCoreEyrieViewManager(naviView);
        if (amapEyrieViewManage != null) {
            amapEyrieViewManage.setPagePadding(coreMapViewPadding);
        }
    }

    /**
     * Suffix only; it is joined with PACKAGE_PREFIX on each use.
     */
    public static void setResourcesUtilClassName(String className) {
        CLASS_NAME_ResourceUtil = className;
    }

    /**
     * Toggles the camera-distance display through the manager; skipped when the lookup returns
     * null.
     */
    public static void setShowCameraDistance(AbstractNaviView naviView, boolean isShowCameraDistance) {
        AMapNaviCoreEyrieViewManager amapEyrieViewManage = getAMapNaviCoreEyrieViewManager(naviView);
        if (amapEyrieViewManage != null) {
            amapEyrieViewManage.setShowCameraDistance(isShowCameraDistance);
        }
    }

    /**
     * Toggles the speed widget through the manager; skipped when the lookup returns null.
     */
    public static void setWidgetSpeedEffective(AbstractNaviView naviView, boolean isWidgetSpeedEffective) {
        AMapNaviCoreEyrieViewManager amapEyrieViewManage = getAMapNaviCoreEyrieViewManager(naviView);
        if (amapEyrieViewManage != null) {
            amapEyrieViewManage.setWidgetSpeedEffective(isWidgetSpeedEffective);
        }
    }

    /**
     * Sets logo visibility in two places: first on the IUiSettings behind the map's UiSettings,
     * then on the map delegate, where hide-logo is forced off and refreshLogo redraws it. Each
     * half runs only if its own reflective lookup succeeded, so one can apply without the other.
     */
    public static void showLogoEnabled(boolean enabled, AMap aMap) {
        IAMapDelegate mAMapDelegate = getMapDelegate(aMap);
        IUiSettings uiSettings = getUiSettings(aMap);
        if (uiSettings != null) {
            uiSettings.setLogoEnable(enabled);
        }

        L.d(TAG, "mapDelegate:" + mAMapDelegate);
        if (mAMapDelegate != null) {
            mAMapDelegate.showLogoEnabled(enabled);
            mAMapDelegate.setHideLogoEnble(false);
            mAMapDelegate.refreshLogo();
        }
    }

    /**
     * Switches the navi map between night and day through the manager; skipped when the lookup
     * returns null.
     */
    public static void updateMapViewIsNight(AbstractNaviView naviView, boolean isNight) {
        AMapNaviCoreEyrieViewManager amapEyrieViewManage = getAMapNaviCoreEyrieViewManager(naviView);
        if (amapEyrieViewManage != null) {
            amapEyrieViewManage.updateMapViewIsNight(isNight);
        }
    }

    /**
     * Passes the agreement flag to the map, search service, navi and location modules in turn.
     * Returns at once when navi support is off in the custom-made config.
     */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        if (!CustomMadeManager.config().supportNavi()) return;

        //隐私政策更新[是否同意同意隐私政策]
        MapsInitializer.updatePrivacyAgree(context, isAgree);
        ServiceSettings.updatePrivacyAgree(context, isAgree);
        NaviSetting.updatePrivacyAgree(context, isAgree);
        AMapLocationClient.updatePrivacyAgree(context, isAgree);
    }

    /**
     * Same four modules and the same navi-support guard as updatePrivacyAgree, but it reports
     * whether the policy was shown together with the agreement flag.
     */
    public static void updatePrivacyShow(Context context, boolean isPrivacyShow, boolean isPrivacyAgree) {
        if (!CustomMadeManager.config().supportNavi()) return;

        //隐私政策更新[是否显示隐私政策了]
        MapsInitializer.updatePrivacyShow(context, isPrivacyShow, isPrivacyAgree);
        ServiceSettings.updatePrivacyShow(context, isPrivacyShow, isPrivacyAgree);
        NaviSetting.updatePrivacyShow(context, isPrivacyShow, isPrivacyAgree);
        AMapLocationClient.updatePrivacyShow(context, isPrivacyShow, isPrivacyAgree);
    }

    /**
     * For example, isNight true yields argb(255, 21, 21, 21) and false yields argb(255, 235, 235,
     * 235).
     */
    public static int getMapShadowColor(boolean isNight) {
        if (isNight) {
            return SHADOW_COLOR_NIGHT;
        } else {
            return SHADOW_COLOR_DAY;
        }
    }
}
