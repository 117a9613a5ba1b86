// Stand-in for the Easemob IM SDK 2.x's com.easemob.EMCallBack (the SDK is not served by any
// registry): the callback of the chat calls (login, logout, send).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
