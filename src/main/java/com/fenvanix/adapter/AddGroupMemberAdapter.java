/*
 * Extends the share screen's contact adapter for adding people to a group. Each row checks the
 * friend's id against the current member list, draws members checked and disabled, and reports
 * their rows as not enabled to the list.
 */
package com.fenvanix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupUserInfoListBean;

import java.util.List;

/**
 * Contact list of the add-member screen: the share screen's contact list, where friends who are
 * already members of the group stay checked and cannot be tapped.
 */
public class AddGroupMemberAdapter extends MEMEDXShareContactListAdapter {

	private List<GroupUserInfoListBean> groupMembers;

	public AddGroupMemberAdapter(MEParentActivity context, List<FriendListBean> friendListBeans,
								 List<GroupUserInfoListBean> groupMembers) {
		super(context, friendListBeans);
		this.groupMembers = groupMembers;
	}

	/**
	 * Matches by comparing against a member bean built from the friend's id alone; a null member
	 * list means nobody counts as a member.
	 */
	private boolean isMember(int position) {
		FriendListBean friend = (FriendListBean) getItem(position);
		return groupMembers != null && groupMembers.contains(new GroupUserInfoListBean(friend.getId()));
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list view ask isEnabled for each row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isMember(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		CheckBox checkBox = (CheckBox) row.findViewById(R.id.chkContacList);
		boolean member = isMember(position);
		// Keeps any check set by the parent's getView and forces it on for members.
		checkBox.setChecked(checkBox.isChecked() || member);
		checkBox.setEnabled(!member);
		return row;
	}
}
