/*
 * Lays out a customisable home screen as a ConstraintLayout that places widget views into
 * container slots and saves which widget each container holds through SPUtils. At construction it
 * inflates the subclass layout, reads the saved JSON map of container key to widget key, lets the
 * subclass build its views, then finds annotated container fields by reflection and fills each
 * one. Three structures share the state: containerTriples holds each registered container with its
 * key and properties, widgetMap holds the live widget per container key, and widgetConfig is the
 * saved key map. Several methods change only one of these, so swaps and removals pair a view
 * method with a config method. Subclasses react through the open click hooks, and lifecycle calls
 * on the layout are forwarded to each widget in widgetMap.
 */
package net.fennora.custom.home.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import net.fennora.custom.home.CustomHomeSdk
import net.fennora.custom.home.LogUtil
import net.fennora.custom.home.R
import net.fennora.custom.home.annotation.HomeContainer
import net.fennora.custom.home.annotation.HomeContainerList
import net.fennora.custom.home.annotation.HomeLayout
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.enums.WidgetSizeType
import net.fennora.custom.home.model.ContainerProp
import net.fennora.custom.home.model.WidgetData
import net.fennora.custom.home.utils.CustomHomeViewFactory

/**
 * 首页基本布局
 */
abstract class BaseHomeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs) {

    /**
     * Setting this pushes the new value to every widget in widgetMap and calls
     * editModeChangeListener before the field is stored, so code run by the listener that reads
     * editMode still sees the old value.
     */
    protected var editMode = false
        get() {
            return field
        }
        set(value) {
            widgetMap.map {
                it.value.editMode = value
            }
            editModeChangeListener?.invoke(value)
            field = value
        }
    /**
     * Optional observer, called with the new value on each set of editMode, including sets that
     * keep the same value.
     */
    var editModeChangeListener: ((Boolean) -> Unit)? = null
    /**
     * Called from a container's delete action only for frames built with needClose true; it is
     * lateinit, so such a delete before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onClickDelete: (ViewGroup) -> Unit

    /**
     * Border overlay currently shown by containerSelected; it is detached before a new one is made
     * and on exitEditMode.
     */
    var selectView: View? = null

    /**
     * Registered containers as (container key, view, properties); lookups use first{}, so an
     * unregistered key or view throws NoSuchElementException, and when a key is present twice the
     * earlier entry wins.
     */
    protected var containerTriples = mutableListOf<Triple<String, ViewGroup, ContainerProp>>()
    /**
     * Live widget per container key; only widgets placed by addWidget are recorded here, and
     * lifecycle calls and editMode reach only these.
     */
    private val widgetMap = HashMap<String, BaseWidgetView>()
    /**
     * Container key to widget key, saved as JSON under KEY_HOME_LAYOUT; an empty-string value
     * marks a container that was emptied and keeps it blank on the next build instead of taking
     * its default widget.
     */
    protected var widgetConfig: HashMap<String, String> = HashMap()

    private val annotation: HomeLayout? = javaClass.getAnnotation(HomeLayout::class.java)

    /**
     * Read only once, when elementWidth is first computed, to pick the reserved margin in
     * getSDkElementWidth.
     */
    protected var isLand = true

    /**
     * Lazy, so the width is fixed by the screen width and isLand at first use; a later rotation or
     * change to isLand does not recompute it.
     */
    val elementWidth by lazy {
        getSDkElementWidth()
    }

    /**
     * Preference key under which widgetConfig is read and written; createInterceptFrameLayout also
     * switches to fixed small sizes when it equals "home_layout_small".
     */
    protected var KEY_HOME_LAYOUT = ""

    /**
     * Converts 2 dp to pixels, then divides by the density scale densityDpi/160 and rounds, so the
     * margin ends up near 2 at any density; e.g. a pxValue of 4 at densityDpi 320 gives 4/2 + 0.5
     * = 2.5, truncated to 2.
     */
    private val widgetMargin by lazy {
        val pxValue = DisplayUtil.dpTopx(context, 2)
        val tempmetrics = context.resources.displayMetrics
        val px = pxValue.toFloat()
        (px / (tempmetrics.densityDpi / 160f) + 0.5f).toInt()
    }

    /**
     * Runs inside the base constructor, before any subclass property initializer, so the order
     * matters: the layout is inflated first so initView can find its views, the saved map is
     * loaded before getContainers reads it, and annotated container fields must hold a ViewGroup
     * by the end of initView or getContainers throws.
     */
    init {
        LogUtil.i(TAG, "base init")
        // A layout resource of 0 skips inflation, leaving the subclass to build its views in
        // initView.
        getLayoutRes().let { layoutRes ->
            if (layoutRes != 0) {
                inflate(layoutRes)
            }
        }
        loadWidgetConfig()
        initView()

        getContainers()
    }

    /**
     * 根据施工库key 获取对应容器key
     */
    protected fun getContainerKeyByWidgetKey(widgetKey: String): String {
        // Scans every widget and keeps the last match in HashMap iteration order; returns "" when
        // no widget has that key.
        var key = ""
        widgetMap.map {
            if (it.value.mWidgetKey == widgetKey) {
                key = it.value.mContainerKey
            }
        }
        return key
    }

    /**
     * 根据集合VIEW 容器key 获取对应施工库key
     */
    protected fun getWidgetKeyByContainerKey(containerKey: String): String {
        // Same result as reading widgetMap[containerKey]; returns "" when the container holds no
        // widget.
        var key = ""
        widgetMap.map {
            if (it.key == containerKey) {
                key = it.value.mWidgetKey
            }
        }
        return key
    }

    /**
     * 根据containerKey查找对应container的size
     */
    protected fun getWidgetTypeByContainerKey(containerKey: String): WidgetSizeType {
        // Throws NoSuchElementException when the key was never registered.
        return containerTriples.first { it.first == containerKey }.third.sizeType
    }

    private fun inflate(layoutRes: Int): View {
        LogUtil.i(TAG, "inflate")
        // With attachToRoot true the inflated views become children of this layout and the
        // returned view is this layout itself, not the inflated root.
        val view = LayoutInflater.from(context).inflate(layoutRes, this, true)
        return view
    }

    /**
     * 布局恢复方法
     */
    private fun recoverContainers() {
        LogUtil.i("${TAG} zminfdfdf ", "recoverContainers: $widgetConfig")
    }

    /**
     * 查找容器view，添加对应布局，并查找配置缓存，显示对应插件
     */
    private fun getContainers() {
        // Collects declared fields of the runtime class and of each superclass up to, but not
        // including, BaseHomeLayout, so containers declared in any intermediate subclass are found
        // while the fields of this class are skipped.
        var c: Class<*>? = javaClass
        var containers = c!!.declaredFields
        val nameS = javaClass.superclass.name
        LogUtil.i(TAG, nameS)
        while (c!!.superclass != null && c.superclass.name.toString() != "net.fennora.custom.home.base.BaseHomeLayout") {
            c = c.superclass
            val containers2 = c!!.declaredFields
            containers = containers + containers2
        }
        // Each annotated field's name becomes its container key. HomeContainer fields are single
        // slots; HomeContainerList fields are lists whose InterceptFrameLayout children each carry
        // a widget key in their tag.
        containers.forEach { field ->
            if (field.isAnnotationPresent(HomeContainer::class.java)) {
                val container = field.getAnnotation(HomeContainer::class.java) ?: return@forEach
                val key = field.name
                val type = container.sizeType
                LogUtil.i(TAG, "key:$key type:${type.name}")
                if (field.get(this) !is ViewGroup) {
                    throw RuntimeException("容器类型有误，需为ViewGroup的子类型")
                }
                LogUtil.i(TAG, "is ViewGroup")
                val viewGroup = field.get(this) as ViewGroup
                addToContainerTriples(
                    key = key,
                    container = viewGroup,
                    containerProp = ContainerProp(container)
                )
                val widgetKey = widgetConfig[key]
                LogUtil.i("${TAG} zminfdfdf ", "widgetKey:  $widgetKey")
                // Three cases: with no saved entry and a default widget, the default is placed and
                // saved; a saved non-empty key places that widget; anything else, including a
                // saved "" after the slot was emptied, leaves a blank slot that opens the picker
                // on click when canEdit is set.
                if (widgetKey == null && container.defaultWidget.isNotEmpty()) {
                    addWidget(key, container.defaultWidget)
                    addWidgetConfig(key, container.defaultWidget)
                } else if (widgetKey != null && widgetKey.isNotEmpty()) {
                    addWidget(key, widgetKey)
                } else {
                    //空白容器
                    if (container.canEdit) {
                        viewGroup.setOnClickListener {
                            onClickShowListContainer(key, widgetKey ?: "")
                        }
                    }
                }
            } else if (field.isAnnotationPresent(HomeContainerList::class.java)) {
                field.isAccessible = true
                val containerList =
                    field.getAnnotation(HomeContainerList::class.java) ?: return@forEach
                val key = field.name
                val type = containerList.sizeType
                LogUtil.i(TAG, "key:$key type:${type.name}")

                if (field.get(this) !is ContainerList<*>) {
                    throw RuntimeException("容器列表类型有误，需为ContainerList类型")
                }
                val list = field.get(this) as ContainerList<*>
                // Registers each ViewGroup item as the field key plus its position, e.g. items of
                // field "list" become "list0", "list1"; the position advances for non-ViewGroup
                // items too, and keys already registered are skipped.
                list.setOnSizeChangeListener { size ->
                    var index = 0
                    size.forEach {
                        if (it is ViewGroup) {
                            addToContainerTriples(
                                key = key + index,
                                container = it,
                                containerProp = ContainerProp(type)
                            )
                        }
                        index += 1
                    }
                }
                var index = 0
                // Each child's tag is its widget key, and the container key is recovered by
                // finding a saved entry with that widget key; a child whose tag is not a String,
                // or whose widget key has no saved entry, throws.
                list.forEach { childView ->
                    index += 1
                    if (childView is InterceptFrameLayout) {
                        var value = childView.tag as String
                        var keyMap = widgetConfig.filter {
                            it.value == value
                        }.toMutableMap()
                        // If several saved entries map to the same widget key, the first in
                        // HashMap iteration order is used.
                        val keyValue = keyMap.entries.iterator().next().key
                        addToContainerTriples(
                            key = keyValue,
                            container = childView,
                            containerProp = ContainerProp(type, true, value)
                        )
                        addWidget(keyValue, value)

                    }
                }


                LogUtil.i(TAG, "containerList:  ${list.size}  .....  ${list}   ")

            }
        }
    }

    /**
     * Repeats the list-field pass of getContainers after list children change;
     * addToContainerTriples skips keys already present, but addWidget runs again for every tagged
     * child, so each existing list widget is recreated, not just new ones.
     */
    protected fun refreshHomeContainerList() {
        var c: Class<*>? = javaClass
        var containers = c!!.declaredFields
        val nameS = javaClass.superclass.name
        LogUtil.i(TAG, nameS)
        while (c!!.superclass != null && c.superclass.name.toString() != "net.fennora.custom.home.base.BaseHomeLayout") {
            c = c.superclass
            val containers2 = c!!.declaredFields
            containers = containers + containers2
        }
        containers.forEach { field ->
            if (field.isAnnotationPresent(HomeContainerList::class.java)) {
                field.isAccessible = true
                val containerList =
                    field.getAnnotation(HomeContainerList::class.java) ?: return@forEach
                val key = field.name
                val type = containerList.sizeType
                LogUtil.i(TAG, "key:$key type:${type.name}")

                if (field.get(this) !is ContainerList<*>) {
                    throw RuntimeException("容器列表类型有误，需为ContainerList类型")
                }
                val list = field.get(this) as ContainerList<*>
                list.setOnSizeChangeListener { size ->
                    var index = 0
                    size.forEach {
                        if (it is ViewGroup) {
                            addToContainerTriples(
                                key = key + index,
                                container = it,
                                containerProp = ContainerProp(type)
                            )
                        }
                        index += 1
                    }
                }
                var index = 0
                list.forEach { childView ->
                    index += 1
                    if (childView is InterceptFrameLayout) {
                        var value = childView.tag as String
                        var keyMap = widgetConfig.filter {
                            it.value == value
                        }.toMutableMap()
                        val keyValue = keyMap.entries.iterator().next().key
                        addToContainerTriples(
                            key = keyValue,
                            container = childView,
                            containerProp = ContainerProp(type, true, value)
                        )
                        addWidget(keyValue, value)

                    }
                }


                LogUtil.i(TAG, "containerList:  ${list.size}  .....  ${list}   ")

            }
        }
    }

    /**
     * First registration of a key wins; a later call with the same key and another view is
     * ignored.
     */
    private fun addToContainerTriples(key: String, container: ViewGroup, containerProp: ContainerProp) {
        containerTriples.any { it.first == key }.let {
            if (it) return
        }
        containerTriples.add(Triple(key, container, containerProp))
    }


    /**
     * 更换容器对应的施工库key
     * @param containerKey0 容器key0
     * @param containerKey1 容器key1
     */
    protected fun changeWidgetConfig(containerKey0: String, containerKey1: String) {
        // Swaps the saved widget keys and saves; a missing key becomes "", e.g. {a: "x"} swapped
        // with b gives {a: "", b: "x"}, which keeps a blank on the next build.
        val widget0 = widgetConfig[containerKey0]
        val widget1 = widgetConfig[containerKey1]
        widgetConfig[containerKey0] = widget1 ?: ""
        widgetConfig[containerKey1] = widget0 ?: ""
        SPUtils.getInstance("CustomHomeSdk").put(
            KEY_HOME_LAYOUT,
            GsonUtils.toJson(widgetConfig)
        )
    }

    protected fun addWidgetConfig(containerKey: String?, widgetKey: String) {
        // A container that could not be made (null key) is not recorded.
        containerKey ?: return

        // The whole map is written back after each change, so the saved JSON matches the in-memory
        // map after this call.
        widgetConfig[containerKey] = widgetKey
        SPUtils.getInstance("CustomHomeSdk").put(
            KEY_HOME_LAYOUT,
            GsonUtils.toJson(widgetConfig)
        )

    }

    protected fun removeWidgetConfig(containerKey: String) {
        // Drops the key from containerTriples, widgetMap and widgetConfig and saves, but leaves
        // the container's views in place; removeWidget clears views. Each loop stops at the first
        // match, and the break right after containerTriples.remove keeps the iterator from
        // advancing over a list changed behind it.
        val widgetConfigIterator = containerTriples.iterator()
        while (widgetConfigIterator.hasNext()) {
            val entry = widgetConfigIterator.next()
            if (entry.first == containerKey) {
                containerTriples.remove(entry)
                break
            }
        }

        val widgetMapIterator = widgetMap.iterator()
        while (widgetMapIterator.hasNext()) {
            val entry = widgetMapIterator.next()
            if (entry.key == containerKey) {
                widgetMapIterator.remove()
                break
            }
        }
        val configIterator = widgetConfig.iterator()
        while (configIterator.hasNext()) {
            val entry = configIterator.next()
            if (entry.key == containerKey) {
                configIterator.remove()
                break
            }
        }
        SPUtils.getInstance("CustomHomeSdk").put(
            KEY_HOME_LAYOUT,
            GsonUtils.toJson(widgetConfig)
        )
    }

    private fun loadWidgetConfig() {
        // When nothing is saved the string is empty and widgetConfig stays the empty map it
        // started as.
        val str = SPUtils.getInstance("CustomHomeSdk").getString(KEY_HOME_LAYOUT)
        LogUtil.i("TAG", "loadWidgetConfig....." + str)
        if (str.isNotEmpty()) {
            // Gson yields a raw HashMap; the cast is unchecked, so values are Strings only as far
            // as the saved JSON holds strings.
            widgetConfig = GsonUtils.fromJson(str, HashMap::class.java) as HashMap<String, String>
        }
    }

    /**
     * 根据容器获取其内部施工库
     */
    fun <T : BaseWidgetView> getWidget(container: ViewGroup): T? {
        // Throws NoSuchElementException for an unregistered container; since T is erased, as? T
        // only checks the BaseWidgetView bound, so asking for the wrong subclass fails later at
        // the caller.
        val containerKey = containerTriples.first {
            it.second == container
        }.first
        return widgetMap[containerKey] as? T
    }

    /**
     * 为容器增加添加按钮
     */
    private fun addWidgetToAdd(container: ViewGroup, widgetKey: String, sizeType: WidgetSizeType) {
        // Builds a preview for the picker: the current time in milliseconds becomes the container
        // key, the widget is neither put in widgetMap nor given a container key, and clicks report
        // this container with the previewed widget key.
        val containerKey:String = System.currentTimeMillis().toString()
        LogUtil.i("${TAG} zmin ", "待添加的控件 addWidgetToAdd   widgetKey: $widgetKey   ")
        // Throws ClassCastException for any other container type; the later calls rely on this
        // cast.
        container as InterceptFrameLayout
        (container as? InterceptFrameLayout)?.containerKey = containerKey
        (container as? InterceptFrameLayout)?.addList = true
        (container as? InterceptFrameLayout)?.setOnLongClickListener {
        }

        container.setOnClickListener {
            onClickAddListContainer(
                container,
                it.containerKey,
                widgetKey
            )
        }
        container.setOnClickAddListListener {
            onClickAddListContainer(it, it.containerKey, widgetKey)
        }
        // When the widget key cannot be created the container keeps its listeners but shows
        // nothing.
        val widget = CustomHomeSdk.createWidget(context, widgetKey) ?: return
        widget.mWidgetKey = widgetKey
        val showSizeType = (widget::class.java.getAnnotation(WidgetView::class.java)
            ?.sizeTypes?.contains(sizeType) == true)
        if (showSizeType) {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).also {
                it.setMargins(widgetMargin, widgetMargin, widgetMargin, widgetMargin)
            }
            // A widget with a snapshot resource is shown as that static image instead of the live
            // widget, so it is never resumed here.
            if (widget.getSnapshotRes() == 0) {
                container.addView(widget, params)
                widget.onResume()
            } else {
                container.addView(ImageView(context).apply { setImageResource(widget.getSnapshotRes()) },
                    params)
            }
        } else {
            ToastUtils.showShort("容器尺寸不对")
        }
    }

    /**
     * 根据容器key及施工库控件信息，为容器增加插件（含播放按钮）
     */
    protected fun addWidget(containerKey: String, widgetKey: String): BaseWidgetView? {
        //先在triples查找指定key的原始容易信息
        val container =
            containerTriples.first { it.first == containerKey }
        // The lookup above throws NoSuchElementException for an unregistered key, and the cast
        // below throws when the container is not an InterceptFrameLayout.
        val containerV = container.second
        val size = container.third.sizeType

        (containerV as InterceptFrameLayout).addList = false
        // The key is kept on the view so the listeners below read it at event time; after a swap
        // they look up whichever widget widgetMap then holds.
        containerV?.containerKey = containerKey
        containerV?.setOnLongClickListener {
            Log.i(" zmin " , "basehomelayout 长按事件触发")
            onLongClickShowListContainer(it.containerKey)
        }

        containerV?.setOnClickListener {
            onClickShowListContainer(it.containerKey, getWidgetKeyByContainerKey(it.containerKey))
        }
        //为容器添加播放功能
        containerV.setOnClickAddListListener {
            onClickAddListContainer(
                it,
                it.containerKey,
                getWidgetKeyByContainerKey(it.containerKey)
            )
        }

        // Old content, including close icons or border views, is cleared before creation, so the
        // container ends up empty when the widget key cannot be created.
        containerV.removeAllViews()
        var widget = CustomHomeSdk.createWidget(context, widgetKey) ?: return null
        widget.mWidgetKey = widgetKey
        widget.mContainerKey = containerKey
        // The widget is recorded even when its size types exclude this container; it is then
        // returned and receives lifecycle calls but is never attached.
        widgetMap[containerKey] = widget
        //判断是否满足容器的尺寸范围
        val showSizeType = (widget::class.java.getAnnotation(WidgetView::class.java)
            ?.sizeTypes?.contains(size) == true)
        if (showSizeType) {
            //满足尺寸要求
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).also {
                // Top margin 0 and bottom margin twice widgetMargin, unlike the even margins of
                // the preview.
                it.setMargins(widgetMargin, 0, widgetMargin, widgetMargin * 2)
            }
            containerV.addView(widget, params)
            widget.onResume()

        } else {
            LogUtil.e(
                TAG, "addWidget error " +
                        "class: ${
                            (widget::class.java.getAnnotation(WidgetView::class.java)
                                ?.sizeTypes)
                        },sizeType: $size " +
                        ",containerTriples: $containerTriples , " +
                        "containerKey: $containerKey, widgetKey:$widgetKey"
            )
            ToastUtils.showShort("容器尺寸不对")
        }
        return widget
    }

    protected fun removeWidget(container: ViewGroup) {
        // Clears views and drops the container from widgetMap and containerTriples but leaves
        // widgetConfig unchanged; throws NoSuchElementException for an unregistered container.
        container.removeAllViews()
        val containerKey = containerTriples.first {
            it.second == container
        }.first
        widgetMap.remove(containerKey)
        val index = containerTriples.indexOfFirst {
            it.second == container
        }
        containerTriples.removeAt(index)
    }

    /**
     * 为拖动变化位置的控件切换说明
     */
    protected fun changeWidgetPosition(containerKey0: String, containerKey1: String) {
        // Swaps the widgets of two containers: each widget's container key is updated, both
        // containers are emptied, then each receives the other's widget. All removals run before
        // any add because a view that still has a parent cannot be added to another. widgetConfig
        // is untouched; changeWidgetConfig swaps the saved keys.
        LogUtil.i("${TAG} zmin ", "changeWidgetPosition  $widgetMap")

        val container0 = widgetMap[containerKey0]
        container0?.mContainerKey = containerKey1
        val container1 = widgetMap[containerKey1]
        container1?.mContainerKey = containerKey0



        for (entry in containerTriples){
            if (entry.first == containerKey0){
                LogUtil.i("${TAG} zmin ", "交换位置  移除0 ${entry.first}")
                // Clearing also drops close icons and border views in these containers.
                entry.second.removeAllViews()
            }
            if (entry.first == containerKey1){
                LogUtil.i("${TAG} zmin ", "交换位置  移除1 ${entry.first}")
                entry.second.removeAllViews()
            }

        }

        // addView is called without params, so each widget keeps the layout params it had in its
        // old container.
        for (entry in containerTriples){
            if (entry.first == containerKey0){
                LogUtil.i("${TAG} zmin ", "交换位置  添加0 ${container1?.mContainerKey}")
                // A key with no widget leaves the other container empty.
                container1?.let { entry.second.addView(it) }
                // The tag becomes the moved widget's key, or null when no widget moved in.
                entry.second.tag = container1?.mWidgetKey
            }
            if (entry.first == containerKey1){
                LogUtil.i("${TAG} zmin ", "交换位置  添加1 ${container0?.mContainerKey}")
                container0?.let { entry.second.addView(it) }
                entry.second.tag = container0?.mWidgetKey
            }

        }


        // A swap with an empty container leaves no entry for the key whose widget moved away.
        if (container1 != null) {
            widgetMap[containerKey0] = container1
        } else {
            widgetMap.remove(containerKey0)
        }
        if (container0 != null) {
            widgetMap[containerKey1] = container0
        } else {
            widgetMap.remove(containerKey1)
        }
        for (entry in widgetMap){
            val key = entry.key
            val widget = entry.value
            LogUtil.i("${TAG} zmin ", "交换位置结束  key$key  " +
                    "控件mWidgetKey ${widget.mWidgetKey}...控件mContainerKey..${widget.mContainerKey}")
        }

    }

    /**
     * Removes any earlier overlay, then draws a rounded border view for the container: with a
     * ConstraintLayout parent it is a sibling 16 px larger, constrained to all four edges of the
     * container so it extends 8 px past each side; with a LinearLayoutCompat parent it goes inside
     * the container's widget, 5 px larger. Throws NoSuchElementException for an unknown key.
     */
    fun containerSelected(containerKey: String) {
        selectView?.let {
            val parent = it.parent as? ViewGroup
            parent?.removeView(it)
            selectView = null
        }

        containerTriples.forEach { triple ->
            if (triple.first == containerKey) {
                val container = triple.second

                val selectedBorderWidth = DisplayUtil.dpTopx(context, 2)
                val cornerRadius = DisplayUtil.dpTopx(context, 12)

                val gradientDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE

                    setStroke(selectedBorderWidth, Color.parseColor("#7dffffff"))

                    setCornerRadius(cornerRadius.toFloat())
                }

                selectView = View(context).apply {
                    background = gradientDrawable
                }

                when (container.parent) {
                    is ConstraintLayout -> {
                        val padding = 16

                        // Uses the container's current size, so before layout both are 0 and the
                        // border is 16 px square; the constraints need the container to have an
                        // id.
                        val params = ConstraintLayout.LayoutParams(
                            container.width + padding,
                            container.height + padding
                        ).apply {
                            topToTop = container.id
                            bottomToBottom = container.id
                            startToStart = container.id
                            endToEnd = container.id
                        }
                        selectView?.layoutParams = params

                        (container.parent as ConstraintLayout).addView(selectView)
                    }
                    is LinearLayoutCompat -> {
                        val padding = 5

                        val params = FrameLayout.LayoutParams(
                            container.width + padding,
                            container.height + padding
                        )

                        // Without a widget the method returns with selectView holding a view that
                        // was never attached.
                        val containerWidget = widgetMap[containerKey] ?: return

                        containerWidget.addView(selectView, params)
                    }
                    else -> {
                        LogUtil.i(TAG, "不支持的父布局类型")
                    }
                }

                return
            }
        }

        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    //退出编辑模式，需删除被选中的item背景
    fun exitEditMode() {
        // Goes through the editMode setter, so every widget and the listener receive false before
        // the overlay is removed.
        this.editMode = false
        selectView?.let {
            val parent = it.parent as? ViewGroup
            parent?.removeView(it)
            selectView = null
            return
        }
    }

    /**
     * 初始化布局，用于子类复写获取对应容器、组装下方控件
     */
    open fun initView() {

    }

    /**
     * Called when a preview or list container is clicked or its add-list action fires, with the
     * container, its key and the widget key to add.
     */
    open fun onClickAddListContainer(container: ViewGroup, containerKey: String, widgetKey: String) {

    }

    open fun showEditMode(key: String) {

    }

    /**
     * Called on click of a filled container with its current widget key, and of a blank editable
     * container with "".
     */
    open fun onClickShowListContainer(containerKey: String, widgetKey: String) {

    }
    /**
     * Called on long click of a filled container with its container key.
     */
    open fun onLongClickShowListContainer(containerViewName: String) {

    }

    open fun onClickChildViewListener(view: View) {

    }

    /**
     * Returning 0 means no layout is inflated at construction.
     */
    open fun getLayoutRes(): Int {
        return 0
    }

    /**
     * Forwards to each widget in widgetMap; previews made by addWidgetToAdd are not in the map and
     * get no forwarded calls.
     */
    open fun onResume() {
        widgetMap.map {
            it.value.onResume()
        }
    }

    open fun onPause() {
        widgetMap.map {
            it.value.onPause()
        }
    }

    open fun onDestroy() {
        widgetMap.map {
            it.value.onDestroy()
        }
    }

    open fun onDisplay() {
        widgetMap.map {
            it.value.onDisplay()
        }
    }

    open fun onHidden() {
        widgetMap.map {
            it.value.onHidden()
        }
    }

    protected fun interceptTouchEvent(isEditMode: Boolean) {
        // Only InterceptFrameLayout containers take the flag; other registered containers are left
        // as they are.
        containerTriples.forEach { triple ->
            val v: ViewGroup = triple.second
            if (v is InterceptFrameLayout) {
                v.editMode = isEditMode
            }
        }
    }

    protected fun addPlusViewToAdd(container: ViewGroup) {
        // 20 dp install icon; Gravity.RIGHT sets only the horizontal side, so the FrameLayout puts
        // it at the top right.
        val plusView = ImageView(context).apply {
            setImageResource(R.drawable.theme_ivi_third_ic_install)
        }
        val plusWidth = DisplayUtil.dpTopx(context, 20)
        val params = FrameLayout.LayoutParams(plusWidth, plusWidth).apply {
            gravity = Gravity.RIGHT
        }
        container.addView(plusView, params)
    }

    /**
     * Adds one 20 dp delete icon, tagged key + "_close", at the top right of the named container
     * unless the container's tag equals ignore; the tag must be a String, and an unknown key
     * throws NoSuchElementException.
     */
    protected fun showCloseView(key: String, ignore: String = "") {
        //显示删除按钮
        for (triple in containerTriples) {
            if (key == triple.first) {
                if (triple.second.tag as String == ignore) {
                    return
                }
                val iv_delete = ImageView(context)
                iv_delete.setImageResource(R.drawable.theme_ivi_third_ic_delete)
                iv_delete.tag = "${triple.first}_close"
                val imageSize = DisplayUtil.dpTopx(context, 20)

                val layoutParams = FrameLayout.LayoutParams(
                    imageSize,
                    imageSize
                )
                layoutParams.gravity = Gravity.RIGHT
                triple.second.addView(iv_delete, layoutParams)
                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Showing adds an icon to every container without checking for an existing one, so two shows
     * stack two icons; hiding looks each tag up from this layout and removes one match per
     * container.
     */
    protected fun showCloseView(show: Boolean, ignore: String = "") {
        if (show) {
            //显示删除按钮
            for (triple in containerTriples) {
                val iv_delete = ImageView(context)
                iv_delete.setImageResource(R.drawable.theme_ivi_third_ic_delete)
                iv_delete.tag = "${triple.first}_close"
                val imageSize = DisplayUtil.dpTopx(context, 20)

                val layoutParams = FrameLayout.LayoutParams(
                    imageSize,
                    imageSize
                )
                layoutParams.gravity = Gravity.RIGHT
                triple.second.addView(iv_delete, layoutParams)
            }
        } else {
            //隐藏删除按钮
            for (triple in containerTriples) {
                triple.second.removeView(findViewWithTag("${triple.first}_close"))
            }
        }
    }

    //显示选中view
    protected fun showSelectedView(key: String, show: Boolean) {
        // The border view, tagged key + "bg", goes at child index 1 when the container has at
        // least two children, so it sits above the first child and below the rest; otherwise -1
        // appends it on top.
        if (show) {
            for (triple in containerTriples) {
                if (triple.first == key) {
                    //绘制shape，并显示在containerView的底部
                    val selectedBorderWidth = DisplayUtil.dpTopx(context, 2)
                    val cornerRadius = DisplayUtil.dpTopx(context, 12)
                    val viewMargin = DisplayUtil.dpTopx(context, 2)
                    // 创建一个 GradientDrawable 用于设置边框和圆边
                    val gradientDrawable = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setStroke(selectedBorderWidth,
                            resources.getColor(R.color.white_50))
                        setCornerRadius(cornerRadius.toFloat())
                    }
                    // 创建布局参数，并设置到View上
                    val selectedView = View(context).apply {
                        val box = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                        box.setMargins(viewMargin, viewMargin, viewMargin, viewMargin)
                        this.tag = "$key" + "bg"
                        background = gradientDrawable
                        layoutParams = box

                    }
                    // 添加View到容器
                    val position = if (triple.second.childCount >= 2) 1 else -1
                    triple.second.addView(selectedView, position, selectedView.layoutParams)
                }
            }
        } else {
            for (triple in containerTriples) {
                // An empty key removes the borders of all containers.
                if (key.isEmpty() || triple.first == key) {
                    val bg = findViewWithTag<View?>("${triple.first}bg")
                    if (bg != null) triple.second.removeView(bg)
                }
            }
        }
    }

    /**
     * Lists widgets of the given size type from the factory that are not already placed in
     * widgetMap, in factory order, always leaving out "widget_map_info".
     */
    protected fun getRemainWidget(sizeType: WidgetSizeType): List<WidgetData> {
        val widgetList = arrayListOf<WidgetData>()
        val mapList = arrayListOf<String?>()
        widgetMap.iterator().forEach {
            mapList.add(it.value.mWidgetKey)
        }
        val allWidgetList = CustomHomeViewFactory.getWidget(sizeType)
        allWidgetList.map {
            if (!mapList.contains(it.key) && it.key!="widget_map_info") {
                widgetList.add(it)
            }
        }
        LogUtil.i(TAG, "getRemainWidget remainWidgetList: ${widgetList.size}   $widgetList")
        return widgetList
    }

    /**
     * Creates a list frame, inserts it at position, registers it in containerTriples without the
     * duplicate-key check, places the widget and adds a delete icon. The frame gets
     * createInterceptFrameLayout's default S3_1 size, while sizeType decides whether the widget
     * fits. Always returns containerKey.
     */
    protected fun addWidgetToShowLinearLayout(
        linearLayoutCompat: LinearLayoutCompat, sizeType: WidgetSizeType, widgetKey: String, position: Int
        , containerKey : String
    ): String? {
        val interceptFrameLayout = createInterceptFrameLayout(widgetKey, true)
        linearLayoutCompat.addView(interceptFrameLayout, position)
        LogUtil.i(TAG, "创建新的containerKey: $containerKey  $widgetKey")

        containerTriples.add(
            Triple(
                containerKey, interceptFrameLayout,
                ContainerProp(
                    sizeType = sizeType,
                    addList = true,
                    isWidgetKey = widgetKey
                )
            )
        )
        addWidget(containerKey, widgetKey)
        showCloseView(containerKey, "")
        return containerKey
    }

    protected fun addWidgetToShowLinearLayoutNoClose(
        linearLayoutCompat: LinearLayoutCompat, sizeType: WidgetSizeType, widgetKey: String, position: Int
        , containerKey : String
    ): String? {
        // Frame width comes from elementWidth and needClose is false, so delete clicks are not
        // forwarded and no icon is added.
        val interceptFrameLayout = createInterceptFrameLayoutForSdk(widgetKey, false, false)
        linearLayoutCompat.addView(interceptFrameLayout, position)
        LogUtil.i(TAG, "创建新的containerKey no close: $containerKey  $widgetKey")

        containerTriples.add(
            Triple(
                containerKey, interceptFrameLayout,
                ContainerProp(
                    sizeType = sizeType,
                    addList = true,
                    isWidgetKey = widgetKey
                )
            )
        )
        addWidget(containerKey, widgetKey)
        return containerKey
    }

    protected fun addWidgetToAddLinearLayout(
        linearLayoutCompat: LinearLayoutCompat,
        sizeType: WidgetSizeType,
        needAdd: Boolean, position: Int, vararg widgetKey: String
    ) {
        // Every frame is inserted at the same position, so the keys end up in reverse order, e.g.
        // keys a, b at position 0 give b, a. These frames do not forward delete clicks, and
        // needAdd puts the install icon over each preview.
        widgetKey.forEach {
            val interceptFrameLayout = createInterceptFrameLayout(it, true,false,sizeType)
            linearLayoutCompat.addView(interceptFrameLayout, position)
            addWidgetToAdd(interceptFrameLayout, it, sizeType)
            if (needAdd) {
                addPlusViewToAdd(interceptFrameLayout)
            }
        }
    }

    /**
     * Sizes in dp: 256 by 112 for the small home layout whatever the size type, otherwise 252 wide
     * with height 216 for S3_2, 162 for S3_6 and 108 for the rest.
     */
    protected fun createInterceptFrameLayout(
        widgetKey: String, vIntercept: Boolean,needClose : Boolean = true,sizeType: WidgetSizeType = WidgetSizeType.S3_1
    ): InterceptFrameLayout {
        val context = this.context
        //为每个容器添加拦截触摸，处理播放操作
        val interceptFrameLayout = InterceptFrameLayout(context).apply {
            //依据布局类型及尺寸类型计算容器尺寸。
            val width: Int
            val height: Int
            if (KEY_HOME_LAYOUT == "home_layout_small"){

                width = 256
                height = 112
            }else {
                height = when (sizeType) {
                    WidgetSizeType.S3_2 -> {
                        216
                    }

                    WidgetSizeType.S3_6 -> {
                        162
                    }

                    else -> {
                        108
                    }
                }

                width = 252
            }

            LogUtil.i("${TAG}createInterceptFrameLayout ", "width: $width" +
                    "    height:$height"+"    sizeType:"+sizeType+"  isEditMode:${vIntercept}")

            val mWidth = DisplayUtil.dpTopx(context, width)
            val mHeight = DisplayUtil.dpTopx(context, height)
            layoutParams = LinearLayoutCompat.LayoutParams(mWidth, mHeight)
            // Inside apply this sets the frame's own editMode, which takes precedence over this
            // layout's property.
            editMode = vIntercept
            tag = widgetKey
            // The delete callback is always set but forwards to onClickDelete only when needClose
            // is true.
            onDeleteClick = { view -> if (needClose) this@BaseHomeLayout.onClickDelete(view) }

        }
        return interceptFrameLayout
    }

    protected fun createInterceptFrameLayoutForSdk(
        widgetKey: String, vIntercept: Boolean,needClose : Boolean = true,
    ): InterceptFrameLayout {
        val context = this.context
        //为每个容器添加拦截触摸，处理播放操作
        val interceptFrameLayout = InterceptFrameLayout(context).apply {
            //依据屏幕尺寸重新计算容器尺寸。
            val width = elementWidth
            // Width is already in pixels from elementWidth; only the 108 dp height is converted
            // here.
            val height = DisplayUtil.dpTopx(context, 108)

            LogUtil.i(
                TAG, "createInterceptFrameLayout " +
                        "ForSdk width:${width}" +
                        "   height:${height}" + "  isEditMode:${vIntercept}"
            )
            layoutParams = LinearLayoutCompat.LayoutParams(width, height)
            editMode = vIntercept
            tag = widgetKey
            onDeleteClick = { view -> if (needClose) this@BaseHomeLayout.onClickDelete(view) }

        }
        return interceptFrameLayout
    }

    // 计算插件元素宽度
    private fun getSDkElementWidth(): Int {
        // Takes half the screen width left after reserving span dp, capped at 268 dp; a
        // non-positive half also falls back to 268 dp. E.g. a 1920 px landscape screen where 100
        // dp is 100 px gives (1920 - 100) / 2 = 910, which is not below 268 px, so 268 dp is used.
        val screenWidth = this.screenWidth
        // 横屏预留100dp，竖屏预留24dp
        val span = (if (isLand) 100 else 24)
        val elementWidth1 = (screenWidth - DisplayUtil.dpTopx(context, span)) / 2
        val elementWidth2 = DisplayUtil.dpTopx(context, 268)
        LogUtil.i(
            TAG,
            "screenWidth ${screenWidth}px   10dp=${DisplayUtil.dpTopx(context, 10)}px  span:$span isLand:$isLand"
        )
        val elementWidth = if (elementWidth1 < elementWidth2 && elementWidth1 > 0) {
            LogUtil.i(
                TAG,
                "elementWidth1 ${elementWidth1}    elementWidth2 ${elementWidth2}    选择1"
            )
            elementWidth1
        } else {
            LogUtil.i(
                TAG,
                "elementWidth1 ${elementWidth1}    elementWidth2 ${elementWidth2}   选择2"
            )
            elementWidth2
        }

        return elementWidth
    }

    /**
     * Read on each access from the default display, in pixels for the current orientation.
     */
    val screenWidth: Int
        get() {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val outMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(outMetrics)
            return outMetrics.widthPixels
        }

    companion object {
        private const val TAG = "BaseHomeLayout"
        const val unitWidth = 72
        const val unitHeight = 96
        const val bigUnitSpan = 12
        const val smallUnitOutsideSpan = 16
        const val smallUnitInsideSpan = 12
    }
}
