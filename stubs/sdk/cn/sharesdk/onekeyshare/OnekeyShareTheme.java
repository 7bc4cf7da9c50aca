// Stand-in for ShareSDK's OnekeyShareTheme: the look of the share page (nothing is shown here).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	SKYBLUE
}
