// Stand-in for the Umeng update SDK's com.umeng.update.UpdateResponse (the SDK is not served by any
// registry): the answer of an update check, with the download address of the release found.
package com.umeng.update;

public class UpdateResponse {

	/**
	 * Only the address; the SDK's answer also carries the version and notes.
	 */
	final String url;

	UpdateResponse(String url) {
		this.url = url;
	}
}
