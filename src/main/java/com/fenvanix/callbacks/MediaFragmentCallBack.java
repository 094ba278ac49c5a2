/*
 * Single-method callback that passes one untyped object to its listener.
 */
package com.fenvanix.callbacks;

public interface MediaFragmentCallBack {

	public void mediaCallBack(Object o);

}
