package com.fenvanix.fragments;

/**
 * Delivers the result as a plain Object, so implementers must cast it.
 */
public interface HomeJsonResponseCallBack {
	/**
	 * Triggers when json object finishes the task.
	 */
	public void onTaskDone(Object _object);
}
