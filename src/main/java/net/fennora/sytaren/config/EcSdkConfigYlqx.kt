/*
 * An EcSdkConfig variant for talkie project "ylqx" that enables both group and TRTC support.
 */
package net.fennora.sytaren.config

class EcSdkConfigYlqx : EcSdkConfig() {
    override val talkieProject: String
        get() = "ylqx"

    override fun supportGroup(): Boolean {
        return true
    }

    override fun supportTrtc(): Boolean {
        return true
    }

}
