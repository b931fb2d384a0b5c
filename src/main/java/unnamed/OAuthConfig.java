/*
 * Holds constants for an OAuth login: two app keys, the callback page opened after authorization,
 * the comma-separated permission scope requested, and an app hash.
 */
package unnamed;

public class OAuthConfig {

	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_KEY_ALT = "YOUR_APP_KEY_ALT";
	//授权后的回调页
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	//授权范围
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";
	public static final String APP_HASH = "YOUR_APP_HASH";
}
