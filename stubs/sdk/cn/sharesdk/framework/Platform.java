// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the SDK is not served by any registry): the
// target of a share, reported to PlatformActionListener.
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
