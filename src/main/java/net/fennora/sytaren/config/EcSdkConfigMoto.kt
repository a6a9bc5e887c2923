/*
 * An EcSdkConfig variant for talkie project "motofun" that enables both group and TRTC support.
 */
package net.fennora.sytaren.config

class EcSdkConfigMoto: EcSdkConfig() {
    override val talkieProject: String
        get() = "motofun"

    override fun supportGroup(): Boolean {
       return true
    }

    override fun supportTrtc(): Boolean {
        return true
    }
}
