/*
 * Applies a custom AMap style built from style.data and style_extra.data in the given assets
 * directory. load reads both through readAsset and changes the map only when both are readable and
 * non-empty.
 */
package net.fennora.sytaren.navi

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CustomMapStyleOptions
import java.io.ByteArrayOutputStream
import java.io.File

class MapStyleLoader constructor(private val context: Context, private val assetsDir: String) {

    fun load(aMap: AMap) {
        val styleData: ByteArray? = readAsset(context, assetsDir + File.separator + "style.data")
        val styleExtraData: ByteArray? = readAsset(context, assetsDir + File.separator + "style_extra.data")
        // If either file is missing or empty, the style call is skipped, so a partial style is
        // never applied.
        if (styleData != null && styleData.isNotEmpty()
            && styleExtraData != null && styleExtraData.isNotEmpty()
        ) {
            val customMapStyleOptions = CustomMapStyleOptions().apply {
                setEnable(true)
                setStyleData(styleData)
                setStyleExtraData(styleExtraData)
            }
            aMap.setCustomMapStyle(customMapStyleOptions)
        }
    }

    private fun readAsset(context: Context, fileName: String): ByteArray? {
        return try {
            context.assets.open(fileName).use { inputStream ->
                ByteArrayOutputStream().use { outputStream ->
                    val buffer = ByteArray(1024)
                    var len = -1
                    // Copies in 1024-byte chunks until read returns -1; len holds each chunk's
                    // actual byte count.
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        outputStream.write(buffer, 0, len)
                    }
                    outputStream.toByteArray()
                }
            }
        } catch (e: Exception) {
            // Any open or read failure yields null, which load treats like an empty file.
            null
        }
    }

}
