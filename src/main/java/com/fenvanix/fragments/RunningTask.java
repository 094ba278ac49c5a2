/*
 * An AsyncTask that does no background work; when it finishes, it calls onTaskDone on the given
 * FragmentCallback on the main thread, so that callback must not be null.
 */
package com.fenvanix.fragments;

import android.os.AsyncTask;

public class RunningTask extends AsyncTask<Void, Void, Void> {
	private FragmentCallback mFragmentCallback;
	
	public RunningTask(FragmentCallback mFragmentCallback){
		this.mFragmentCallback=mFragmentCallback;
	}
	

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		mFragmentCallback.onTaskDone();
	};
}
