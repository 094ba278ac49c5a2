package com.fenvanix.medxinterface;

import com.fenvanix.bean.ChatMessageBean;

/**
 * Implemented by the screen that holds the group chat adapter.
 */
public interface GroupCreationInterface
{
	/**
	 * It is used to notify the Group Chat Adapter,when there is a new Chat Arrived in Group.
	 */
	public void groupChatAdapterNotify(ChatMessageBean obj);
}
