// Stand-in for ShareSDK's PlatformDb: what a platform keeps about its signed-in user.
package cn.sharesdk.framework;

public class PlatformDb {
	final String platform;

	PlatformDb(String platform) {
		this.platform = platform;
	}

	/** The signed-in user's id on the platform; null before a sign-in. */
	public String getUserId() {
		return Platform.signedIn.get(platform);
	}
}
