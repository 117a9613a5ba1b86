// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateListener (the SDK is not served by
// any registry). updateStatus: 0 update found, 1 no update, 2 no wifi, 3 time out.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
