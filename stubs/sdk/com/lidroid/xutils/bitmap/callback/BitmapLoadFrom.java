// Stand-in for xUtils 2.x com.lidroid.xutils.bitmap.callback.BitmapLoadFrom (the SDK is not served by
// any registry): where a bitmap handed to BitmapLoadCallBack.onLoadCompleted came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
