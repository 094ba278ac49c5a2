/*
 * Callback through which a String response is passed to whoever implements it.
 */
package com.fenvanix.fragments;

public interface WithGroupsCallback {
	public void sendResponse(String response);
}
