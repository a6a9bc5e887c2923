/*
 * An EcSdkConfig for talkie project "guangyang" that enables group support and returns 2 from
 * verifyChannelForMap for any channel.
 */
package net.fennora.sytaren.config

class EcSdkConfigGuangYang : EcSdkConfig() {
    override val talkieProject: String
        get() = "guangyang"

    override fun supportGroup(): Boolean {
        return true
    }

    override fun verifyChannelForMap(channel: String): Int {
        return 2
    }
}
