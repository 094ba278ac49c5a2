/*
 * Single no-argument callback for load-more events raised by its caller.
 */
package com.fenvanix.medxinterface;

public interface OnLoadMoreListenerInterface
{
	public void onLoadMore();
}
