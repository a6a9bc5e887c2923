package net.fennora.sytaren.bridge;


/**
 * What WechatBridge forwards to WechatBridgeImpl when that class can be loaded; WechatBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface WechatBridgeInterface {
    /**
     * The message type WechatBridge sends with, as WechatBridgeImpl reports it.
     */
    int getSendMsgType();

}
