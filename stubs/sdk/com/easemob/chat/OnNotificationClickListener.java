// Stand-in for the Easemob IM SDK 2.x's com.easemob.chat.OnNotificationClickListener: the screen
// that a tap on the SDK's new-message notification opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

	Intent onNotificationClick(EMMessage message);
}
