// Stand-in for the Easemob IM SDK 2.x's com.easemob.exceptions.EaseMobException: thrown by the
// chat calls that fail, and when a message lacks an attribute that is asked for.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
