package net.fennora.sytaren.common.base.mirror;

/** Base of the phone (calls, contacts, dial pad) layers of the car screen. */
public abstract class PhoneBaseLayer extends BaseLayer {
}
