/*
 * Registers a 3x2 music widget that picks its layout from the host context and the mirror screen
 * type, clips its MirrorMusicBlock to rounded corners and subscribes to permission grants.
 * Display, resume and a grant of type 1 all end in the block's onResume, while hidden and pause
 * only log. The listener added in initView is removed in onDestroy, so those two calls bracket the
 * subscription.
 */
package net.fennora.sytaren.mirror.custom

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mirror.MirrorMusicBlock
import net.fennora.sytaren.utils.ChannelUtil
import net.fennora.sytaren.utils.DynamicPermissionManager
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.OrientationManager
import net.fennora.sytaren.utils.OutlineProvider
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.base.BaseWidgetView
import net.fennora.custom.home.enums.WidgetSizeType

@WidgetView(key = "widget_music_32", sizeTypes = [WidgetSizeType.S3_2], title = "音乐32")
class WidgetMusic_32 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : BaseWidgetView(context, attrs, defStyleAttr)
    ,DynamicPermissionManager.OnPermissionGrantCallBackListener {


    private lateinit var musicBlock: MirrorMusicBlock

    /**
     * Only grant type 1 resumes the block; every other type is ignored.
     */
    override fun callbackPermissionGrant(type: Int) {
        if (type == 1){
            musicBlock.onResume()
        }
    }

    /**
     * For example, a non-Activity host with type 4 on the AHJH01 channel skips the square branch.
     * Because 4 is neither 0 nor 1, it then gets widget_music_default_port. Types 0 and 1 get
     * widget_music_3_2.
     */
    override fun getLayoutRes(): Int {
        val mirrorScreenType = OrientationManager.get().getMirrorScreenType(context)
        return if (context is Activity){
            R.layout.widget_music_default_port
        }else{
            if (mirrorScreenType == 4 && !ChannelUtil.isAHJH01Channel()){
                R.layout.widget_music_square_port
            }else if (mirrorScreenType == 1 || mirrorScreenType == 0) {
                R.layout.widget_music_3_2
            }else{
                R.layout.widget_music_default_port
            }
        }
    }

    override fun initView() {
        super.initView()
        musicBlock = findViewById(R.id.music_block)
        OutlineProvider.clipRoundRect(musicBlock, resources.getDimension(R.dimen.r_2))
        // The listener is registered only after musicBlock is assigned, so callbackPermissionGrant
        // can reach the block as soon as the listener is live.
        DynamicPermissionManager.getManager().addPermissionCallBackListener(this);
    }

    /**
     * The base class hooks are not called here, unlike the 3x1 widgets; only the permission
     * listener is removed and the block torn down.
     */
    override fun onDestroy() {
        L.d(TAG, "onDestroy()")
        DynamicPermissionManager.getManager().removePermissionCallBackListener(this)
        musicBlock.onDestroy()
    }

    override fun onDisplay() {
        L.d(TAG, "onDisplay()")
        musicBlock.onResume()
    }

    override fun onHidden() {
        L.d(TAG, "onHidden()")
    }

    override fun onPause() {
        L.d(TAG, "onPause()")
    }

    override fun onResume() {
        L.d(TAG, "onResume()")
        musicBlock.onResume()
    }
}
