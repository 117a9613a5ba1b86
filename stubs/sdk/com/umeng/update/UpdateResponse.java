// Stand-in for the Umeng update SDK's com.umeng.update.UpdateResponse (the SDK is not served by any
// registry): the answer of an update check. The stand-in never has an update to describe.
package com.umeng.update;

public class UpdateResponse {
}
