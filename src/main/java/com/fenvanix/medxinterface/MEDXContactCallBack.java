/*
 * Callback that delivers a list of friend beans to its implementer.
 */
package com.fenvanix.medxinterface;

import com.fenvanix.bean.FriendListBean;

import java.util.ArrayList;

public interface MEDXContactCallBack
{
	public void medxContactCallBack(ArrayList<FriendListBean> obj);
}
