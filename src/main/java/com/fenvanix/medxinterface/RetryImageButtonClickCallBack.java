/*
 * Single no-argument callback invoked when a retry action is triggered.
 */
package com.fenvanix.medxinterface;

public interface RetryImageButtonClickCallBack
{
    public void retryButtonCallBack();
}
