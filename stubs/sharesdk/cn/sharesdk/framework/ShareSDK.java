/* Stand-in for the share SDK's entry class (not served): only the version name is called. */
package cn.sharesdk.framework;

public class ShareSDK {
	/**
	 * Fixed text here, unlike the real SDK, which returns its version name.
	 */
	public static String getSDKVersionName() {
		return "stand-in";
	}
}
