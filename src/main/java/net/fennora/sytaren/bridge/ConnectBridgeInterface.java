package net.fennora.sytaren.bridge;

/**
 * Callbacks for connection outcomes; each failure maps to its own error code in the impl.
 */
public interface ConnectBridgeInterface {
	void onP2pNotFound();							// p2p连接没有找到 二维码
	void onP2pConnectFailed();						// p2p 连接失败 二维码
	void onMDNSNotFound();							// mDNS 连接没有找到 ap
	void onMDNSConnectFailed();						// mDNS 连接失败 ap
	void onApConnectFailed(String errorCode);		// ap 连接失败
	void onPortUsed();								// 端口占用检测
	void onFlavorNotMatch();						// flavor校验不匹配
	void onConnectReject();							// 链接被拒绝
	void onUsbConnectFailed();						// usb 连接失败
	void onConnectSuccess(boolean isQr);			// 连接成功
	/**
	 * Disconnect is handled separately: it is only sent as an analytics event with its reason
	 * code.
	 */
	void onDisconnect(String discCode);				// 连接断开 单独处理
	void onTimeout();								// 连接超时
}
