// Stand-in for the Easemob IM SDK 2.x's com.easemob.chat.MessageBody: the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
