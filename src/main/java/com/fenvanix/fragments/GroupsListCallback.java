package com.fenvanix.fragments;

/**
 * Implemented to rebuild the groups list UI for the given search text.
 */
public interface GroupsListCallback {
	/**
	 * Triggers when search text is set.
	 */
	public void setGroupsListUI(String search_text);
}
