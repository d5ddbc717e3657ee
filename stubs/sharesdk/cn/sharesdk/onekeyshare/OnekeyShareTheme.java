/* Stand-in for the share SDK's share-screen themes (not served). */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
