package com.fenvanix.fragments;

/**
 * Implemented by whoever must be told that a fragment finished its task.
 */
public interface FragmentCallback {
	/**
	 * Triggers when the fragment finishes the task.
	 */
	public void onTaskDone();
}
