/*
 * Builds a unicast push request that stores the app master secret and presets the appkey and type
 * "unicast" keys, leaving the target device tokens to be set separately.
 */
package unnamed;

import com.base.push.notification.AndroidNotification;

/**
 * 单播推送：在指定设备上推送消息。
 *
 */
public class UnicastNotification extends AndroidNotification {
	public UnicastNotification(String appkey, String appMasterSecret) throws Exception {
		this.setAppMasterSecret(appMasterSecret);
		this.setPredefinedKeyValue("appkey", (Object) appkey);
		this.setPredefinedKeyValue("type", (Object) "unicast");
	}

	/**
	 * Stores the given string under the device_tokens key.
	 */
	public void setDeviceTokens(String value) throws Exception {
		setPredefinedKeyValue("device_tokens", (Object) value);
	}
}
