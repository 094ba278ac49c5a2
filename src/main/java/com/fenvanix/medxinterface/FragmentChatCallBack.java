/*
 * Callback through which a caller passes an int index to a fragment.
 */
package com.fenvanix.medxinterface;

public interface FragmentChatCallBack
{

    public void passDataToFragment(int index);
}
