/*
 * Callback pair with one method for accepting and one for declining.
 */
package com.fenvanix.callbacks;

public interface DisclaimerInterface {
	public void onAccept();
	public void onDecline();
}
